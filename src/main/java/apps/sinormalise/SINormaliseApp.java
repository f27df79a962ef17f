/*
 * Entry point that hands the command-line arguments to SINormaliseAppKit's main.
 */
package apps.sinormalise;

public final class SINormaliseApp
{
    public static void main(String argv[])
    { 
	new SINormaliseAppKit().main(argv); 
    }
}
