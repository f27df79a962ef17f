/*
 * Shows one 256 by 256 greyscale slice, read from a fixed file path, in a window. main builds the
 * applet by hand and calls init. init calls readData to fill the static imageData with
 * byte-swapped 16-bit samples, then scales them in place to opaque grey ARGB pixels and wraps that
 * array in a MemoryImageSource and an Image. It then adds the applet itself to the frame so that
 * paint draws the image into the image panel.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;

public class DisplayImage extends Applet {
    /**
     * Filled by readData and then overwritten in place by init with packed pixels; stays null if
     * the file could not be opened.
     */
    public static int imageData[];
    public static JFrame appletFrame;
    public static JSlider slider;

    public Image image;
    public JPanel jp_image;
    public JPanel jp_slider;
    public JFrame jf;
    public JSlider js;
    public MemoryImageSource mi;

    public static void main(String a[]){
	DisplayImage t = new DisplayImage();
	t.init();
	t.start();
    }

    // Swap the byte order of a short.
    public static short swapShort(short s){
	// The low byte moves up and the high byte down, so 0x1234 becomes 0x3412; the short result
	// sign-extends when stored in an int, so a swapped value of 0x8000 reads as -32768.
	return (short) ((s & 0xff) << 8 | ((s & 0xff00) >> 8));
    }

    // Read in the first 256x256 image of an m2f file.
    public void readData(){
	DataInputStream ds;
	try{
	    FileInputStream fis = new FileInputStream("/home/user1/work/Data/MRI/series_a/volume_002.m2f");
	    ds = new DataInputStream(fis);

	}catch(IOException e){
	    // Returning here leaves imageData null, and init then exits on that.
	    return;
	}
	try{
	    JProgressBar jpb = new JProgressBar(1,10);
	    jpb.setSize(200, 50);
	    JFrame jf_jpb = new JFrame("Loading Volume");
	    jf_jpb.setSize(200, 50);
	    jf_jpb.getContentPane().add(jpb);

	    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	    System.out.println("Height is "+screenSize.height+" and width is "+screenSize.width);
	    jf_jpb.setLocation(new Point((screenSize.width-200)/2, (screenSize.height-50)/2));
	    jf_jpb.setVisible(true);

	    imageData = new int[256*256];

	    System.out.println("Readin in the data");
	    for(int jj = 0; jj < 256*256;jj++){
		imageData[jj] = swapShort(ds.readShort());
		// 256*256/10 is 6553, so the bar is set at jj = 0, 6553, ..., 65530, giving values 0
		// through 10.
		if(jj%(256*256/10) == 0){
		    jpb.setValue(jj/(256*256/10));
		}
	    }
	    ds.close();
	    jf_jpb.dispose();
	}catch(IOException e){
	    System.out.println("Could not read the image: "+e);
	    System.exit(1);
	}
    }

    public void init(){
	jf = new JFrame("DisplayImage");

	// Must run before the scaling below, which needs imageData filled.
	readData();

	js = new JSlider(JSlider.HORIZONTAL, 1, 24, 1);
	js.setMajorTickSpacing(5);
	js.setMinorTickSpacing(1);
	js.setPaintTicks(true);
	js.setPaintLabels(true);

	jp_image = new JPanel();
	jp_image.setSize(256,256);
	jp_image.setPreferredSize(new Dimension(256,256));
	jp_image.setBorder(BorderFactory.createTitledBorder("Image") );
	jf.getContentPane().add(jp_image, BorderLayout.NORTH);

	jp_slider = new JPanel();
	jp_slider.setSize(256, 10);
	jp_slider.setBorder(BorderFactory.createTitledBorder("Image Number") );
	jf.getContentPane().add(jp_slider, BorderLayout.SOUTH);
	jp_slider.add(js);

	System.out.println("Here");

	if(imageData == null){
	    System.out.println("imageData is null");
	    System.exit(0);
	}


	// Scale to 0..255 against the largest sample, negative samples to 0, and pack the grey as opaque ARGB.
	int max = 0;
	for(int v : imageData) max = Math.max(max, v);
	for(int ii = 0; ii < imageData.length; ii++){
	    // For a largest sample of 1000, a sample of 500 gives 127.5, truncated to 127 and packed
	    // as 0xff7f7f7f.
	    int g = Math.max(0, (int)((float)imageData[ii]/max*255)) & 0xff;
	    imageData[ii] = 0xff<<24 | g<<16 | g<<8 | g;
	}

	mi = new MemoryImageSource( 256, 256, imageData, 0, 256);
	if(mi == null){
	    System.out.println("Memroyimage is null");
	    System.exit(0);
	}

	System.out.println("There");

	image = createImage(mi);
	if(image == null){
	    System.out.println("Image is null");
	    System.exit(0);
	}
	System.out.println("Yo");


	jf.getContentPane().add(this, BorderLayout.CENTER);	// so that paint runs
	jf.setSize(400, 400);
	jf.setVisible(true);

	jp_image.setVisible(true);
    }

    public void paint(Graphics g){
	// Draws into the image panel's own Graphics rather than the one passed in, at 256 by 256 from
	// the panel's top-left corner.
	jp_image.getGraphics().drawImage(image, 0, 0, 256, 256, this);
    }
}
