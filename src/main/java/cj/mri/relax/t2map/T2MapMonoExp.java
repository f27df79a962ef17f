package cj.mri.relax.t2map;

import cj.mri.relax.t2bin.T2Distribution;
import cj.mri.relax.t2fit.T2Fit;
import cj.mri.relax.t2fit.T2FitMonoExp;
import cj.volume.MCVolume;

import java.util.Comparator;
import java.util.Vector;
import java.util.stream.IntStream;

/**
 * Maps the mono-exponential fit: basename_t2.bff holds the T2 (ms) of each pixel and
 * basename_amplitude.bff its amplitude at TE 0. Subclasses fit more components and write a
 * channel per component, shortest T2 first; of a fit over the T2 grid the components are those of
 * non-zero amplitude.
 */
public class T2MapMonoExp extends T2Map {
	protected int components = 1;
	private MCVolume t2s, amplitudes;

	protected T2Fit newFit() {
		return new T2FitMonoExp(te);
	}

	protected void newMaps(T2Fit fit, int rows, int cols, int slices) {
		t2s = new MCVolume(rows, cols, slices, components);
		amplitudes = new MCVolume(rows, cols, slices, components);
	}

	protected void store(T2Distribution d, int row, int col, int slice) {
		double[] t2 = d.getT2s(), a = d.getAmplitudes();
		int k = 0;
		for (int j : IntStream.range(0, t2.length).boxed().sorted(Comparator.comparingDouble(j -> t2[j]))
				.mapToInt(j -> j).toArray())
			if ((a[j] > 0 || t2.length == components) && k < components) {
				t2s.setData((float) t2[j], row, col, slice, k);
				amplitudes.setData((float) a[j], row, col, slice, k++);
			}
	}

	protected void saveMaps(String basename, Vector header, String comment) {
		write(t2s, basename + "_t2.bff", header, comment);
		write(amplitudes, basename + "_amplitude.bff", header, comment);
	}
}
