/*
 * Prints an MRI file's header: initParams keeps the opened file, and filter calls its show() and
 * returns the volume unchanged in READ_ONLY mode.
 */
package apps.mrhead;

import cj.appkit.FilterAppKit;
import cj.fileformats.MRIFile;
import cj.volume.MCVolume;

class MRIHeadKit extends FilterAppKit
{
	MRIFile file;

	public String getAppName(){return("mrhead");}
	public String getDialogName(){return("Inspect MRI file");}
	public void initParams(MRIFile f) { file = f; }

	public void pre()
	{
		filterMode = READ_ONLY;
	}
	public MCVolume filter(MCVolume v)
	{
		file.show();
		return v;
	}
}
