/*
 * Builds a frame with a BullsEyePanel above and a slider below, exits the program when the window
 * closes, and forwards the frame's key events to the panel. The panel must implement KeyListener,
 * or the cast throws ClassCastException.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSlider;

public class SwingPaintDemo {
  public static void main(String[] args) {
    JFrame f = new JFrame("Aim For the Center");
    f.addWindowListener(new WindowAdapter() {
        public void windowClosing(WindowEvent e) {
            System.exit(0);
        }
    });

    // Sets gaps of 2 pixels between columns and 1 pixel between rows.
    f.getContentPane().setLayout(new BorderLayout(2,1));
    JComponent panel = new BullsEyePanel();
    panel.setBorder(BorderFactory.createTitledBorder("Image"));
    panel.setPreferredSize(new Dimension(256,256));
    panel.setSize(256,256);
    f.getContentPane().add(panel,BorderLayout.NORTH);

    JSlider slider = new JSlider();
    	slider.setBorder(BorderFactory.createTitledBorder("Slider"));
	    // BorderLayout sets the slider's bounds when it lays out the frame, so this size does not
	    // last.
	    slider.setSize(10,256);
	f.getContentPane().add(slider,BorderLayout.SOUTH);
	slider.setFocusable(false);	// the frame keeps the keys, for 'q'
	
    f.setSize(new Dimension(300,300));
    
    f.addKeyListener((KeyListener)panel);
    // pack sizes the frame from its children's preferred sizes, replacing the 300 by 300 set
    // above.
    f.pack();
    f.show();
  }
}
