/*
 * Shows a stack of slices as pairs side by side, with the odd-numbered stored slices in the Real
 * panel and the even-numbered ones in the Imag panel, and one slider choosing the pair. main loads
 * a BFF volume from the first argument, copies its elements into a flat int array and passes the
 * column and row counts as width and height. The constructor rescales all slices together to
 * 0..255 grey, packs them as opaque ARGB and gives the same pixels to both panels, each of which
 * keeps its own copy. Typing q or Q exits.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DisplayRaw extends JFrame implements KeyListener, MouseListener, MouseMotionListener {
    private ImagePanel imagePanelReal;
    private ImagePanel imagePanelImag;
    private JSlider sliceSlider;

    private int width;
    private int height;
    private int nslices;
    private int [] imageData;

    private Point mouseLoc = new Point();	// a key may come before any mouse event

    /**
     * id must hold at least w*h*slices samples, slice after slice. slices must be at least 2,
     * since the slider's maximum is slices/2 and JSlider rejects a maximum below its minimum.
     */
    DisplayRaw(String title, int[] id, int w, int h, int slices){
	super();

	width = w;
	height = h;
	nslices = slices;

	// One minimum and maximum cover every slice, so the slices keep their relative brightness.
	int max = Integer.MIN_VALUE;
	int min = Integer.MAX_VALUE;
	for(int ii=0; ii < width*height*nslices;ii++){
	    if(id[ii]>max){
		max = id[ii];
	    }
	    if(id[ii]<min){
		min = id[ii];
	    }
	}

	imageData = new int[width*height*nslices];
	for(int ii = 0; ii < width*height*nslices; ii++){
	    // With min -100 and max 300, a sample of 100 maps to 200/400*255 = 127.5, truncated to
	    // 127.
	    imageData[ii] = (int)(((float)(id[ii]-min)/(max-min))*255.);
	}

	for(int ii = 0; ii < width*height*nslices; ii++){
	    int jj = imageData[ii]&255; 
	    imageData[ii] = (0xff<<24)|(jj<<16)|(jj<<8)|jj;
	}

	addKeyListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);

 	getContentPane().setLayout(new BorderLayout(2,1));

	imagePanelReal = new ImagePanel(imageData, width, height, nslices);
	imagePanelReal.setSize(width,height);
	imagePanelReal.setPreferredSize(new Dimension(width,height));
	getContentPane().add( imagePanelReal , BorderLayout.WEST );
	imagePanelReal.setBorder(BorderFactory.createTitledBorder("Real") );

	imagePanelImag = new ImagePanel(imageData, width, height, nslices);
	imagePanelImag.setSize(width,height);
	imagePanelImag.setPreferredSize(new Dimension(width,height));
	getContentPane().add( imagePanelImag , BorderLayout.EAST );
	imagePanelImag.setBorder(BorderFactory.createTitledBorder("Imag") );
	// The Imag panel starts on stored slice 2 to pair with slice 1, which the Real panel shows
	// first.
	imagePanelImag.displaySlice(2);

	sliceSlider = new JSlider(JSlider.HORIZONTAL, 1, nslices/2, 1);
	imagePanelReal.setSize(256, 10);
	getContentPane().add( sliceSlider , BorderLayout.SOUTH );
	sliceSlider.setBorder(BorderFactory.createTitledBorder("Slice Number") );
	sliceSlider.setMajorTickSpacing(5);
	sliceSlider.setMinorTickSpacing(1);
	sliceSlider.setPaintTicks(true);
	sliceSlider.setPaintLabels(true);
	sliceSlider.addChangeListener(new SliceListener());
	sliceSlider.setFocusable(false);	// the frame keeps the keys, for 'q'

	setSize(516, 350);
	setTitle(title);
	setResizable(false);
	show();	
    }

    /** Shows the images of a BFF, real and imaginary in turn, as stored. */
    public static void main(String[] args){
	BFF b = new BFF(args[0]);
	Volume v = b.getVolume();
	// The constructor reads nCols*nRows*nZ of these elements, so that product must not exceed
	// nX*nY*nZ.
	int[] id = new int[v.nX()*v.nY()*v.nZ()];
	for(int ii = 0; ii < id.length; ii++) id[ii] = v.getElement(ii);
	new DisplayRaw(args[0], id, b.nCols(), b.nRows(), v.nZ());
    }

    protected void paintComponent(Graphics g){
	imagePanelReal.paintComponent(g);	
	imagePanelImag.paintComponent(g);	
    }

    class SliceListener implements ChangeListener{
	public void stateChanged(ChangeEvent e){
	    JSlider source = (JSlider)e.getSource();
	    // Slider value k shows stored slices 2k-1 and 2k, so value 3 shows slices 5 and 6.
	    imagePanelReal.displaySlice((source.getValue()-1)*2+1);
	    imagePanelImag.displaySlice((source.getValue()-1)*2+2);
	}
    }

    // MouseListener methods    
    public void mouseReleased(MouseEvent e){
    }

    public void mousePressed(MouseEvent e){
	mouseLoc = e.getPoint();
	System.out.println("Mouse Pressed ("+mouseLoc.x+", "+mouseLoc.y+").");
    }
    
    public void mouseExited(MouseEvent e){
    }
    
    public void mouseEntered(MouseEvent e){
    }
    
    public void mouseClicked(MouseEvent e){
    }
        
    // MouseMotionListener methods....
    public void mouseDragged(MouseEvent e){
    }
    
    public void mouseMoved(MouseEvent e){
	mouseLoc = e.getPoint();
    }

    // KeyListener methods...
    public void keyPressed(KeyEvent e){
    }
    
    public void keyReleased(KeyEvent e){
    }

    public void keyTyped(KeyEvent e){
	System.out.println("The "+e.getKeyChar()+" key pressed ("+mouseLoc.x+", "+mouseLoc.y+").");
	if(e.getKeyChar()=='q' || e.getKeyChar()=='Q'){
	    System.exit(0);
	}
    }
}
