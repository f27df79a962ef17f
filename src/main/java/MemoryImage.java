/*
 * Lets the user pick a file, reads a 256 by 256 image of unsigned 16-bit samples from it, rescales
 * them to 8-bit gray and shows them in a window with a slider below. main fills the static
 * imageData array before it builds the applet. The applet's init turns that array into an Image
 * and adds a panel and the slider to the static frame, and paint draws the image on that panel.
 * The static fields carry the data from main to the applet instance, so init and paint only work
 * after main has set them.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class MemoryImage extends Applet {
  public static int imageData[];                // pixel data for image
  public static short imageDatas[]; 
  public JPanel pane;
  public Image image;
  public MemoryImageSource mi;
  public static JFrame appletFrame;
  public static JSlider slider;
  public static void main(String args[]) {
	  //create all the GUI stuff that we need
	  appletFrame = new JFrame("Image");
	  JFrame dummyFrame = new JFrame("Show image");
	  FileDialog fd = new FileDialog(dummyFrame,"test");
	  fd.setDirectory("/home/someuser/work/Data/MRI/Sample_CPMG/");
	  fd.show();
	  dummyFrame.dispose();
	  DataInputStream ds;
	  try {
		  FileInputStream fis = new FileInputStream(fd.getDirectory()+fd.getFile());
		  ds = new DataInputStream(fis);
		  // Skips a fixed 7904-byte header that comes before the pixel samples.
		  ds.skip(7904);
	  } catch (IOException e) {
		  System.out.println("Could not find the file.");
		  return;
	  }
	  int i,max_i=0;
	  imageData = new int[65536];
	  for (int ii=0;ii < 256;ii++) {
		  for (int jj=0;jj < 256; jj++) {		  
			  try {
				  // Reads two bytes big-endian, giving 0 to 65535; a file with fewer than 65536
				  // samples ends main at the return below, and no window is shown.
				  i = ds.readUnsignedShort();
			  } catch (IOException e) {
				  return;
			  }
			  imageData[ii*256+jj] = i;
			  if (imageData[ii*256+jj] > max_i) {
				  max_i = imageData[ii*256+jj];
			  }
			}
		}
	  try {
		  ds.close();
	  } catch (IOException e) {
	  }
	  float f;
	  for (int ii=0;ii < 256;ii++) {
		  for (int jj=0;jj < 256; jj++) {		  		  
			  f = imageData[ii*256+jj];
			  // Scales against the largest sample and truncates: with max_i 1000, a sample of 500
			  // gives 127.5 and then 127.
			  f = (int)(f/max_i*255.0);
			  if (f > 255) {
				  f = 255;
			  }
			  i = (int)f;
			  i = i&0xff;
			  // Packs alpha 255 and the same level into red, green and blue, so a level of 127
			  // becomes the opaque gray 0xFF7F7F7F.
			  imageData[ii*256+jj] = (255<<24) | (i<<16 ) | (i <<8) | i ;
		  }
	  }
	  int w = 286;
	int h = 340;	// the image and, below it, the slider
	appletFrame.setSize(w,h);
    Applet myApp = new MemoryImage();
    appletFrame.getContentPane().add(myApp, BorderLayout.WEST);	// so that paint runs
    slider = new JSlider(JSlider.HORIZONTAL,1,24,1);
	slider.setMajorTickSpacing(5);
	slider.setMinorTickSpacing(5);
	slider.setPaintTicks(true);
	slider.setPaintLabels(true);
	slider.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
	  	// use the applet class to do the work for you
	  myApp.init();
	  myApp.start();
    appletFrame.setVisible(true);	// after init, so that nothing paints before pane is made
  }

  public void init() {
	  // Wraps the static pixel array with scan width 256, so row ii starts at index ii*256.
	  mi = new MemoryImageSource(256, 256, imageData, 0, 256);
    image = createImage(mi);
    pane = new JPanel(); 
    pane.setSize(new Dimension(256,256));
    appletFrame.getContentPane().add(pane);
    pane.setBorder(BorderFactory.createEmptyBorder(0,0,10,0));
    appletFrame.getContentPane().add(slider, BorderLayout.SOUTH);
  }

  public void paint(Graphics g) {
	  // Draws on the panel made by init rather than on g, so paint relies on init having run
	  // first.
	  pane.getGraphics().drawImage(image,0,0,256,256,this);
  }
}
