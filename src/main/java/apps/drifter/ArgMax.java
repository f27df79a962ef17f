package apps.drifter;

/**
 * The largest value of an array and its index; the first index wins a tie.
 */
class ArgMax {
	int arg;
	double max;

	void argmax(double[] a) {
		arg = 0;
		for (int i = 1; i < a.length; i++)
			if (a[i] > a[arg])
				arg = i;
		max = a[arg];
	}
}
