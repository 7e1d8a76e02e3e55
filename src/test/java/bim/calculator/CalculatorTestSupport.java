package bim.calculator;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.function.BooleanSupplier;

/**
 * Starts the calculator once per test run, as its main does, and drives its rows and menus.
 */
class CalculatorTestSupport {

	static CalculatorExecutor calculator;
	static int intSelectedAtStart;
	static Thread threadMenu;

	/** Starts the program on first use: every start adds a key dispatcher. */
	static synchronized CalculatorExecutor start() throws Exception {
		if (calculator == null) {
			CalculatorExecutor.main(new String[0]);
			for (Frame frame : Frame.getFrames())
				if (frame instanceof CalculatorExecutor)
					calculator = (CalculatorExecutor) frame;
			assertNotNull("main opened no calculator window", calculator);
			waitFor(() -> calculator.canvasVariables.executeVariable != null);
			intSelectedAtStart = calculator.canvasVariables.intSelectedVariable;
		}
		// Each test starts from empty rows.
		for (int i=0; i<=26; i++)
			setRow(i, "");
		return calculator;
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i=0; i<200 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Sets row i (0 is 'a', 26 the execute row) with the caret at its start. */
	static void setRow(int i, String strExpression) {
		VariableCanvas canvas = calculator.canvasVariables;
		VariableCanvas.VariableExpression varExpr = (i == 26) ? canvas.executeVariable
			: (VariableCanvas.VariableExpression) canvas.vecVariables.elementAt(i);
		varExpr.strExpression = strExpression;
		varExpr.intCharIndex = 0;
		varExpr.intCharIndexStartDisplay = 0;
	}

	/** Clicks a menu item on its own thread, as its modal dialog blocks it; null when none opens. */
	static <T extends Dialog> T openMenu(MenuItem item, Class<T> type) throws Exception {
		threadMenu = new Thread(() -> calculator.actionPerformed(
			new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
		threadMenu.start();
		for (int i=0; i<200 && threadMenu.isAlive(); i++) {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					return type.cast(window);
			Thread.sleep(50);
		}
		awaitMenu();
		return null;
	}

	static void press(ActionListener dialog, Button button) {
		dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
	}

	/** Waits for the menu action to finish once its dialog has closed. */
	static void awaitMenu() throws Exception {
		threadMenu.join(20000);
		assertTrue("the menu action did not finish", !threadMenu.isAlive());
	}
}
