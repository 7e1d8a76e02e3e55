/*
 * Drives the shared calculator window as a user would, by sending key presses through its
 * dispatchKeyEvent and mouse clicks to its variable canvas, then checks row text, caret and
 * selection. Each test starts from empty rows with the execute row, index 26, selected. One test
 * builds a separate short canvas to check selection when not every row fits.
 */
package bim.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import org.junit.Before;
import org.junit.Test;

public class CalculatorWindowTest {

	CalculatorExecutor calculator;
	VariableCanvas canvas;

	@Before
	public void startCalculator() throws Exception {
		calculator = CalculatorTestSupport.start();
		canvas = calculator.canvasVariables;
		// start empties the rows but leaves the selection wherever the last test put it, so each
		// test reselects the execute row here.
		canvas.intSelectedVariable = 26;
	}

	void key(int intKeyCode, char chrKey) {
		// Each key is a KEY_PRESSED event with the canvas as source, handed straight to the
		// calculator's dispatchKeyEvent; type sends characters with VK_UNDEFINED, control sends
		// key codes with CHAR_UNDEFINED.
		calculator.dispatchKeyEvent(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, intKeyCode, chrKey));
	}

	void type(String strKeys) {
		for (int i=0; i<strKeys.length(); i++)
			key(KeyEvent.VK_UNDEFINED, strKeys.charAt(i));
	}

	void control(int intKeyCode) {
		key(intKeyCode, KeyEvent.CHAR_UNDEFINED);
	}

	String row(int i) {
		return ((VariableCanvas.VariableExpression) canvas.vecVariables.elementAt(i)).getExpression();
	}

	void click(int intX, int intY) {
		canvas.mouseClicked(new MouseEvent(canvas, MouseEvent.MOUSE_CLICKED, 0, 0, intX, intY, 1, false));
	}

	@Test
	public void startOpensTheWindowWithRowsAToZAndTheExecuteRowSelected() {
		assertTrue(calculator.isShowing());
		assertEquals(26, canvas.getVariables().size());
		assertEquals("a", ((VariableCanvas.VariableExpression) canvas.getVariables().firstElement()).getVariable());
		assertEquals("z", ((VariableCanvas.VariableExpression) canvas.getVariables().lastElement()).getVariable());
		assertEquals(26, CalculatorTestSupport.intSelectedAtStart);
	}

	@Test
	public void keysEditTheSelectedRowAtTheCaret() {
		type("12+3");
		assertEquals("12+3", canvas.getExecuteExpression().getExpression());
		// After typing 12+3 the caret is at 4. Two LEFTs put it at 2, so BACK_SPACE removes the
		// '2' and leaves the caret at 1. DELETE then removes the '+', RIGHT moves past the '3',
		// and of '?5' only the 5 is inserted, giving 135.
		control(KeyEvent.VK_LEFT);
		control(KeyEvent.VK_LEFT);
		control(KeyEvent.VK_BACK_SPACE);
		assertEquals("1+3", canvas.getExecuteExpression().getExpression());
		control(KeyEvent.VK_DELETE);
		control(KeyEvent.VK_RIGHT);
		type("?5");
		assertEquals("135", canvas.getExecuteExpression().getExpression());
		// A key from a text field is left to the field.
		calculator.dispatchKeyEvent(new KeyEvent(new TextField(), KeyEvent.KEY_PRESSED, 0, 0, 0, '7'));
		assertEquals("135", canvas.getExecuteExpression().getExpression());

		control(KeyEvent.VK_UP);
		type("7");
		assertEquals("7", row(25));
		control(KeyEvent.VK_UP);
		control(KeyEvent.VK_UP);
		// Two more UPs reach row 23. A typed 9 leaves that row empty, yet the DOWN arrow landing
		// on 24 shows the selection did reach 23.
		type("9");
		assertEquals("", row(23));
		control(KeyEvent.VK_DOWN);
		assertEquals(24, canvas.intSelectedVariable);
	}

	@Test
	public void aClickSelectsTheRowUnderIt() {
		VariableCanvas.VariableExpression varC = (VariableCanvas.VariableExpression) canvas.vecVariables.elementAt(2);
		click(2, varC.intYPosition + canvas.intCharHeight / 2);
		assertEquals(2, canvas.intSelectedVariable);
		type("4");
		assertEquals("4", row(2));
		click(2, canvas.executeVariable.intYPosition + canvas.intCharHeight / 2);
		assertEquals(26, canvas.intSelectedVariable);
	}

	@Test
	public void calculateReadsTheRowsInOrder() throws Exception {
		// a is 2, and b is a*3+x = 7 at x = 1. The execute row then gives 7 + 1/3, rounded to the
		// default two digits as 7.33.
		CalculatorTestSupport.setRow(0, "2");
		CalculatorTestSupport.setRow(1, "a*3+x");
		CalculatorTestSupport.setRow(26, "b+x/3");
		assertEquals(7.33, CalculatorStaticFunctions.calculate(1.0, canvas, calculator), 0.0);
	}

	@Test
	public void aTypedTwoParameterFunctionComputes() throws Exception {
		CalculatorTestSupport.setRow(0, "5");
		type("max(a, 3)");
		assertEquals("max(a, 3)", canvas.getExecuteExpression().getExpression());
		assertEquals(5.0, CalculatorStaticFunctions.calculate(0.0, canvas, calculator), 0.0);
	}

	@Test
	public void backspaceAtTheFirstShownCharacterScrollsBack() {
		StringBuilder strLong = new StringBuilder();
		for (int i=0; i<300; i++)
			strLong.append(i % 10);
		type(strLong.toString());
		VariableCanvas.VariableExpression varExecute = canvas.executeVariable;
		assertTrue(varExecute.intCharIndexStartDisplay > 0);
		// The caret now sits on the first shown character. BACK_SPACE must delete the hidden
		// character before it: if intCaret were 250, character 249 is removed and the typed '+'
		// takes its place.
		while (varExecute.intCharIndex > varExecute.intCharIndexStartDisplay)
			control(KeyEvent.VK_LEFT);
		int intCaret = varExecute.intCharIndex;
		control(KeyEvent.VK_BACK_SPACE);
		type("+");
		strLong.setCharAt(intCaret - 1, '+');
		assertEquals(strLong.toString(), varExecute.getExpression());
	}

	@Test
	public void aShortWindowKeepsTheSelectionOnItsRows() throws Exception {
		Frame frame = new Frame();
		VariableCanvas canvasShort = new VariableCanvas(calculator.frameMagnify);
		frame.add(canvasShort);
		// A 310-pixel-high frame fits fewer than the 26 letter rows. initializeCanvas runs once
		// the frame is shown.
		frame.setSize(300, 310);
		frame.setVisible(true);
		try {
			canvasShort.initializeCanvas();
			CalculatorTestSupport.waitFor(() -> canvasShort.executeVariable != null);
			int intRows = canvasShort.vecVariables.size();
			assertTrue(intRows < 26);
			// The band between the last row and the execute row selects nothing.
			canvasShort.mouseClicked(new MouseEvent(canvasShort, MouseEvent.MOUSE_CLICKED, 0, 0, 2,
				intRows * canvasShort.intCharHeight, 1, false));
			assertEquals(26, canvasShort.intSelectedVariable);
			// From the execute row, UP goes to the last row that fits, intRows - 1, not to 25, and
			// DOWN returns to 26.
			canvasShort.arrowUp();
			assertEquals(intRows - 1, canvasShort.intSelectedVariable);
			canvasShort.arrowDown();
			assertEquals(26, canvasShort.intSelectedVariable);
		} finally {
			frame.dispose();
		}
	}
}
