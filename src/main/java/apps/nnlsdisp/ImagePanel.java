/*
 * Shows one slice of a multi-slice stack of packed int pixels at twice its size, with a "+" marker
 * and the marker's image coordinates. The constructor copies the pixel data, builds a
 * MemoryImageSource over it and shows slice 1. displaySlice points that source at another slice's
 * offset and rebuilds the image. displayMarker stores a position and repaints, and paintComponent
 * draws the scaled image, the marker and the coordinate text.
 */
package apps.nnlsdisp;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

/**
 *
 * <p>Description: This is a bit more interesting and displays a single image in
 * a JPanel.</p>
 */

class ImagePanel extends JPanel {
    /**
     * Pixel source shared by every slice; marked animated so that newPixels can swap its contents.
     */
    private java.awt.image.MemoryImageSource mi;
    private java.awt.Image m_image;
    private int width;
    private int height;
    private int nslices;
    /**
     * Private copy of all slices laid out slice after slice, each width * height values long.
     */
    private int[] imageData;
    /**
     * Marker position in panel (doubled) coordinates; -1 in both means no marker.
     */
    private int marker_x;
    private int marker_y;
    private Font font;
    ImagePanel(int[] p_imageData, int p_width, int p_height, int p_nslices) {
        width = p_width;
        height = p_height;
        nslices = p_nslices;
        imageData = new int[width * height * nslices];
        font = new Font("helvetica", 0, 12);
        System.arraycopy(p_imageData, 0, imageData, 0, width * height * nslices);
        // The scan stride equals width, so each row of the current slice is read contiguously.
        mi = new MemoryImageSource(width, height, imageData, 0, width);
        displaySlice(1);
        mi.setAnimated(true);
        setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR ));
    }


    public void displaySlice(int sliceNumber) {
        // Slices are numbered from 1: for a 64x64 image, slice 3 starts at offset (3 - 1) * 64 *
        // 64 = 8192.
        mi.newPixels(imageData, getColorModel(), (sliceNumber - 1) * width * height, width);
        // A new Image is built on each call and is shown at the next paint.
        m_image = createImage(mi);
    }

    public void clearMarker() {

        // No repaint here, so the old marker stays on screen until the next paint.
        marker_x = -1;
        marker_y = -1;
    }

    public void displayMarker(int x_in, int y_in) {
        // Only markers inside the image, drawn at twice its size, are accepted.
        if (x_in >= 0 && x_in < 2 * width && y_in >= 0 && y_in < 2 * height) {
            marker_x = x_in;
            marker_y = y_in;
        }
        repaint();
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setFont(font);
        // The image is scaled to 2 * width by 2 * height, which is why marker positions are
        // checked against the doubled size.
        g.drawImage(m_image, 0, 0, 2 * width, 2 * height, this);
        g.setColor(new Color(255, 255, 255));
        if (marker_x != -1 && marker_y != -1) {
            g.drawString("+", marker_x, marker_y);
        }
        // Dividing by 2 maps the panel position back to an image pixel, e.g. (37, 20) becomes (18,
        // 10).
        g.drawString("(" + (marker_x / 2) + ", " + (marker_y / 2) + ")", 10, 10);
    }

}
