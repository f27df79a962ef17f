package cj.math.interpolate;

/**
 * Interpolation along a row of samples at the positions 0, 1, 2, ... at a fractional position x:
 * the sum of sample[i] * kernel(x - i) over the samples less than radius away, the weights
 * scaled to add up to 1 so that a constant row stays constant.
 */
public abstract class InterpolateRow {
	private final int radius;

	protected InterpolateRow(int radius) { this.radius = radius; }

	/** The weight of a sample at distance d (|d| at most radius). */
	protected abstract double kernel(double d);

	/** The number of weights that weights() fills. */
	public int getWidth() { return 2 * radius; }

	/**
	 * Fills w (getWidth() long) with the weights of the samples first, first+1, ... for position
	 * x, and returns first.
	 */
	public int weights(double x, double[] w) {
		int first = (int) Math.floor(x) - radius + 1;
		double sum = 0;
		for (int k = 0; k < w.length; k++)
			sum += w[k] = kernel(x - first - k);
		for (int k = 0; k < w.length; k++)
			w[k] /= sum;
		return first;
	}

	/**
	 * "linear"; "cubic", the Catmull-Rom cubic of 4 samples; or "sinc", the sinc of 8 samples
	 * under a Hann window.
	 */
	public static InterpolateRow createInterpolator(String name) {
		if (name.equals("linear"))
			return new InterpolateRow(1) {
				protected double kernel(double d) { return 1 - Math.abs(d); }
			};
		if (name.equals("cubic"))
			return new InterpolateRow(2) {
				protected double kernel(double d) {
					d = Math.abs(d);
					return d < 1 ? (1.5 * d - 2.5) * d * d + 1 : ((-0.5 * d + 2.5) * d - 4) * d + 2;
				}
			};
		if (name.equals("sinc"))
			return new InterpolateRow(4) {
				protected double kernel(double d) {
					return d == 0 ? 1 : Math.sin(Math.PI * d) / (Math.PI * d) * (0.5 + 0.5 * Math.cos(Math.PI * d / 4));
				}
			};
		throw new UnsupportedOperationException("No interpolator '" + name + "': linear, cubic or sinc");
	}
}
