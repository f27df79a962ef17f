/*
 * Builds and shows a Swing window from main: test places a titled, 256-pixel-square image panel at
 * the top of a BorderLayout and, at the bottom, a titled panel holding a default slider.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;

public class TestCanvas extends Applet {

  public static int[] imageData;
  public static short[] imageDatas;
  public static JFrame appletFrame;
  public static JSlider slider;


  public static void main(String[] args){
    TestCanvas t = new TestCanvas();
    t.test();
  }

  public void test(){
        JFrame jf = new JFrame("Test");

    Canvas c = new Canvas();
    c.setSize(256,256);

    JSlider js = new JSlider();
    c.setSize(10,256);

    jf.getContentPane().setLayout(new BorderLayout(2, 1));
    JPanel jp_image = new JPanel();
    jp_image.setSize(256, 256);
    // BorderLayout sizes a NORTH component from its preferred height, so this setting, not
    // setSize, keeps the panel 256 pixels tall.
    jp_image.setPreferredSize(new Dimension(256, 256));
    jp_image.setBorder(BorderFactory.createTitledBorder("Image"));
    jf.getContentPane().add( jp_image, BorderLayout.NORTH );

    JPanel jp_slider = new JPanel();
    jp_slider.setSize(256, 10);
    jp_slider.setBorder(BorderFactory.createTitledBorder("Image Number"));
    jf.getContentPane().add( jp_slider, BorderLayout.SOUTH );

    jp_slider.add( js );


    jf.setSize(300,300);
    jf.show();
  }

}
