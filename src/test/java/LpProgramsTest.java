/*
 * Runs TestLp1 to TestLp3 from the working directory and compares each program's whole printout,
 * the objective value and the optimal x1 and x2 to six decimals, character for character.
 */
import static org.junit.Assert.assertEquals;

import cj.test.Fixtures;

import java.io.File;

import org.junit.Test;

public class LpProgramsTest {
	private static String run(String program) {
		return Fixtures.run(new File("."), program).output;
	}

	@Test
	public void eachProgramPrintsItsOptimum() {
		assertEquals("Value of objective function: 3.000000\nx1     1.000000\nx2     2.000000\n", run("TestLp1"));
		assertEquals("Value of objective function: 119.625000\nx1     9.562500\nx2     2.875000\n", run("TestLp2"));
		assertEquals("Value of objective function: 58.800000\nx1     9.200000\nx2     2.400000\n", run("TestLp3"));
	}
}
