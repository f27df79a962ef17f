package apps.t2roi;

/**
   t2roi is a application that measures a T2 histograms within a ROI
   and scanner slice.
*/
public final class T2ROIApp {

    /**
     * All argument handling and processing is delegated to T2ROIKit.
     */
    public static void main(String[] argv) {
	new T2ROIKit().main(argv);
    }
}
