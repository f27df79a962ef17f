package cj.volume;

/**
 * A multi-channel volume: one Volume per channel (echoes, or real and imaginary images), all of
 * the same size.
 */
public class MCVolume {
	private Volume[] channels;

	/** A zero-filled volume. */
	public MCVolume(int nRows, int nCols, int nSlices, int nChannels) {
		channels = new Volume[nChannels];
		for (int ch = 0; ch < nChannels; ch++)
			channels[ch] = new Volume(nRows, nCols, nSlices);
	}

	public int getNRows() { return channels[0].getNRows(); }

	public int getNCols() { return channels[0].getNCols(); }

	public int getNSlices() { return channels[0].getNSlices(); }

	public int getNChannels() { return channels.length; }

	public float getData(int row, int col, int slice, int channel) {
		return channels[channel].getData(row, col, slice);
	}

	public void setData(float value, int row, int col, int slice, int channel) {
		channels[channel].setData(value, row, col, slice);
	}

	/** All channel values of one voxel. */
	public double[] getChannelDouble(int row, int col, int slice) {
		double[] values = new double[channels.length];
		for (int ch = 0; ch < channels.length; ch++)
			values[ch] = channels[ch].getData(row, col, slice);
		return values;
	}

	/** A copy of one row. */
	public float[] getRow(int row, int slice, int channel) {
		float[] values = new float[getNCols()];
		getSlice(slice, channel).getRow(values, row);
		return values;
	}

	/** The channel's volume itself, not a copy. */
	public Volume getVolume(int channel) { return channels[channel]; }

	public void setVolume(Volume v, int channel) { channels[channel] = v; }

	public Slice getSlice(int slice, int channel) { return channels[channel].getSlice(slice); }

	public void setSlice(Slice s, int slice, int channel) { channels[channel].setSlice(s, slice); }

	/** Appends the other volume's channels after this one's. */
	public void concatenate(MCVolume other) {
		Volume[] all = new Volume[channels.length + other.channels.length];
		System.arraycopy(channels, 0, all, 0, channels.length);
		System.arraycopy(other.channels, 0, all, channels.length, other.channels.length);
		channels = all;
	}
}
