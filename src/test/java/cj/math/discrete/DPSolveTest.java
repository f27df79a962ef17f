package cj.math.discrete;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class DPSolveTest {
	private static final double[][] TABLE = {
			{ 0, 5, 0, 0 },
			{ 9, 1, 0, 0 },
			{ 0, 0, 4, 0 },
			{ 0, 0, 0, 4 } };

	@Test
	public void followsTheBestPathThatStepsOnlyByTheOffsets() {
		// the row maxima 1,0,2,3 go left once: rising by 0 or 1 gives 1,1,2,3 (5+1+4+4) over 0,0,1,2 (9)
		assertArrayEquals(new int[] { 1, 1, 2, 3 }, DPSolve.solveMaxMonotonePath(TABLE, new int[] { 0, 1 }));
		// falling by 0 or 1 may take the 9 but then stays left
		assertArrayEquals(new int[] { 1, 0, 0, 0 }, DPSolve.solveMaxMonotonePath(TABLE, new int[] { 0, -1 }));
		// ties go to the first offset
		assertArrayEquals(new int[] { 0, 0 }, DPSolve.solveMaxMonotonePath(new double[2][2], new int[] { 0, 1 }));
	}
}
