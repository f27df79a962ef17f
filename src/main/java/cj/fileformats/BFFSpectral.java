package cj.fileformats;

import cj.volume.SpectralVolume;

import java.util.Arrays;

/**
 * A spectral BFF, as t2map writes it: a channel per T2, each holding the amplitude at that T2,
 * and the header line "t2:" listing the T2s (ms) in channel order.
 */
public class BFFSpectral extends BFF {
	public BFFSpectral(String filename) {
		super(filename);
	}

	public SpectralVolume getSpectralVolume() {
		return new SpectralVolume(volume);
	}

	/** The T2 of each channel, or null when the header has no "t2:" line. */
	public double[] getT2() {
		String axis = getValue("t2");
		return axis == null ? null : Arrays.stream(axis.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
	}
}
