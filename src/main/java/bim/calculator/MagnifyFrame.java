package bim.calculator;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * Shows the latest region sent by MagnifyCanvas, stretched over its own canvas.
 */
class MagnifyFrame extends Frame {
	
// Variables.
	volatile MagnifyFrameCanvas mCanvas = new MagnifyFrameCanvas();

// Constructor, creates frame.
	MagnifyFrame() {
		super("Magnifier Frame");
		// Set the icon image to an empty buffered image.
		BufferedImage bufIconImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		setIconImage(bufIconImage);
		// Add window listener for window closing event.
		addWindowListener (new WindowAdapter() {
			@Override
			public void windowClosing (WindowEvent we) {
				// Hiding instead of disposing keeps the frame and its canvas buffer for reuse.
				setVisible(false);
			}
		});
		// Add the canvas showing the magnified image.
		add("Center", mCanvas);
		// Set size.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		setSize(d.width/2, d.height/2);
	}

// Method to initialize MagnifyFrameCanvas.
	public void initializeFrame() {
		// Must run once the frame is laid out. magnifyImage fails while mCanvas.bufImage is null.
		mCanvas.initializeCanvas();
	}

// Method to set magnified image in mCanvas.
	public void magnifyImage (BufferedImage bufIm) {
		// Scale the magnified image to fit the canvas, using the Graphics2D scale function.
		// First calculate scale factors.
		double dblScaleX = mCanvas.bufImage.getWidth() / (double) bufIm.getWidth();
		double dblScaleY = mCanvas.bufImage.getHeight() / (double) bufIm.getHeight();
		// Scale the graphics and draw the image.
		Graphics2D gScalable = (Graphics2D) mCanvas.bufImage.getGraphics();
		gScalable.scale(dblScaleX, dblScaleY);
		gScalable.drawImage(bufIm, 0, 0, null);
		gScalable.dispose();
		// Repaint the canvas.
		mCanvas.repaint();
	}

// Magnify Frame Canvas class, that will display the magnified image and be able to print itself.
	class MagnifyFrameCanvas extends Canvas implements Printable {
		
		volatile BufferedImage bufImage;

	// Method to initialize canvas.
		public void initializeCanvas() {
			// Get new buffered image.
			Dimension d = getSize();
			bufImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		}

	// Printable method print.
		// Implementation of the Printable interface.
		public int print (Graphics g, PageFormat pf, int pageIndex)
				throws PrinterException {
			// Everything prints as one page.
			if (pageIndex > 0)
				return Printable.NO_SUCH_PAGE;
			else {
				Graphics2D g2d = (Graphics2D) g;
				// Translate at the top left corner of the imageable area of the page of paper.
				double x0 = pf.getImageableX();
				double y0 = pf.getImageableY();
				// The image is printed at its pixel size from the imageable origin, not scaled to
				// the page.
				g2d.translate(x0, y0);
				// Let paint(Graphics g) method take over the drawing.
				paint(g);
				return Printable.PAGE_EXISTS;
			}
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
