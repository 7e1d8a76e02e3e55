/*
 * Checks the evaluator's rules on plain expressions with no variable rows: precedence, chains,
 * signs, groups, factorials, angle units, division by zero and rounding. Refused input is checked
 * by the exact exception message.
 */
package bim.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;
import org.junit.After;
import org.junit.Test;

public class EvaluationRulesTest {

	/** Parses and evaluates as main does, with x bound to 0, without rounding. */
	static double evaluate(String strExpression) throws Exception {
		ParsedOperands parsOperands = CalculatorStaticFunctions.parseOperands(strExpression);
		return CalculatorStaticFunctions.executeCalculation(parsOperands.getOperands(), 0.0,
			parsOperands.getFactorials(), new Vector());
	}

	static void assertRefused(String strExpression, String strMessage) {
		try {
			evaluate(strExpression);
			fail(strExpression + " was evaluated");
		} catch (Exception excep) {
			assertEquals(strMessage, excep.getMessage());
		}
	}

	@After
	public void restoreSettings() {
		// blnUnitDegrees and intFloatingPointDigits are static and outlive a test, so degrees and
		// two digits are put back after each one.
		CalculatorStaticFunctions.blnUnitDegrees = true;
		CalculatorStaticFunctions.intFloatingPointDigits = 2;
	}

	@Test
	public void precedenceAndLeftToRightChains() throws Exception {
		assertEquals(50.0, evaluate("2+3*4^2"), 0.0);
		// Operators of one level chain left to right, ^ included: 2^3^2 is (2^3)^2 = 64, not 2^9 =
		// 512, and 2^3*4 is 8*4 = 32.
		assertEquals(64.0, evaluate("2^3^2"), 0.0);
		assertEquals(5.0, evaluate("10-3-2"), 0.0);
		assertEquals(32.0, evaluate("2^3*4"), 0.0);
		assertEquals(2.0, evaluate("12/3/2"), 0.0);
		assertEquals(1.0, evaluate("7-2*3"), 0.0);
	}

	@Test
	public void signs() throws Exception {
		// A minus after an operator or before a group acts as a sign: 3*-2+1 is -6+1.
		assertEquals(-5.0, evaluate("3*-2+1"), 0.0);
		assertEquals(-5.0, evaluate("-(2+3)"), 0.0);
		assertEquals(-1.0, evaluate("-2+1"), 0.0);
		assertEquals(-6.0, evaluate("2*(-3)"), 0.0);
	}

	@Test
	public void nestedGroups() throws Exception {
		assertEquals(15.0, evaluate("((2+3)*(4-1))"), 0.0);
		assertEquals(12.0, evaluate("2*(3+(4-1))"), 0.0);
		assertEquals(9.0, evaluate("(1+2)*3"), 0.0);
	}

	@Test
	public void factorials() throws Exception {
		assertEquals(120.0, evaluate("5!"), 0.0);
		assertEquals(6.0, evaluate("(2+1)!"), 0.0);
		assertEquals(8.0, evaluate("3!+2"), 0.0);
		assertEquals(1.0, evaluate("0!"), 0.0);
		// Factorial needs a whole, non-negative number, so 2.5 and -3 are refused with these
		// messages.
		assertRefused("2.5!", "Error. Attempted factorial on a non-integer.");
		assertRefused("(1-4)!", "Error. Attempted factorial on a negative integer.");
	}

	@Test
	public void functionsInDegreesAndRadians() throws Exception {
		// Degrees are the default: sin(30) is 0.5, and atan(1) gives 45.
		assertEquals(0.5, evaluate("sin(30)"), 1e-12);
		assertEquals(45.0, evaluate("atan(1)"), 1e-12);
		assertEquals(4.0, evaluate("1+sqrt(9)"), 0.0);
		CalculatorStaticFunctions.blnUnitDegrees = false;
		assertEquals(Math.sin(30), evaluate("sin(30)"), 1e-12);
		assertEquals(Math.PI / 4, evaluate("atan(1)"), 1e-12);
	}

	@Test
	public void divisionByZeroGivesNaN() throws Exception {
		// Division by zero yields NaN rather than infinity, and the NaN carries through the later
		// + and * steps.
		assertTrue(Double.isNaN(evaluate("1/0")));
		assertTrue(Double.isNaN(evaluate("1/0+5")));
		assertTrue(Double.isNaN(evaluate("2+(4/0)*3")));
	}

	@Test
	public void roundsToFloatingPointDigits() throws Exception {
		assertEquals(3.14, CalculatorStaticFunctions.roundToFloatingPointDigits(3.14159), 0.0);
		// With two digits, 0.125 gives 0.12, not 0.13. With zero digits, 3.14159 becomes 3.0.
		assertEquals(0.12, CalculatorStaticFunctions.roundToFloatingPointDigits(0.125), 0.0);
		CalculatorStaticFunctions.intFloatingPointDigits = 4;
		assertEquals(3.1416, CalculatorStaticFunctions.roundToFloatingPointDigits(3.14159), 0.0);
		CalculatorStaticFunctions.intFloatingPointDigits = 0;
		assertEquals(3.0, CalculatorStaticFunctions.roundToFloatingPointDigits(3.14159), 0.0);
	}
}
