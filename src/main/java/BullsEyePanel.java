import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;

import javax.swing.JPanel;

class BullsEyePanel extends JPanel implements KeyListener, MouseMotionListener, MouseListener{
    private MemoryImageSource mi;
    private Image image;
    private int[] imageData;
    private Point mouseLoc = new Point();	// a key may come before any mouse event

    public BullsEyePanel(){
	// Not opaque, so Swing paints whatever lies behind the panel where the image does not cover
	// it.
	setOpaque(false);	
	createImage();
	addMouseListener(this);
	addMouseMotionListener(this);
    }
    
    // Paints JPanel. This method is called often so the below must
    // function efficiently.                                                                                                                              
    protected void paintComponent(Graphics g){
	// Always draws at 256x256 from the top-left, whatever the panel size.
	g.drawImage(image, 0, 0, 256, 256, this);
    }

    // Creates a 256x256 grayscale ramp image that brightens from left to right.
    private void createImage(){
	imageData = new int[256*256];

	for(int ii=0; ii<(256*256); ii++){
	    int jj = ii % 256;
	    jj = (0xff & jj);
	    // Packs opaque ARGB with the column index in red, green and blue alike, giving gray. For
	    // example, column 128 gives 0xff808080 and column 255 gives white.
	    imageData[ii] = 0xff000000 | (jj << 16) | (jj << 8) | jj;
	}
	
	mi = new MemoryImageSource(256, 256, imageData, 0, 256);
	image = createImage(mi);
    }


    public void mouseReleased(MouseEvent e){ 
    }
    public void mousePressed(MouseEvent e){
	mouseLoc = e.getPoint();
	System.out.println("Mouse Pressed ("+mouseLoc.x+", "+mouseLoc.y+").");
    }
    public void mouseDragged(MouseEvent e){ 
    }
    public void mouseMoved(MouseEvent e){ 
	mouseLoc = e.getPoint();
    }
    public void mouseExited(MouseEvent e){ 
    }
    public void mouseEntered(MouseEvent e){ 
    }
    public void mouseClicked(MouseEvent e){ 
    }
    public void keyPressed(KeyEvent e){
    }
    public void keyReleased(KeyEvent e){ 
    }
    public void keyTyped(KeyEvent e){
	// mouseLoc is set only by a mouse press or move. A key typed before either reads (0, 0).
	System.out.println("The "+e.getKeyChar()+" key was pressed ("+mouseLoc.x+", "+mouseLoc.y+").");
	if( (e.getKeyChar() == 'q') || (e.getKeyChar()=='Q') ){
	    System.exit(0);
	}
    }

}
