/*
 * Checks the graph frame through the calculator's menus: the executed-value label, the plotted
 * curve's pixels, one-page printing of all three canvases, and the magnifier outline following the
 * mouse. Pixel tests read GraphCanvas.bufImage directly, where x and y run from -10 to 10 across
 * its width and height.
 */
package bim.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import org.junit.Before;
import org.junit.Test;

public class GraphFrameTest {

	CalculatorExecutor calculator;
	GraphFrame.GraphCanvas canvasGraph;

	@Before
	public void startCalculator() throws Exception {
		calculator = CalculatorTestSupport.start();
		canvasGraph = calculator.frameGraph.canvasGraph;
	}

	void graph(String strExpression) throws Exception {
		CalculatorTestSupport.setRow(26, strExpression);
		// Graph Expression runs on the menu thread. A null from openMenu means no MessageDialog
		// appeared before the action finished.
		assertEquals(null, CalculatorTestSupport.openMenu(calculator.menuFileGraphExpression, MessageDialog.class));
	}

	/** Counts the graph's pixels of a colour from (x0, y0) to (x1, y1), clipped to the image. */
	int count(Color col, int x0, int y0, int x1, int y1) {
		BufferedImage bufImage = canvasGraph.bufImage;
		int intCount = 0;
		// Colours are compared on their low 24 bits, so the alpha byte that getRGB adds does not
		// matter.
		for (int x = Math.max(0, x0); x <= Math.min(bufImage.getWidth() - 1, x1); x++)
			for (int y = Math.max(0, y0); y <= Math.min(bufImage.getHeight() - 1, y1); y++)
				if ((bufImage.getRGB(x, y) & 0xFFFFFF) == (col.getRGB() & 0xFFFFFF))
					intCount++;
		return intCount;
	}

	int countNear(Color col, int intX, int intY) {
		// A 3x3 box around the point tolerates a one-pixel rounding difference.
		return count(col, intX - 1, intY - 1, intX + 1, intY + 1);
	}

	@Test
	public void executeExpressionShowsTheValueInTheGraphFrame() throws Exception {
		CalculatorTestSupport.setRow(0, "2");
		// With a = 2 and x entered as 3, a*x+1 gives 7.0. The later Cancel leaves that label
		// unchanged.
		CalculatorTestSupport.setRow(26, "a*x+1");
		CalculatorExecutor.InputRealNumberDialog dialog = CalculatorTestSupport.openMenu(
			calculator.menuFileExecuteExpression, CalculatorExecutor.InputRealNumberDialog.class);
		dialog.txtInput.setText("3");
		CalculatorTestSupport.press(dialog, dialog.btnEnter);
		CalculatorTestSupport.awaitMenu();
		assertTrue(calculator.frameGraph.isShowing());
		assertEquals("Executed Expression Value: 7.0", calculator.frameGraph.labExecutedValue.getText());

		dialog = CalculatorTestSupport.openMenu(
			calculator.menuFileExecuteExpression, CalculatorExecutor.InputRealNumberDialog.class);
		dialog.txtInput.setText("5");
		CalculatorTestSupport.press(dialog, dialog.btnCancel);
		CalculatorTestSupport.awaitMenu();
		assertEquals("Executed Expression Value: 7.0", calculator.frameGraph.labExecutedValue.getText());
	}

	@Test
	public void graphExpressionDrawsTheCurve() throws Exception {
		graph("x/2");
		int intWidth = canvasGraph.bufImage.getWidth();
		int intHeight = canvasGraph.bufImage.getHeight();
		assertTrue(countNear(Color.blue, intWidth / 2, intHeight / 2) > 0);
		// Column 0.7*width is x = 4, where x/2 = 2 maps to row (10-2)/20 = 0.4 of the height. The
		// centre column has no blue at that row, because the curve is at 0 there.
		assertTrue(countNear(Color.blue, (int) Math.round(intWidth * 0.7), (int) Math.round(intHeight * 0.4)) > 0);
		assertEquals(0, countNear(Color.blue, intWidth / 2, (int) Math.round(intHeight * 0.4)));

		// Neighbouring points are joined, so a steep curve crosses every row.
		graph("5*x");
		for (int y = 0; y < intHeight; y++)
			assertTrue("row " + y, count(Color.blue, 0, y, intWidth, y) > 0);

		// An empty q row plots nothing and brings up no message dialog, yet the black axes are
		// still drawn.
		graph("q*x");
		assertEquals(0, count(Color.blue, 0, 0, intWidth, intHeight));
		assertTrue(countNear(Color.black, intWidth / 2, intHeight / 2) > 0);
	}

	@Test
	public void eachCanvasPrintsOnePage() throws Exception {
		// Each print call gets the graphics of a fresh 1000x1000 image and a default PageFormat,
		// and only page 0 may exist.
		Printable[] printables = { calculator.canvasVariables, canvasGraph, calculator.frameMagnify.mCanvas };
		for (Printable printable : printables) {
			Graphics g = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB).getGraphics();
			assertEquals(Printable.PAGE_EXISTS, printable.print(g, new PageFormat(), 0));
			assertEquals(Printable.NO_SUCH_PAGE, printable.print(g, new PageFormat(), 1));
		}
	}

	@Test
	public void theMagnifierFollowsTheMouseOverTheGraph() throws Exception {
		graph("x/2");
		// The plain graph is copied before the mouse moves, so it can be compared once the outline
		// is gone.
		BufferedImage bufGraph = MagnifyCanvas.deepCopy(canvasGraph.bufImage);
		int intX = canvasGraph.getWidth() / 2;
		int intY = canvasGraph.getHeight() / 2;
		canvasGraph.mouseMoved(new MouseEvent(canvasGraph, MouseEvent.MOUSE_MOVED, 0, 0, intX, intY, 0, false));
		// The axes cross in the outlined area, so its copy shows black in the magnify frame.
		BufferedImage bufMagnified = calculator.frameMagnify.mCanvas.bufImage;
		int intBlack = 0;
		for (int x = 0; x < bufMagnified.getWidth(); x++)
			if (bufMagnified.getRGB(x, bufMagnified.getHeight() / 2 + 5) == Color.black.getRGB())
				intBlack++;
		assertTrue(intBlack > 0);
		int intOldX = canvasGraph.intPreviousX;
		int intOldY = canvasGraph.intPreviousY;
		// The outline's corner pixel, at intPreviousX and intPreviousY, is green.
		assertTrue(count(Color.green, intOldX, intOldY, intOldX, intOldY) > 0);

		// Moving away must restore the whole old rectangle, edges included, to match the copy
		// taken before.
		canvasGraph.mouseMoved(new MouseEvent(canvasGraph, MouseEvent.MOUSE_MOVED, 0, 0, 5, 5, 0, false));
		for (int x = intOldX; x <= intOldX + canvasGraph.intMagnifyWidth; x++)
			for (int y = intOldY; y <= intOldY + canvasGraph.intMagnifyHeight; y++)
				assertEquals(bufGraph.getRGB(x, y), canvasGraph.bufImage.getRGB(x, y));
	}
}
