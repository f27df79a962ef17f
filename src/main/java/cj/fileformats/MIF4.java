package cj.fileformats;

/**
 * MIF version 4 (.MIF, .MAF, .M2F): laid out as a BFF, with the voxel size in micrometres under
 * the keys pixelx (column spacing), pixely (row spacing) and slicethick, and the scan date and
 * time as one integer under scandatetime. A missing key reads as -1.
 */
public class MIF4 extends BFF {
	public MIF4(String filename) { super(filename); }

	public int getFileType() { return 4; }

	public int GetPixelX() { return getInt("pixelx"); }

	public int GetPixelY() { return getInt("pixely"); }

	public int GetSliceThick() { return getInt("slicethick"); }

	public int GetScanDateTime() { return getInt("scandatetime"); }

	public void SetPixelX(int micrometres) { setValue("pixelx", "" + micrometres); }

	public void SetPixelY(int micrometres) { setValue("pixely", "" + micrometres); }

	public void SetSliceThick(int micrometres) { setValue("slicethick", "" + micrometres); }
}
