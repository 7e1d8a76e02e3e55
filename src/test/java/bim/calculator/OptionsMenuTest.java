/*
 * Opens each Options menu dialog on its own thread through CalculatorTestSupport, fills its fields
 * and presses its buttons. Bad input must keep the dialog open, and good input must change the
 * static settings or both magnify canvases. The toggle items open no dialog, so they are called
 * directly on the test thread.
 */
package bim.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class OptionsMenuTest {

	CalculatorExecutor calculator;

	@Before
	public void startCalculator() throws Exception {
		calculator = CalculatorTestSupport.start();
	}

	@After
	public void restoreSettings() {
		// The calculator and the static settings outlive each test, so degrees, two digits and
		// 50x50 magnifier sizes are put back afterwards.
		CalculatorStaticFunctions.blnUnitDegrees = true;
		CalculatorStaticFunctions.intFloatingPointDigits = 2;
		calculator.canvasVariables.setMagnifyDimensions(50, 50);
		calculator.frameGraph.canvasGraph.setMagnifyDimensions(50, 50);
	}

	double execute(String strExpression) throws Exception {
		CalculatorTestSupport.setRow(26, strExpression);
		// calculate at x = 0 returns the execute row's value, rounded to the current number of
		// digits.
		return CalculatorStaticFunctions.calculate(0.0, calculator.canvasVariables, calculator);
	}

	@Test
	public void setMagnifierRectangleDimensionsSetsBothCanvases() throws Exception {
		CalculatorExecutor.MagnifierRectangleDimensionsDialog dialog = CalculatorTestSupport.openMenu(
			calculator.menuOptionsSetMagnifierRectangleDimensions, CalculatorExecutor.MagnifierRectangleDimensionsDialog.class);
		// An empty width, a fractional height and a zero height are each refused. The dialog stays
		// open, and both canvases keep 50x50.
		String[][] strRefused = { { "", "40" }, { "80", "4.5" }, { "80", "0" } };
		for (String[] strSizes : strRefused) {
			dialog.txtMagnifyWidth.setText(strSizes[0]);
			dialog.txtMagnifyHeight.setText(strSizes[1]);
			CalculatorTestSupport.press(dialog, dialog.btnSetDimensions);
			assertTrue(dialog.isShowing());
		}
		assertEquals(50, calculator.canvasVariables.intMagnifyWidth);
		assertEquals(50, calculator.frameGraph.canvasGraph.intMagnifyHeight);

		// The width field still holds 80 from the last refused pair, so only the height needs
		// fixing to get 80x40 on both canvases.
		dialog.txtMagnifyHeight.setText("40");
		CalculatorTestSupport.press(dialog, dialog.btnSetDimensions);
		CalculatorTestSupport.awaitMenu();
		MagnifyCanvas[] canvases = { calculator.canvasVariables, calculator.frameGraph.canvasGraph };
		for (MagnifyCanvas canvas : canvases) {
			assertEquals(80, canvas.intMagnifyWidth);
			assertEquals(40, canvas.intMagnifyHeight);
		}
	}

	@Test
	public void setDegreesOrRadiansSwitchesUnitsAndCancelKeepsThem() throws Exception {
		CalculatorExecutor.DegreesOrRadiansDialog dialog = CalculatorTestSupport.openMenu(
			calculator.menuOptionsSetDegreesOrRadians, CalculatorExecutor.DegreesOrRadiansDialog.class);
		dialog.cbUnitDegrees.setState(false);
		CalculatorTestSupport.press(dialog, dialog.btnSetUnits);
		CalculatorTestSupport.awaitMenu();
		// In radians, sin(30) is Math.sin of 30 radians, compared after the same rounding that
		// calculate applies.
		assertEquals(CalculatorStaticFunctions.roundToFloatingPointDigits(Math.sin(30)), execute("sin(30)"), 0.0);

		dialog = CalculatorTestSupport.openMenu(
			calculator.menuOptionsSetDegreesOrRadians, CalculatorExecutor.DegreesOrRadiansDialog.class);
		// Reopened, the checkbox shows the current radians setting. Checking it and then pressing
		// Cancel must leave radians in place.
		assertFalse(dialog.cbUnitDegrees.getState());
		dialog.cbUnitDegrees.setState(true);
		CalculatorTestSupport.press(dialog, dialog.btnCancel);
		CalculatorTestSupport.awaitMenu();
		assertFalse(CalculatorStaticFunctions.blnUnitDegrees);
	}

	@Test
	public void setFloatingPointDigitsChangesTheRounding() throws Exception {
		CalculatorExecutor.FloatingPointDigitsDialog dialog = CalculatorTestSupport.openMenu(
			calculator.menuOptionsSetFloatingPointDigits, CalculatorExecutor.FloatingPointDigitsDialog.class);
		// A negative digit count is refused and keeps the dialog open. Four digits then give 1/3
		// as 0.3333.
		dialog.txtFloatingPointDigits.setText("-1");
		CalculatorTestSupport.press(dialog, dialog.btnSetFloatingPointDigits);
		assertTrue(dialog.isShowing());
		dialog.txtFloatingPointDigits.setText("4");
		CalculatorTestSupport.press(dialog, dialog.btnSetFloatingPointDigits);
		CalculatorTestSupport.awaitMenu();
		assertEquals(0.3333, execute("1/3"), 0.0);
	}

	@Test
	public void insertFunctionPutsTheEntryIntoTheSelectedRow() throws Exception {
		calculator.canvasVariables.intSelectedVariable = 26;
		CalculatorExecutor.InsertFunctionDialog dialog = CalculatorTestSupport.openMenu(
			calculator.menuOptionsInsertFunction, CalculatorExecutor.InsertFunctionDialog.class);
		// Pressing Insert with nothing selected in the list leaves the dialog open.
		CalculatorTestSupport.press(dialog, dialog.btnInsertFunction);
		assertTrue(dialog.isShowing());
		for (int i=0; i<dialog.lstFunctions.getItemCount(); i++)
			if (dialog.lstFunctions.getItem(i).equals("sqrt( )"))
				dialog.lstFunctions.select(i);
		CalculatorTestSupport.press(dialog, dialog.btnInsertFunction);
		CalculatorTestSupport.awaitMenu();
		// The execute row was empty, so the inserted entry becomes its whole text.
		assertEquals("sqrt( )", calculator.canvasVariables.getExecuteExpression().getExpression());
	}

	@Test
	public void togglesShowAHiddenFrameAndHideAShownOne() {
		MenuItem[] items = { calculator.menuOptionsToggleMagnifyFrame, calculator.menuOptionsToggleGraphFrame };
		Frame[] frames = { calculator.frameMagnify, calculator.frameGraph };
		for (int i=0; i<items.length; i++) {
			frames[i].setVisible(false);
			// The first call shows the hidden frame, and the second hides it again.
			calculator.actionPerformed(new ActionEvent(items[i], ActionEvent.ACTION_PERFORMED, items[i].getLabel()));
			assertTrue(frames[i].isShowing());
			calculator.actionPerformed(new ActionEvent(items[i], ActionEvent.ACTION_PERFORMED, items[i].getLabel()));
			assertFalse(frames[i].isShowing());
		}
	}
}
