package cj.math.transform;

/**
 * An affine map of 3-D points, p' = M p + b, built step by step: the identity when made, then
 * each rotation (degrees, right-handed, about the origin) or translation is applied after the
 * steps before it, so rotateZ(a).translateX(d) rotates first and shifts second. Each step
 * returns this.
 */
public class TransformAffine extends Transform {
	/** The rows of M, each followed by its part of b. */
	private final double[][] m = { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 } };

	/** Turns y towards z. */
	public TransformAffine rotateX(double degrees) { return rotate(1, 2, degrees); }

	/** Turns z towards x. */
	public TransformAffine rotateY(double degrees) { return rotate(2, 0, degrees); }

	/** Turns x towards y. */
	public TransformAffine rotateZ(double degrees) { return rotate(0, 1, degrees); }

	public TransformAffine translateX(double d) { return translate(0, d); }

	public TransformAffine translateY(double d) { return translate(1, d); }

	public TransformAffine translateZ(double d) { return translate(2, d); }

	/** Turns axis a towards axis b. */
	private TransformAffine rotate(int a, int b, double degrees) {
		double c = Math.cos(Math.toRadians(degrees)), s = Math.sin(Math.toRadians(degrees));
		for (int j = 0; j < 4; j++) {
			double ra = m[a][j], rb = m[b][j];
			m[a][j] = c * ra - s * rb;
			m[b][j] = s * ra + c * rb;
		}
		return this;
	}

	private TransformAffine translate(int axis, double d) {
		m[axis][3] += d;
		return this;
	}

	/** out = M in + b; in and out must be different arrays. */
	public void transform(double[] in, double[] out) {
		for (int i = 0; i < 3; i++)
			out[i] = m[i][0] * in[0] + m[i][1] * in[1] + m[i][2] * in[2] + m[i][3];
	}
}
