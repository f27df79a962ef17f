/*
 * Opens a window that shows a synthetic 256 by 256 test image beside an info pane, with a slice
 * slider below. The constructor builds the pixels, registers the frame as its own key, mouse and
 * motion listener, and hands the pixels to an ImagePanel, which keeps its own copy. Pressing or
 * dragging the mouse writes the point into the info pane, while moving only records it. Typing
 * prints the key with the last recorded point, and q or Q ends the program.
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
import javax.swing.JTextPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class DisplayMIF extends JFrame implements KeyListener, MouseListener, MouseMotionListener {
    private ImagePanel imagePanel;
    private JSlider sliceSlider;
    private JTextPane textArea;

    private int width;
    private int height;
    private int nslices;
    private int [] imageData;

    private Point mouseLoc = new Point();	// a key may come before any mouse event


    DisplayMIF(String title){
	super();

	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

	width = 256;
	height = 256;
	nslices = 1;
	
	imageData = new int[width*height];
	for(int row =0; row < height; row++){
	    for(int col = 0; col < width; col++){
		// Each pixel's value is its row, so the image runs from black at the top row to 255 at the
		// bottom row.
		imageData[row*width+col] = row;
	    }
	}


	for(int ii = 0; ii < width*height; ii++){
	    // Masks to 0..255 and repeats the grey in red, green and blue under a full alpha byte, so
	    // row 128 becomes 0xff808080.
	    int jj = imageData[ii]&255; 
	    imageData[ii] = (0xff<<24)|(jj<<16)|(jj<<8)|jj;
	}

	addKeyListener(this);
	addMouseListener(this);
	addMouseMotionListener(this);

	getContentPane().setLayout(new BorderLayout(2,2));

	textArea = new JTextPane();
	textArea.setPreferredSize(new Dimension(200, height));
	getContentPane().add( textArea , BorderLayout.WEST );
	textArea.setBorder(BorderFactory.createTitledBorder("Info") );
	textArea.setEditable(false);
	textArea.setFocusable(false);	// the frame keeps the keys, for 'q'

	imagePanel = new ImagePanel(imageData, width, height, nslices);
	imagePanel.setSize(width,height);
	imagePanel.setPreferredSize(new Dimension(width,height));
	getContentPane().add( imagePanel , BorderLayout.EAST );
	imagePanel.setBorder(BorderFactory.createTitledBorder("Image") );
 

	// With nslices of 1 the slider range is just 1 to 1.
	sliceSlider = new JSlider(JSlider.HORIZONTAL, 1, nslices, 1);
	imagePanel.setSize(256, 10);
	getContentPane().add( sliceSlider , BorderLayout.SOUTH );
	sliceSlider.setBorder(BorderFactory.createTitledBorder("Slice Number") );
	sliceSlider.setMajorTickSpacing(5);
	sliceSlider.setMinorTickSpacing(1);
	sliceSlider.setPaintTicks(true);
	sliceSlider.setPaintLabels(true);
	// Moving the slider shows the chosen 1-based slice in the image panel.
	sliceSlider.addChangeListener(new SliceListener());
	// Keeps focus off the slider so typed keys reach the frame's key listener.
	sliceSlider.setFocusable(false);

	setSize(460, 350);
	setTitle(title);
	setResizable(false);
	show();	
    }

    public static void main(String[] args){
	new DisplayMIF("DisplayMIF");
    }

    protected void paintComponent(Graphics g){
	imagePanel.paintComponent(g);	
    }

    class SliceListener implements ChangeListener{
	public void stateChanged(ChangeEvent e){
	    JSlider source = (JSlider)e.getSource();
	    // The slider value is already the 1-based slice number that displaySlice expects.
	    imagePanel.displaySlice(source.getValue());
	}
    }

    // MouseListener methods    
    public void mouseReleased(MouseEvent e){
    }

    public void mousePressed(MouseEvent e){
	// The point is in the frame's coordinates, since this listener is registered on the frame.
	mouseLoc = e.getPoint();
	String temp = "(" + mouseLoc.x + ", " + mouseLoc.y + ")";
	textArea.setText(temp);
    }
    
    public void mouseExited(MouseEvent e){
    }
    
    public void mouseEntered(MouseEvent e){
    }
    
    public void mouseClicked(MouseEvent e){
    }
        
    // MouseMotionListener methods....
    public void mouseDragged(MouseEvent e){
	mouseLoc = e.getPoint();
	String temp = "(" + mouseLoc.x + ", " + mouseLoc.y + ")";
	textArea.setText(temp);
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
	// Reports the position from the latest press, drag or move, or (0, 0) if none has happened
	// yet.
	System.out.println("The "+e.getKeyChar()+" key pressed ("+mouseLoc.x+", "+mouseLoc.y+").");
	if(e.getKeyChar()=='q' || e.getKeyChar()=='Q'){
	    System.exit(0);
	}
    }
}
