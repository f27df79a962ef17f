package apps.nnlsdisp;

import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2FitNNLS;
import cj.volume.MCVolume;

import graph.Axis;
import graph.DataSet;
import graph.Graph2D;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Class to display an MCVolume, and also the NNLS solution
 * for a T2 decay series.
 */
class DisplayMCVolume extends JFrame
	implements KeyListener, MouseListener, MouseMotionListener, ComponentListener,
	ActionListener {
	/**
	 * Frame with the plots on the left and the image, solver choice and slice slider on the right.
	 * Clicking a pixel plots its decay curve and its NNLS T2 spectrum.
	 */
	private JPanel wholePanel;
	private JPanel plotPanel;
	private JPanel dataPanel;
	private ImagePanel imagePanel;
	private JSlider sliceSlider;
	private Graph2D topChartPanel; //plot of the selected T2 decay curve
	private ChartPanel bottomChartPanel; //plot of T2 spectrum
	private DataSet data1;
	private DataSet data2; //marker points for topChartPanel plot
	private Axis xaxis;
	private Axis yaxis;

  	private int width, height, nslices, nchannels; //image dimensions
  	private int [] displayData = null; //displayed image data
  	private double [] plot_decay = null; //decay plot data
  	private double [] decay = null; //decay data

  	//for display all the slices
  	private int [] imageData = null;
  
  	//privates to keep track of the cursor
  	private Point mouseLoc;

  	private double [] te; //echo times
  	private T2FitNNLS nnls = null; //NNLS object
  	private JRadioButton smallNNLS, regularNNLS;
  	
	DisplayMCVolume(String title, MCVolume data, double [] te_in) {
		
		height = data.getNRows();
		width = data.getNCols();
		nslices = data.getNSlices();
		nchannels = data.getNChannels();
		
		// Copies the echo times, so later changes to the caller's array do not reach the fit.
		te = new double[te_in.length];
		for (int ii=0; ii<te_in.length; ii++) te[ii] = te_in[ii];

		//put all nchannels and nslices in one long thing
		int [] allData = new int[width*height*nslices*nchannels];
		// Flattens the data with x fastest, then y, then slice, then channel. Each channel's
		// slices are therefore contiguous and are treated as nslices*nchannels stacked images.
		// Values are truncated to int.
		int index = 0;
		for (int ll=0; ll<nchannels; ll++) {
			for (int kk=0; kk<nslices; kk++) {
				for (int jj=0; jj<height; jj++) {
					for (int ii=0; ii<width; ii++) {
						allData[index] = (int)data.getData(jj, ii, kk, ll);
						index++;
					}
				}
			}
		}
		
		initialize(title, allData, width, height, nslices*nchannels);
		
	}

	DisplayMCVolume(String title, int [] pixels, int w, int h, int slices) {
	
		initialize(title, pixels, w, h, slices);
		
	}
	
	private void initialize(String title, int [] pixels, int w, int h, int slices) {
		addComponentListener(this);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	
		width = w;
		height = h;
		nslices = slices;
		
		//Convert to 32-bit color and scale so that
		//the highest value pixel is white and lowest is black.
		int max = 0;
		// max starts at 0, so the brightest grey maps to at least 0. A value equal to max becomes
		// 255, and with max 1000 a value of 500 becomes 127.
		for(int i=0;i<width*height*nslices;i++) {
			max = Math.max(pixels[i],max);
		}
		displayData = new int[width*height*nslices];
		imageData = new int[width*height*nslices];
		for(int i=0;i<width*height*nslices;i++) 		{
			imageData[i] = pixels[i];
			displayData[i] = (int)(((float)pixels[i])/max*255.0);
		}
		for(int i=0;i<width*height*nslices;i++) 		{
			// Packs the grey level into opaque ARGB: grey 127 becomes 0xFF7F7F7F.
			int j=displayData[i] & 0xff;
			displayData[i] = 0xFF<<24 | j<<16 | j<<8 | j;
		}
	
		addKeyListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
		
		getContentPane().setLayout(new BorderLayout(1,1));
		wholePanel = new JPanel();
		wholePanel.setLayout(new BoxLayout(wholePanel, BoxLayout.X_AXIS));
		initPlotPanel();
		initDataPanel();

		//initialize the whole panel
		wholePanel.setPreferredSize(new Dimension(plotPanel.getPreferredSize().width  + 
			dataPanel.getPreferredSize().width + 20,
			Math.max(plotPanel.getPreferredSize().height,
			dataPanel.getPreferredSize().height)));
		getContentPane().add(wholePanel);
		setSize(new Dimension(wholePanel.getPreferredSize().width, wholePanel.getPreferredSize().height));
		setTitle(title);
		setResizable(true);
		
		show();
	
		nnls = new T2FitNNLS(te);	// over the standard T2 grid
		
	}
  
	private void initDataPanel() {
		dataPanel = new JPanel();
		dataPanel.setLayout(new BorderLayout(2,1));
		dataPanel.setVisible(true);
		wholePanel.add(dataPanel);
		
		//initialize the data panel
		System.out.println(width);
		imagePanel = new ImagePanel(displayData,width,height,nslices);
		// The image is laid out at twice its size. doNNLS halves the click position to match.
		imagePanel.setPreferredSize(new Dimension((2*width + 20), 2*height));
		imagePanel.setMinimumSize(new Dimension((2*width + 20), 2*height));
		imagePanel.setBorder(BorderFactory.createTitledBorder("Image"));
		dataPanel.add(imagePanel,BorderLayout.NORTH);
		dataPanel.setBorder(BorderFactory.createTitledBorder("Data"));
		
		regularNNLS = new JRadioButton("Regular");
		regularNNLS.setMnemonic(KeyEvent.VK_R);
		regularNNLS.setActionCommand("Regular");
		regularNNLS.setSelected(true);
		regularNNLS.setFocusable(false);	// the frame keeps the keys, for 'q'
		smallNNLS = new JRadioButton("Small Norm");
		smallNNLS.setMnemonic(KeyEvent.VK_S);
		smallNNLS.setActionCommand("Small");
		smallNNLS.setFocusable(false);
		
		//Listen to the radio buttons and group them
		regularNNLS.addActionListener(this);
		smallNNLS.addActionListener(this);
	 
		ButtonGroup bg = new ButtonGroup();
		bg.add(regularNNLS);
		bg.add(smallNNLS);
	
		JPanel radioPanel = new JPanel();
		radioPanel.add(regularNNLS);
		radioPanel.add(smallNNLS);
		radioPanel.setBorder(BorderFactory.createTitledBorder("NNLS Solution"));
		radioPanel.setPreferredSize(new Dimension(imagePanel.getPreferredSize().width-80, 80));
		dataPanel.add(radioPanel, BorderLayout.CENTER);
		
		//the slider on the bottom to select the slice number...
		sliceSlider = new JSlider(JSlider.HORIZONTAL, 1, nslices, 1); 
		// The slider runs from 1 to nslices, and its value goes straight to displaySlice.
		sliceSlider.setPreferredSize(new Dimension(imagePanel.getPreferredSize().width-80, 80));
		sliceSlider.setBorder(BorderFactory.createTitledBorder("Slice Number"));
		sliceSlider.setMajorTickSpacing(5);
		sliceSlider.setMinorTickSpacing(1);
		sliceSlider.setPaintTicks(true);
		sliceSlider.setPaintLabels(true);
		sliceSlider.addChangeListener(new SliceListener());
		sliceSlider.setFocusable(false);
		dataPanel.add(sliceSlider, BorderLayout.SOUTH);
	
		//this is just to force the right picture size... I think :)
		dataPanel.setPreferredSize(new Dimension(imagePanel.getPreferredSize().width + 80,
			imagePanel.getPreferredSize().height + radioPanel.getPreferredSize().height + sliceSlider.getPreferredSize().height));
	}      
  


	private void initPlotPanel() {
		//wrap the plots in this box panel
		plotPanel = new JPanel();
		plotPanel.setLayout(new BoxLayout(plotPanel, BoxLayout.Y_AXIS));
		plotPanel.setBorder(BorderFactory.createTitledBorder("Plots"));
		
		//initialize the top chart panel for the plot
		topChartPanel = new Graph2D();
		topChartPanel.setPreferredSize(new Dimension(200,200));
		topChartPanel.setBorder(BorderFactory.createTitledBorder("T2 Decay Curve"));
		topChartPanel.drawzero = false;
		topChartPanel.drawgrid = false;
		topChartPanel.borderTop = 50;

		//plot elements
		decay = new double[te.length];
		int i, j;
		plot_decay = new double[2*te.length];
		// Always uses 32 echoes, so te needs at least 32 entries. The plot array holds (te, value)
		// pairs interleaved: te0, 0, te1, 0, and so on.
		for (i=0, j=0; i<32; i++, j+=2) {
			plot_decay[j] = te[i];
			plot_decay[j+1] = 0.0;
		}
		data1 = topChartPanel.loadDataSet(plot_decay, 32);
		data1.linecolor = new Color(0,0,128);
		
		// Same points as data1, drawn as markers only with no line.
		data2 = topChartPanel.loadDataSet(plot_decay, 32);
		data2.linestyle = 0;
		data2.marker = 1;
		data2.markerscale = 1.5;
		data2.markercolor = new Color(0,0,128);
		
		//axes
		xaxis = topChartPanel.createAxis(Axis.BOTTOM);
		xaxis.attachDataSet(data1);
		xaxis.attachDataSet(data2);
		xaxis.setTitleText("T2 (ms)");
		xaxis.setTitleFont(new Font("TimesRoman",Font.PLAIN, 14));
		xaxis.setLabelFont(new Font("Helvetica",Font.PLAIN, 12));

		yaxis = topChartPanel.createAxis(Axis.LEFT);
		yaxis.attachDataSet(data1);
		yaxis.attachDataSet(data2);
		yaxis.setTitleText("Signal Intensity");
		yaxis.setTitleFont(new Font("TimesRoman",Font.PLAIN,14));
		yaxis.setLabelFont(new Font("Helvetica",Font.PLAIN, 12));

		//initialize the bottom chart panel for the T2 spectrum
		bottomChartPanel = new ChartPanel();
		bottomChartPanel.setPreferredSize(new Dimension(256,256));
		bottomChartPanel.setBorder(BorderFactory.createTitledBorder("T2"));
        	// Fixes the upper limit of the spectrum's T2 axis at 200.
        	bottomChartPanel.setXUpper(200.0);

		//add the two charts to the plot panel    
		plotPanel.add(topChartPanel);      
		plotPanel.add(bottomChartPanel);
		plotPanel.setPreferredSize(new Dimension(Math.max(topChartPanel.getPreferredSize().width,
			bottomChartPanel.getPreferredSize().width),
			topChartPanel.getPreferredSize().height + bottomChartPanel.getPreferredSize().height
			+ 80));
		wholePanel.add(plotPanel);
	}
  

	/**
	 * x and y are in doubled display pixels. The decay is read at the halved position from the
	 * first 32 echoes of the slice on show. With 128x128 images of 2 slices, a click at (10,21) on
	 * slice 2 reads echo 3 at index (3*2+1)*16384 + 10*128 + 5 = 115973.
	 */
	private void doNNLS(int x, int y) {
		System.out.println("(" + x + ", " + y + ")");

		imagePanel.displayMarker(x, y);
		
		int col, row;
		col = x/2;
		row = y/2;
		int wh = width*height;
		int ns = nslices/nchannels, sl = (sliceSlider.getValue()-1) % ns;
		
		int i=0, j=0;
		while (i < 32) {
			plot_decay[j] = te[i];
			plot_decay[j+1] = imageData[(i*ns + sl)*wh + width*row + col];
			decay[i] = imageData[(i*ns + sl)*wh + width*row + col];
			i++;
			j=j+2;
		}
	
		//Update the data
		try {
			data1.deleteData();
			data1.append(plot_decay, 32);
			data2.deleteData();
			data2.append(plot_decay, 32);
		} catch (Exception ex) {
			System.out.println("Could not delete or append data");
		}

		//repaint the top chart panel
		plotPanel.repaint();
		
		//calculate the T2 spectrum for the pixel
		T2Distribution dist = new T2Distribution();	
		// solve fills dist with the T2 values and their amplitudes.
		nnls.solve(decay, dist);
		double [] t2s = dist.getT2s();
		double [] amplitudes = dist.getAmplitudes();
		
		//update the data in the bottom chart panel
		bottomChartPanel.setXY(t2s, amplitudes);
	}
  
	/** Paints the image. */
	protected void paintComponent(Graphics g) {
		imagePanel.paintComponent(g);
	}

    
	public void mouseReleased(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
		mouseLoc = e.getPoint();
    
		//convert the frame location to the image location
		int x, y;
		// Converts frame coordinates to image-panel coordinates.
		Point p = SwingUtilities.convertPoint(this, mouseLoc, imagePanel);
		x = p.x;
		y = p.y;
		System.out.println("mouse loc " + mouseLoc.x + " " + mouseLoc.y);
		System.out.println("datapanel " + dataPanel.getX() + " " + dataPanel.getY());
		System.out.println("imagepanel" + imagePanel.getX() + " " + imagePanel.getY());
    
		// Accepts display coordinates within the doubled image, which are image pixels after halving.
		if (x > -1 && x < 2*width && y > -1 && y < 2*height) {
			//do the NNLS for new pixel
			doNNLS(x, y);
		}
	}
    

	public void mouseExited(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
		mouseLoc = e.getPoint();
    
		//convert the frame location to the image location
		Point p = SwingUtilities.convertPoint(this, mouseLoc, imagePanel);
		int x = p.x;
		int y = p.y;
    
		if (x > -1 && x < 2*width && y > -1 && y < 2*height) {
			//do the NNLS for new pixel as the mouse is draged
			doNNLS(x, y);
		}
	}
	

	public void mouseMoved(MouseEvent e) {
	}


	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Typing q or Q exits the program.
	 */
	public void keyTyped(KeyEvent e) {
	  
	  //exit 
	  if (e.getKeyChar()=='q' || e.getKeyChar()=='Q') System.exit(0);
	}
  
  
	/** Slider Listener for the slice slider */
	class SliceListener implements ChangeListener {
		public void stateChanged(ChangeEvent e) {
		
			//get the slider that fired the event
			JSlider source = (JSlider)e.getSource();

			//update the entire panel
			imagePanel.displaySlice(source.getValue());
		}
	}
  
  
	public void componentHidden(ComponentEvent e) {}

	public void componentMoved(ComponentEvent e) {}

	/** When the componet size changes update the preferred sizes... there really
	    should be a better way of doing this!! */
	public void componentResized(ComponentEvent e) {
		Dimension curr = getPreferredSize();
		// Splits the frame's preferred size equally between the data panel and the plot panel.
		dataPanel.setPreferredSize(new Dimension(curr.width/2,curr.height));
		plotPanel.setPreferredSize(new Dimension(curr.width/2,curr.height));
	}

	public void componentShown(ComponentEvent e) {}

	public void actionPerformed(ActionEvent e) {
		// Only "Regular" triggers an action here: it passes the echo times to the solver again.
		if (e.getActionCommand().compareTo("Regular") == 0) {
			nnls.setTE(te);
		}
	}
  
}
