/*
 * Reports progress through a fixed number of items, in a centred 200x60 window holding a bar when
 * Swing can build one, otherwise as one console line rewritten in place with a carriage return.
 * Callers construct it with the item count, call update with each index, then close it.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JProgressBar;

class CJProgressBar{
    private boolean text = false;
    private long time_start = System.currentTimeMillis();
    private int numItems = 0;
    JFrame jf = null;
    JProgressBar progressBar = null;

    public CJProgressBar(String title, int numItems){
	this.numItems = numItems;
	time_start = System.currentTimeMillis();
	// Any exception while building the window switches every later call to console output.
	try{
	    jf = new JFrame(title);
	    jf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    progressBar = new JProgressBar(0,numItems);
	    progressBar.setValue(0);
	    progressBar.setMinimum(0);
	    progressBar.setMaximum(numItems);
	    progressBar.setStringPainted(true);
	    progressBar.setFont(new Font(null, Font.PLAIN, 10));
	    
	    jf.getContentPane().add(progressBar);
	    Dimension screen = 
		Toolkit.getDefaultToolkit().getScreenSize();
	    jf.setSize (200, 60);
	    jf.setLocation (screen.width/2-100,
			    screen.height/2-15);
	    jf.setVisible(true);
	}catch(Exception e){ text=true;}
	if(text){
	}
    }
    
    public void update(int iter){
	long time_current = System.currentTimeMillis();
	// Remaining seconds extrapolate the mean time per item so far: 10000 ms elapsed at iter 4 of
	// 20 gives 10000/5*16/1000 = 32.
	int time_left = (int)(((float)(time_current-time_start)/(iter+1))*(numItems-(iter))/1000.0f);

	if(!text){
	    progressBar.setValue(iter);
	    progressBar.setString("Approx time remaining "+time_left+" seconds");
	}
	else{
	    System.out.print("\r "+iter+"/"+numItems+": Approx time remaining "+time_left+" seconds");	    
	}
    }
    public void close(){
	if(!text)
	    jf.dispose();
	else
	    System.out.println("Done");
    }
}
