/*
 * Runs CalculatorStaticFunctions.main and compares what it prints. The first argument is the
 * expression, and the second, when given, is the value of x.
 */
package bim.calculator;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class CommandLineTest {

	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Output goes to a buffer, and System.out is restored in finally, so a throwing main
		// cannot leave the stream redirected.
		System.setOut(new PrintStream(bytes, true));
		try {
			CalculatorStaticFunctions.main(args);
		} finally {
			System.setOut(out);
		}
		return bytes.toString().trim();
	}

	@Test
	public void printsTheRoundedResult() {
		assertEquals("50.0", run("2+3*4^2"));
		assertEquals("0.33", run("1/3"));
	}

	@Test
	public void bindsXToTheSecondArgument() {
		assertEquals("10.0", run("x^2+1", "3"));
	}

	@Test
	public void refusesAnInvalidCharacter() {
		assertEquals("Invalid expression.", run("2?3"));
		assertEquals("Invalid expression.", run("2?3", "1"));
	}

	@Test
	public void refusesXWithoutAValue() {
		assertEquals("No value for 'x' was specified.", run("x+1"));
		assertEquals("No value for 'x' was specified.", run("sin(x)"));
	}

	@Test
	public void takesTwoParameterFunctionsAndNamesHoldingAnX() {
		assertEquals("1024.0", run("pow(2, 10)", "0"));
		// exp contains an x, yet it needs no x value.
		assertEquals("2.72", run("exp(1)"));
		assertEquals("1.0", run("pow(1.0000000000000000000000001,2)", "0"));
	}
}
