package bim.calculator;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

/**
 * Subclasses draw onto bufImage and redraw any area this class whites out, through
 * repaintRectangle. This class keeps a green outline that follows the mouse and sends a copy of
 * the outlined area to the magnify frame.
 */
abstract class MagnifyCanvas extends Canvas implements MouseListener, MouseMotionListener {

// Variables.
	volatile int intPreviousX = -1;
	/**
	 * An intPreviousX of -1 means no outline is drawn. It is only set after bufImage exists, so
	 * the other intPrevious fields count only while it is not -1.
	 */
	volatile int intPreviousY = -1;
	volatile int intPreviousWidth = -1;
	volatile int intPreviousHeight = -1;
	volatile int intMagnifyWidth = 50;
	volatile int intMagnifyHeight = 50;
	volatile BufferedImage bufImage;
	volatile Graphics bufImageGraph;
	volatile MagnifyFrame frameMagnify;
	volatile boolean blnMouseEntered = true;

// Constructor.
	MagnifyCanvas (MagnifyFrame frameMagnify) {
		super();
		this.frameMagnify = frameMagnify;
		addMouseListener(this);
		addMouseMotionListener(this);
	}

// Abstract method to be implemented.
	public abstract void repaintRectangle (int intX, int intY, int intWidth, int intHeight);

// Method to initialize canvas.
	public void initializeCanvas() {
		Dimension d = getSize();
		// The buffer uses the size at the time of this call, so the canvas must already be laid
		// out. BufferedImage rejects a zero width or height, and later resizes do not reallocate
		// the buffer.
		bufImage = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_ARGB);
		bufImageGraph = bufImage.getGraphics();
		repaint();
	}

// Method to set magnify dimensions.
	public void setMagnifyDimensions (int intWidth, int intHeight) {
		intMagnifyWidth = intWidth;
		intMagnifyHeight = intHeight;
	}
	
// MouseListener methods.
	@Override
	public void mouseEntered (MouseEvent me) {
		blnMouseEntered = true;
	}
	@Override
	public void mouseExited (MouseEvent me) {
		blnMouseEntered = false;
		// Mouse exited event, so erase previous magnifier rectangle.
		if (intPreviousX == -1)
			return;
		Color colSaved = bufImageGraph.getColor();
		bufImageGraph.setColor(Color.white);
		// drawRect covers width+1 by height+1 pixels, so the erase is one pixel larger to remove
		// the whole outline.
		bufImageGraph.fillRect(intPreviousX, intPreviousY, intPreviousWidth + 1, intPreviousHeight + 1);
		// Repaint rectangle.
		repaintRectangle(intPreviousX, intPreviousY, intPreviousWidth + 1, intPreviousHeight + 1);
		// Repaint canvas.
		repaint();
		// Reset previous rectangle position.
		intPreviousX = -1;
	}
	@Override
	public void mousePressed (MouseEvent me) {}
	@Override
	public void mouseReleased (MouseEvent me) {}
	@Override
	public void mouseClicked (MouseEvent me) {}

// MouseMotionListener method #2 to be implemented.
	@Override
	public void mouseMoved (MouseEvent me) {
		// Find magnify bounds.
		Point p = me.getPoint();
		// Find magnifier rectangle bounds.
		int x = p.x;
		int y = p.y;
		// The rectangle is centred on the mouse. A mouse at (30, 40) with 50x50 gives (5, 15). On
		// a 200-wide canvas, a mouse at x=190 gives 165, which is clamped to 150.
		x -= intMagnifyWidth/2;
		y -= intMagnifyHeight/2;
		// Do boundary checks.
		if (x < 0) {
			x = 0;
		} else if (x > getSize().width - intMagnifyWidth) {
			x = getSize().width - intMagnifyWidth;
		}
		if (y < 0) {
			y = 0;
		} else if (y > getSize().height - intMagnifyHeight) {
			y = getSize().height - intMagnifyHeight;
		}
		int intNewMagnifyWidth = intMagnifyWidth;
		// A magnify size larger than the canvas is cut to the canvas size at 0, or getSubimage
		// would reach outside the image.
		if (intMagnifyWidth > getSize().width) {
			x = 0;
			intNewMagnifyWidth = getSize().width;
		}
		int intNewMagnifyHeight = intMagnifyHeight;
		if (intMagnifyHeight > getSize().height) {
			y = 0;
			intNewMagnifyHeight = getSize().height;
		}
		// Paint magnifier rectangle.
		if (bufImage != null) {
			Color colSaved = bufImageGraph.getColor();
			// The old outline is erased and its area redrawn before the copy below, so the
			// magnified image does not contain it.
			if (intPreviousX != -1) {
				// White previous rectangle over saved image.
				bufImageGraph.setColor(Color.white);
				bufImageGraph.fillRect(intPreviousX, intPreviousY, intPreviousWidth + 1, intPreviousHeight + 1);
				repaintRectangle(intPreviousX, intPreviousY, intPreviousWidth + 1, intPreviousHeight + 1);
				// Repaint same area on canvas.
				repaint(intPreviousX, intPreviousY, intPreviousWidth + 1, intPreviousHeight + 1);
			}
			// Set magnify frame canvas.
			BufferedImage bufIm = bufImage.getSubimage(x, y, intNewMagnifyWidth, intNewMagnifyHeight);
			// The copy is TYPE_INT_RGB, so any alpha is dropped.
			BufferedImage bufNew = deepCopy(bufIm); // The new subimage is tied to the old buffered image, so deep-copy it to lose that link.
			frameMagnify.magnifyImage(bufNew);
			// Draw new rectangle.
			if (blnMouseEntered) {
				// The new outline is drawn only after the copy is taken, so it never appears
				// magnified.
				bufImageGraph.setColor(Color.green);
				bufImageGraph.drawRect(x, y, intNewMagnifyWidth, intNewMagnifyHeight);
			}
			// Reset color.
			bufImageGraph.setColor(colSaved);
			// Repaint canvas.
			repaint(x, y, intNewMagnifyWidth + 1, intNewMagnifyHeight + 1);
			// Set new previous magnifier rectangle position.
			intPreviousX = x;
			intPreviousY = y;
			intPreviousWidth = intNewMagnifyWidth;
			intPreviousHeight = intNewMagnifyHeight;
		}
	}

// MouseMotionListener method #1 to be ignored.
	@Override
	public void mouseDragged (MouseEvent me) {}

// deepCopy method to remove BufferedImages tied to other images.
	public static BufferedImage deepCopy (BufferedImage bufIm) {
		// getRGB returns pixels as default sRGB ARGB ints, whatever the source type.
		int[] intPixelArray = bufIm.getRGB(0, 0, bufIm.getWidth(), bufIm.getHeight(), null, 0, bufIm.getWidth());
		int[] intPixelArrayCopy = new int[intPixelArray.length];
		System.arraycopy(intPixelArray, 0, intPixelArrayCopy, 0, intPixelArray.length);
		BufferedImage bufCopy = new BufferedImage(bufIm.getWidth(), bufIm.getHeight(), BufferedImage.TYPE_INT_RGB);
		bufCopy.setRGB(0,0, bufCopy.getWidth(), bufCopy.getHeight(), intPixelArrayCopy, 0, bufCopy.getWidth());
		return bufCopy;
	}
}
