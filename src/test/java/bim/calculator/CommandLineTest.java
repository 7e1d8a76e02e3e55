package bim.calculator;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class CommandLineTest {

	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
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
	}
}
