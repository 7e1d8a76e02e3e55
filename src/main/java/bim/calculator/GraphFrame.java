package bim.calculator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Graphs the execute expression of the variable canvas over x, and shows the value of the last
 * executed expression.
 */
class GraphFrame extends Frame {

// Variables.
	volatile VariableCanvas canvasVariables;
	volatile GraphCanvas canvasGraph;
	volatile Label labExecutedValue = new Label("Executed Expression Value:");

// Constructor, creates frame.
	GraphFrame (MagnifyFrame frameMagnify, VariableCanvas canvasVariables) {
		super("Graph Frame");
		this.canvasVariables = canvasVariables;
		canvasGraph = new GraphCanvas(frameMagnify);
		// Set the icon image to an empty buffered image.
		BufferedImage bufIconImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		setIconImage(bufIconImage);
		// Add window listener for window closing event.
		addWindowListener (new WindowAdapter() {
			@Override
			public void windowClosing (WindowEvent we) {
				// Hiding instead of disposing keeps the frame and its graph for reuse.
				setVisible(false);
			}
		});
		// Add the graph canvas and the executed value below it.
		add("Center", canvasGraph);
		add("South", labExecutedValue);
		// Set size.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(d.width/2, d.height/2);
	}

// Method to initialize GraphCanvas.
	public void initializeFrame() {
		// Must run once the frame is laid out, like MagnifyFrame.initializeFrame.
		canvasGraph.initializeCanvas();
		// Start from white and the axes, so the magnifier never copies an empty image.
		canvasGraph.drawAxes();
		canvasGraph.bufGraphImage = MagnifyCanvas.deepCopy(canvasGraph.bufImage);
	}

// Method to show the value of the executed expression.
	public void setExecutedExpressionValue (double dblValue) {
		labExecutedValue.setText("Executed Expression Value: " + dblValue);
	}

// Method to graph the execute expression, with x and y from -10 to 10.
	public void graph() {
		canvasGraph.drawAxes();
		Graphics g = canvasGraph.bufImageGraph;
		Color colSaved = g.getColor();
		g.setColor(Color.blue);
		int intWidth = canvasGraph.bufImage.getWidth();
		// intPreviousY of Integer.MIN_VALUE marks a gap, so the next point starts a new line.
		int intPreviousY = Integer.MIN_VALUE;
		for (int i=0; i<intWidth; i++) {
			// Column i stands for x = i*20/width - 10.
			double dblX = i * 20.0 / intWidth - 10.0;
			double dblY;
			try {
				dblY = CalculatorStaticFunctions.calculate(dblX, canvasVariables, this);
			} catch (Exception excep) {
				// calculate has shown its dialog already, so stop rather than show it once a
				// column. Any other failure, such as x! at a non-integer x, is a gap.
				if ("return".equals(excep.getMessage()))
					break;
				dblY = Double.NaN;
			}
			if (Double.isNaN(dblY) || Double.isInfinite(dblY)) {
				intPreviousY = Integer.MIN_VALUE;
				continue;
			}
			int intY = canvasGraph.yToPixel(dblY);
			if (intPreviousY == Integer.MIN_VALUE)
				g.drawLine(i, intY, i, intY);
			else
				g.drawLine(i - 1, intPreviousY, i, intY);
			intPreviousY = intY;
		}
		// Reset color.
		g.setColor(colSaved);
		// Keep a copy of the graph for repaintRectangle, then repaint the canvas.
		canvasGraph.bufGraphImage = MagnifyCanvas.deepCopy(canvasGraph.bufImage);
		canvasGraph.repaint();
	}

// Graph Canvas class, that will display the graph, magnify it and be able to print itself.
	class GraphCanvas extends MagnifyCanvas implements Printable {

		/**
		 * A copy of the drawn graph without the magnifier outline.
		 */
		volatile BufferedImage bufGraphImage;

		GraphCanvas (MagnifyFrame frameMagnify) {
			super(frameMagnify);
		}

	// Method to convert y to its pixel row, with 10 at the top and -10 at the bottom.
		public int yToPixel (double dblY) {
			return (int) Math.round((10.0 - dblY) * bufImage.getHeight() / 20.0);
		}

	// Method to paint the image white with the axes through the origin.
		public void drawAxes() {
			Color colSaved = bufImageGraph.getColor();
			bufImageGraph.setColor(Color.white);
			bufImageGraph.fillRect(0, 0, bufImage.getWidth(), bufImage.getHeight());
			bufImageGraph.setColor(Color.black);
			int intAxisX = (int) Math.round(bufImage.getWidth() / 2.0);
			int intAxisY = yToPixel(0.0);
			bufImageGraph.drawLine(intAxisX, 0, intAxisX, bufImage.getHeight());
			bufImageGraph.drawLine(0, intAxisY, bufImage.getWidth(), intAxisY);
			bufImageGraph.setColor(colSaved);
		}

	// MagnifyCanvas method to redraw the graph in an area that was whited out.
		@Override
		public void repaintRectangle (int intX, int intY, int intWidth, int intHeight) {
			bufImageGraph.drawImage(bufGraphImage, intX, intY, intX + intWidth, intY + intHeight,
				intX, intY, intX + intWidth, intY + intHeight, null);
		}

	// Printable method print.
		public int print (Graphics g, PageFormat pf, int pageIndex)
				throws PrinterException {
			// The graph prints as one page, at its pixel size from the imageable origin.
			if (pageIndex > 0)
				return Printable.NO_SUCH_PAGE;
			g.drawImage(bufImage, (int) pf.getImageableX(), (int) pf.getImageableY(), null);
			return Printable.PAGE_EXISTS;
		}

	// paint method to draw buffered image.
		@Override
		public void paint (Graphics g) {
			if (bufImage == null)
				return;
			g.drawImage(bufImage, 0, 0, null);
		}
	}
}
