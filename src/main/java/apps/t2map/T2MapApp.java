/*
 * Command-line entry point that passes its arguments to a new T2MapAppFilter's main.
 */
package apps.t2map;

public class T2MapApp {
	public static void main(String argv[]){
		new T2MapAppFilter().main(argv);
	}
}
