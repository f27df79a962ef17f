/*
 * Displays one slice of a stack of packed pixels held in a private copy, rebuilding its image from
 * a MemoryImageSource whenever a slice is chosen.
 */
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

class ImagePanel extends JPanel {
    private MemoryImageSource mi;
    private Image m_image;
    int width;
    int height;
    int nslices;
    int [] imageData;

    ImagePanel(int[] p_imageData,int p_width, int p_height, int p_nslices){
	super();
	width = p_width;
	height = p_height;
	nslices = p_nslices;

	imageData = new int[width*height*nslices];
	for(int ii = 0; ii < width*height*nslices; ii++){
	    imageData[ii] = p_imageData[ii];
	}

	mi = new MemoryImageSource(width, height, imageData, 0, width);
	displaySlice(1);
	mi.setAnimated(true);
    }

    public void displaySlice(int sliceNumber){
	// Slices are 1-based and stored back to back, so for 256 by 256 pixels slice 3 starts at
	// offset 131072; the new image is drawn on the next paint.
	mi.newPixels(imageData, getColorModel(), (sliceNumber-1)*width*height, width);
	m_image = createImage(mi); 
    }

    public void paintComponent(Graphics g){
	g.drawImage(m_image, 0, 0, width, height, this);
    }
}
