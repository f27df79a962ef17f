/*
 * Display panel that lets the user roll the rows of the current slice up or down while keeping the
 * net shift for each slice. rowShift rotates that slice's scaled display bytes in place, and
 * getData applies the inverse mapping so that values read match what is shown. paintComponent
 * labels any slice whose shift is not zero.
 */
package apps.displaysl;

import cj.volume.MCVolume;
import cj.volume.MCVolumePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Arrays;

/**
 * extends mcpanel and allows an individual slice to be shifted vertically
 */
class MCShiftPanel extends MCVolumePanel {

    /**
     * Field initialisers run after the superclass constructor, so imDepth is already set when this
     * array is sized.
     */
    int [] shifts = new int[imDepth];
    byte [] mySlice;

    MCShiftPanel(MCVolume v) {
        super(v, true);
        Arrays.fill(shifts,0);
        mySlice = new byte[imArea];
    }

    MCShiftPanel(MCVolume v, boolean normMode) {
        super(v, normMode, false);
        Arrays.fill(shifts,0);
        mySlice = new byte[imArea];
    }

    MCShiftPanel(MCVolume v, boolean normMode, boolean scaleMode) {
        super(v, normMode, scaleMode);
        Arrays.fill(shifts,0);
        mySlice = new byte[imArea];
    }

    public float getData(int x, int y, int z) {
        // Java's % keeps the sign of the dividend, so adding imHeight and reducing again maps e.g.
        // -1 to imHeight-1.
        int newy = (y - shifts[sliceIndex]) % imHeight;
        newy = (newy + imHeight) % imHeight;
        return super.getData(x,newy,z);
    }

    private void rowShift(int slice, int offset) {
        shifts[sliceIndex] += offset;
        // This brings the rotation into 0..imHeight-1, so with imHeight 4 an offset of -1 becomes
        // 3. Rows 0..top-1 move down by offset and the last offset rows wrap to the top, passing
        // through the mySlice scratch buffer before the rotated slice is copied back.
        offset = ((offset % imHeight) + imHeight) % imHeight;
        if(offset==0) return;
        int bottom = offset;
        int top = imHeight - bottom;
        System.arraycopy(scaledData, slice*imArea, mySlice, offset*imWidth, top*imWidth);
        System.arraycopy(scaledData, slice*imArea + top*imWidth, mySlice, 0, bottom*imWidth);
        System.arraycopy(mySlice,0,scaledData,slice*imArea,imArea);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        int sh = shifts[sliceIndex];
        if(sh==0) return;
        String s = (sh>0) ? ("+"+sh) : (""+sh);
        g.setColor(Color.green);
        g.drawString(s,getWidth()-27,10);
    }

    protected boolean otherKeyTyped(KeyEvent e) {
        char c = e.getKeyChar();
        switch(c) {
        case 'm':
            sliceIndex++;
            // Steps through the imChannels consecutive indices of the current group and wraps
            // back, e.g. with imChannels 2, index 5 goes to 6 and so back to 4.
            if(sliceIndex%imChannels == 0)  sliceIndex -= imChannels;
            displaySlice(sliceIndex);
            break;
        case '+' :
            rowShift(sliceIndex,1);
            displaySlice(sliceIndex);
            break;
        case '-' :
            rowShift(sliceIndex,-1);
            displaySlice(sliceIndex);
            break;
        default:
            return false;
        }
        return true;
    }
}
