package cj.math.simplex;

import com.jallerel.util.MvFunction;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Nelder-Mead downhill simplex: a local minimum of a function of n parameters, found by moving
 * the worst of n+1 points (reflect, expand, contract, or shrink all towards the best). It stops
 * when the best and worst values agree to the fractional tolerance ftol, or after MAX_EVALS
 * evaluations. The function's gradient is not used.
 */
public class Simplex {
	public static final int MAX_EVALS = 5000;

	private final MvFunction f;
	private final double ftol;
	private int n, evals;

	public Simplex(MvFunction f, double ftol) {
		this.f = f;
		this.ftol = ftol;
	}

	/** The minimum found from start; the first simplex steps parameter i by step[i]. */
	public double[] minimise(double[] start, double[] step) {
		n = start.length;
		evals = 0;
		TOneParam[] v = new TOneParam[n + 1];
		for (int i = 0; i <= n; i++) {
			v[i] = new TOneParam(n);
			for (int j = 1; j <= n; j++)
				v[i].setValue(j, start[j - 1] + (i == j ? step[j - 1] : 0));
			evaluate(v[i]);
		}
		double[] centroid = new double[n + 1];
		while (true) {
			Arrays.sort(v, Comparator.comparingDouble(TOneParam::getFitness));
			double lo = v[0].getFitness(), hi = v[n].getFitness();
			if (2 * Math.abs(hi - lo) <= ftol * (Math.abs(hi) + Math.abs(lo)) + 1e-20 || evals >= MAX_EVALS)
				break;
			Arrays.fill(centroid, 0);
			for (int i = 0; i < n; i++)
				for (int j = 1; j <= n; j++)
					centroid[j] += v[i].getValue(j) / n;
			TOneParam r = along(centroid, v[n], -1);
			if (r.getFitness() < lo) {
				TOneParam e = along(centroid, v[n], -2);
				v[n] = e.getFitness() < r.getFitness() ? e : r;
			} else if (r.getFitness() < v[n - 1].getFitness()) {
				v[n] = r;
			} else {
				TOneParam c = along(centroid, v[n], 0.5);
				if (c.getFitness() < hi)
					v[n] = c;
				else
					for (int i = 1; i <= n; i++) {
						for (int j = 1; j <= n; j++)
							v[i].setValue(j, (v[0].getValue(j) + v[i].getValue(j)) / 2);
						evaluate(v[i]);
					}
			}
		}
		double[] best = new double[n];
		for (int j = 1; j <= n; j++)
			best[j - 1] = v[0].getValue(j);
		return best;
	}

	/** The point centroid + k (p - centroid), evaluated. */
	private TOneParam along(double[] centroid, TOneParam p, double k) {
		TOneParam q = new TOneParam(n);
		for (int j = 1; j <= n; j++)
			q.setValue(j, centroid[j] + k * (p.getValue(j) - centroid[j]));
		evaluate(q);
		return q;
	}

	private void evaluate(TOneParam p) {
		double[] x = new double[n];
		for (int j = 1; j <= n; j++)
			x[j - 1] = p.getValue(j);
		p.setFitness(f.f(x));
		evals++;
	}
}
