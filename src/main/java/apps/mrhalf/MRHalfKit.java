package apps.mrhalf;

import cj.appkit.FilterAppKit;
import cj.fileformats.MIF4;
import cj.fileformats.MRIFile;
import cj.volume.MCVolume;
import cj.volume.Slice;

/**
 * Class that reduces the resolution by 1/2
 * in-plane. Reads an MRI file, and creates a new one
 * set up as a 1/2 resolution version of the old.
 * Does not change the depth of the volume.
 * 
 */
class MRHalfKit extends FilterAppKit
{
	//Tell the parent class we're read-write
	public void pre()
	{
		// READ_WRITE makes the parent class save the filtered volume.
		filterMode = READ_WRITE;
	}
	public String getOutputSuffix(){return "D";}
	public String getAppName(){return "mrhalf";}
	public String getDialogName(){return "Downsample image";}

	/**
	 * Doubles the x & y voxel dimensions in the output
	 * header. The slice separation and number of images is not
	 * changed.
	 * @param file the output file
	 */
	public void preSave(MRIFile file)
	{
		// Only MIF4 headers get the doubled pixel size. Other formats keep the original voxel
		// size, which is why the warning is printed.
		if (file instanceof MIF4)
		{	//Just change the voxel dimension
			MIF4 mb = (MIF4)file;
			mb.SetPixelX((mb.GetPixelX()*2));
			mb.SetPixelY((mb.GetPixelY()*2));
		}
		else System.out.println("Warning: output header is likely incorrect!");
	}
	//Actual filtering operation
	public MCVolume filter(MCVolume dm)
	{
		// Integer division drops the last row or column of an odd dimension: 257 rows give 128.
		int halfRows = dm.getNRows() / 2;
		int halfCols = dm.getNCols() / 2;
		int nSlices = dm.getNSlices();
		int nChannels = dm.getNChannels();

		//Allocate output volume
		MCVolume out = new MCVolume(halfRows,halfCols,nSlices,nChannels);

		for (int ch = 0; ch < nChannels; ch++)
		{
			for (int sl = 0; sl <nSlices; sl++)
			{
				Slice si = dm.getSlice(sl,ch);
				Slice so = out.getSlice(sl,ch);

				//Each output pixel is the mean of a 2x2 block
				for (int c = 0; c < halfCols; c++)
					for (int r = 0; r < halfRows; r++)
					{
						// Each output value is the mean of a 2x2 block, rounded to the nearest
						// integer. For example, 10, 11, 12 and 13 give 11.5, which is stored as
						// 12.
						float t = si.getData(2*r,2*c);
						t += si.getData(2*r, 2*c+1);
						t += si.getData(2*r+1, 2*c);
						t += si.getData(2*r+1, 2*c+1);
						t = (float)(t * 0.25);
						so.setData(Math.round(t),
							r,c);
					}
						
				out.setSlice(so,sl,ch);
			}
		}

		return out;
	}//filter()

}//class MRHalfKit
