package cj.mri.relax.t2map;

import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitMultiT2;
import cj.mri.relax.t2fit.T2FitNNLS;
import cj.volume.MCVolume;

import java.util.Vector;

/**
 * Maps the NNLS T2 spectrum of each pixel (with setParameters({lower, upper}) the regularised
 * one). basename_spectrum.bff holds the amplitude at each T2 of the grid, a channel per T2, and
 * the header line "t2:" lists those T2s (ms), as BFFSpectral reads them.
 */
public class T2MapNNLS extends T2Map {
	private double[] t2;
	private MCVolume spectrum;

	protected T2Fit newFit() {
		return new T2FitNNLS(te);
	}

	protected void newMaps(T2Fit fit, int rows, int cols, int slices) {
		t2 = ((T2FitMultiT2) fit).getT2();
		spectrum = new MCVolume(rows, cols, slices, t2.length);
	}

	protected void store(T2Distribution d, int row, int col, int slice) {
		double[] a = d.getAmplitudes();
		for (int j = 0; j < a.length; j++)
			spectrum.setData((float) a[j], row, col, slice, j);
	}

	protected void saveMaps(String basename, Vector header, String comment) {
		StringBuilder axis = new StringBuilder("t2:");
		for (double t : t2)
			axis.append(' ').append(t);
		write(spectrum, basename + "_spectrum.bff", header, comment, axis.toString());
	}
}
