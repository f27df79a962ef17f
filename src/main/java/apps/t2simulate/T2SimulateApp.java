package apps.t2simulate;

/**
   Entry point of the T2 simulation application.
*/
public final class T2SimulateApp {
    /**
       Create a T2SimulateKit, and run it with the given arguments
       plus one extra trailing argument.
    */
    public static void main(String[] argv) {
	// The kit receives argv followed by one fixed extra argument, "adsf".
	String[] allArgs = new String[argv.length+1];

	for(int ii=0; ii<argv.length; ii++)
	    allArgs[ii] = argv[ii];
	allArgs[argv.length] = "adsf";

	new T2SimulateKit().main(allArgs);
    }
}
