package apps.tecorrect;

/**
   <B>
   Class: TECorrectApp </B>

   <P> This is a public class for TECorrect Application
*/

public final class TECorrectApp {

	public TECorrectApp () { }

	public static void main (String argv[]) {		
			
		// Everything, option handling included, is done by the kit; the arguments are passed on
		// unchanged.
		new TECorrectKit().main(argv);

	}
}
