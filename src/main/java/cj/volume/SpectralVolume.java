package cj.volume;

import cj.fileformats.BFF;
import cj.mri.relax.t2bin.T2Bin;
import cj.mri.relax.t2bin.T2Distribution;

import java.util.Vector;

/**
 * A T2 spectrum per voxel: a channel per T2, holding the amplitude at that T2. Named bins
 * (start < T2 <= stop, ms) sum the amplitudes in their range into a map each.
 */
public class SpectralVolume {
	private final MCVolume spectra;
	private final Vector<T2Bin> bins = new Vector<T2Bin>();
	private MCVolume maps;

	public SpectralVolume(MCVolume spectra) {
		this.spectra = spectra;
	}

	public void defineBin(double start, double stop, String name) {
		bins.add(new T2Bin(start, stop, name));
	}

	/** Sums each voxel's amplitudes into the bins; t2 gives the T2 of each channel. */
	public void computeBins(double[] t2) {
		maps = new MCVolume(spectra.getNRows(), spectra.getNCols(), spectra.getNSlices(), bins.size());
		T2Distribution d = new T2Distribution();
		for (int s = 0; s < maps.getNSlices(); s++)
			for (int r = 0; r < maps.getNRows(); r++)
				for (int c = 0; c < maps.getNCols(); c++) {
					d.set(t2, spectra.getChannelDouble(r, c, s));
					for (int b = 0; b < bins.size(); b++) {
						bins.get(b).calculate(d);
						maps.setData((float) bins.get(b).getDN(), r, c, s, b);
					}
				}
	}

	/**
	 * Writes each bin's map as basename_name.bff, a one-channel float BFF with the header lines
	 * (less the "t2:" line) and a comment naming the bin.
	 */
	public void saveBins(String basename, Vector header) {
		Vector lines = new Vector(header);
		lines.removeIf(line -> ((String) line).startsWith("t2:"));
		for (int b = 0; b < bins.size(); b++) {
			T2Bin bin = bins.get(b);
			MCVolume map = new MCVolume(maps.getNRows(), maps.getNCols(), maps.getNSlices(), 1);
			map.setVolume(maps.getVolume(b), 0);
			BFF bff = new BFF(map, lines);
			bff.setDataType(Slice.FLOAT);
			bff.setComment("T2Part bin " + bin.getName() + " (" + bin.getStart() + "," + bin.getStop() + "]");
			bff.write(basename + "_" + bin.getName() + ".bff");
		}
	}
}
