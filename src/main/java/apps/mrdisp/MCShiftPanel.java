/*
 * Displays a volume whose slices can each be rotated row-wise with '+' and '-', drawing the
 * current slice's net shift in green at the top right. rowShift rotates rows in place inside
 * scaledData and adds to shifts, and getData offsets each requested row by the recorded shift of
 * the slice on show.
 */
package apps.mrdisp;

import cj.volume.MCVolume;
import cj.volume.MCVolumePanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.util.Arrays;

class MCShiftPanel extends MCVolumePanel
{
	int [] shifts;
	byte [] mySlice;
	MCShiftPanel(MCVolume v)
	{
		super(v,true);
		shifts = new int[imDepth];
		Arrays.fill(shifts,0);
		mySlice = new byte[imArea];
	}
	MCShiftPanel(MCVolume v, boolean normMode)
	{
		super(v,normMode,false);
		shifts = new int[imDepth];
		Arrays.fill(shifts,0);
		mySlice = new byte[imArea];
	}
	MCShiftPanel(MCVolume v, boolean normMode, boolean scaleMode)
	{
		super(v,normMode,scaleMode);
		shifts = new int[imDepth];
		Arrays.fill(shifts,0);
		mySlice = new byte[imArea];
	}
	public float getData(int x, int y, int z)
	{
		// With imHeight 4 and shift 1, y 0 gives -1 here, which the next step maps to row 3.
		int newy = (y - shifts[sliceIndex]) % imHeight;
		newy = (newy + imHeight) % imHeight;
		return(super.getData(x,newy,z));
	}
	private void rowShift(int slice, int offset)
	{
		shifts[sliceIndex] += offset;
		offset = (offset % imHeight + imHeight) % imHeight;
		if (offset == 0) return;
		// After normalising, -1 on 4 rows becomes 3, so bottom is 3 and top is 1: row 0 moves to
		// row 3 and rows 1-3 move up to rows 0-2.
		int bottom = offset;
		int top = imHeight - bottom;
		System.arraycopy(scaledData, slice*imArea, mySlice, offset*imWidth, top*imWidth);
		System.arraycopy(scaledData, slice*imArea + top*imWidth, mySlice, 0, bottom*imWidth);
		System.arraycopy(mySlice, 0, scaledData, slice*imArea, imArea);
	}
	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		int sh = shifts[sliceIndex];
		if (sh != 0)
		{
			String s;
			if (sh > 0) s = "+" + sh; else s = "" + sh;
			g.setColor(Color.green);
			g.drawString(s,getWidth()-27,10);
		}
	}

	protected boolean otherKeyTyped(KeyEvent e)
	{
		char c = e.getKeyChar();
		switch (c)
		{
			case '+':rowShift(sliceIndex, 1); displaySlice(sliceIndex); break;
			case '-':rowShift(sliceIndex,-1); displaySlice(sliceIndex); break;
			// 'm' steps through one block of imChannels consecutive indices: with 3 channels,
			// index 5 becomes 6 and wraps back to 3.
			case 'm':sliceIndex++; if (sliceIndex % imChannels == 0)
				sliceIndex -= imChannels;
				displaySlice(sliceIndex); break;
			default:return(false);
		}
		return(true);
	}
}
