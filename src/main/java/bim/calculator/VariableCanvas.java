package bim.calculator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Vector;

class VariableCanvas
extends MagnifyCanvas
implements MouseListener, Printable
{
	/**
	 * The outer canvas, used by the inner classes as the shared lock and as the repaint target.
	 */
	volatile VariableCanvas refThis;
	
	volatile Vector vecVariables = new Vector();
	
	volatile VariableExpression executeVariable;
	
	volatile FontMetrics fMetrWidth;
	
	volatile int intCharHeight = -1;
	
	volatile int intSelectedVariable = -1;
	
	/**
	 * Started in the constructor. It polls every 500 ms while nothing is selected, which holds
	 * until initializeCanvas2 runs.
	 */
	volatile CursorFlashThread cursorFlashThr = new CursorFlashThread();
	
	//constructor
	VariableCanvas(MagnifyFrame frm)
	{
		super(frm);
		
		refThis = this;
		
		this.cursorFlashThr.start();
		
		this.addMouseListener(this);
	}
	
	/** A single variable row with its expression */
	class VariableExpression
	{
		//the alphabetic variable name
		volatile String strVariable;
		
		//the Y position of the expression, in pixels.
		volatile int intYPosition = -1;
		
		//variable defined as an expression
		volatile String strExpression = "";
		
		/**
		 * Index of the first expression character drawn, i.e. the horizontal scroll. intCharIndex
		 * is the caret, from 0 to the expression length.
		 */
		volatile int intCharIndexStartDisplay = 0;
		volatile int intCharIndex = 0;
		
		//constructor
		VariableExpression(char chrName, int intYPos)
		{
			//assign variable
			strVariable = String.valueOf(chrName);
			
			//assign y-position
			intYPosition = intYPos;
		}
		
		/**returns the variable name*/
		public String getVariable() { return strVariable; }
		
		/**returns the variable expression*/
		public String getExpression() { return strExpression; }
		
		/** insert character */
		public void insertChar(char chrToInsert)
		{
			//terminate if x variable
			if(strVariable.equals("x")) return;
			
			synchronized(refThis)
			{
			
				//erase the cursor first
				eraseCursor();
				
				//concatenate
				strExpression = 
					strExpression.substring(0,intCharIndex)+
					String.valueOf(chrToInsert)+
					strExpression.substring(intCharIndex);
				
				//increment caret
				intCharIndex ++;
				
				//determine if need to increment start display index
				if(
					fMetrWidth.stringWidth(strVariable+" = "+
						strExpression.substring(
							intCharIndexStartDisplay,
							intCharIndex)) >=
					refThis.getSize().width)
				{
					intCharIndexStartDisplay += 7;
				}
				
				//repaint
				this.repaint(bufImageGraph);
				
				//refresh
				refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
			}
		}
		
		/**deletes the current character at the caret position*/
		public void deleteChar()
		{
			synchronized(refThis)
			{
				//terminate already at end
				if(intCharIndex >= strExpression.length()) return;
				
				//delete
				strExpression = 
					strExpression.substring(0,intCharIndex)+
					strExpression.substring(intCharIndex+1);
				
				//repaint
				this.repaint(bufImageGraph);
				
				//refresh
				refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
			}
		}
		
		/**deletes the character left of the caret*/
		public void backspaceChar()
		{
			synchronized(refThis)
			{
				//terminate if already at start
				if(intCharIndex == 0) return;
				
				//backspace
				strExpression = 
					strExpression.substring(0,intCharIndex-1)+
					strExpression.substring(intCharIndex);
				
				//decrement caret
				intCharIndex --;
				
				//if caret shows offscreen, scroll back as the left arrow does
				if(intCharIndex < intCharIndexStartDisplay)
					intCharIndexStartDisplay = Math.max(0,intCharIndexStartDisplay-5);
				
				//repaint
				this.repaint(bufImageGraph);
				
				//refresh
				refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
			}
		}
		
		/**left arrow*/
		public void arrowLeft()
		{
			synchronized(refThis)
			{
				//terminate if already at start
				if(intCharIndex == 0) return;
			
				//decrement caret
				intCharIndex --;
				
				//if caret shows offscreen, repaint
				if(intCharIndex < intCharIndexStartDisplay)
				{
					//decrement start display caret
					intCharIndexStartDisplay -= 5;
					
					//if underflow
					if(intCharIndexStartDisplay < 0)
					{
						intCharIndexStartDisplay = 0;
					}
					
					//repaint
					this.repaint(bufImageGraph);
					
					//refresh
					refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
				}
			}
		}
		
		/**right arrow*/
		public void arrowRight()
		{
			synchronized(refThis)
			{
				//terminate if already at end
				if(intCharIndex == strExpression.length()) return;
				
				//increment caret
				intCharIndex ++;
				
				//if caret shows offscreen, repaint
				if(
					fMetrWidth.stringWidth(strVariable+" = "+
						strExpression.substring(
							intCharIndexStartDisplay,
							intCharIndex)) >=
					refThis.getSize().width)
				{
					//increment start display caret
					intCharIndexStartDisplay += 5;
					
					//if overflow
					if(intCharIndexStartDisplay >= strExpression.length())
					{
						// Keeps the substring start within the expression so the redraw does not
						// start past its end.
						intCharIndexStartDisplay = strExpression.length()-1;
					}
					
					//repaint
					this.repaint(bufImageGraph);
					
					//refresh
					refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
				}
			}
		}
		
		/** repaint */
		public void repaint(Graphics g)
		{
			synchronized(refThis)
			{
				//reference old object prior to replacing with the new one
				Color colFore = g.getColor();
				
				//erase background
				g.setColor(Color.white);
				// Clears the whole row first, so shorter text leaves no leftover pixels.
				g.fillRect(0,intYPosition,refThis.getSize().width,intCharHeight);
				
				//draw text in black
				g.setColor(Color.black);
				
				//draw variable
				int intXPos = 0;
				g.drawString(strVariable,intXPos,(intYPosition+intCharHeight)-5);
				intXPos += fMetrWidth.stringWidth(strVariable);
				
				// " = " is drawn piece by piece, but its widths add up to the prefix the caret
				// code measures with stringWidth(strVariable+" = ").
				g.drawString(" ",intXPos,(intYPosition+intCharHeight)-5);
				intXPos += fMetrWidth.stringWidth(" ");
				
				g.drawString("=",intXPos,(intYPosition+intCharHeight)-5);
				intXPos += fMetrWidth.stringWidth("=");
				
				g.drawString(" ",intXPos,(intYPosition+intCharHeight)-5);
				intXPos += fMetrWidth.stringWidth(" ");
				
				//write the expression one character at a time to
				//avoid implicit filling of correct letters
				String strExpressionDisplay =
					strExpression.substring(intCharIndexStartDisplay);
				
				for(int i=0;i<strExpressionDisplay.length();i++)
				{
					g.drawString(
						String.valueOf(strExpressionDisplay.charAt(i)),
						intXPos,(intYPosition+intCharHeight)-5);
				
					intXPos += fMetrWidth.stringWidth(
						String.valueOf(strExpressionDisplay.charAt(i)));
				}
				
				
				//return old object
				g.setColor(colFore);
			}
		}
		
		/** position the caret accordingly to match the cursor click position */
		public void clickCharIndex(int intClickXPos)
		{
			synchronized(refThis)
			{
				//if in variable name area
				if(intClickXPos <
					fMetrWidth.stringWidth(strVariable+" = ")
					)
				{
					//go to start of expression
					intCharIndexStartDisplay = 0;
					intCharIndex = 0;
					
					//repaint
					this.repaint(bufImageGraph);
					
					//refresh
					refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
					
					//terminate
					return;
				}
				
				// The click x, made relative to where the expression text begins.
				int intXPos = intClickXPos -
					fMetrWidth.stringWidth(strVariable+" = ");
				
				int i;
				// Each shown character's width is subtracted in turn. The loop stops at the
				// character whose right edge passes the click, and the caret goes before it.
				for(i=0;i<strExpression.length()-intCharIndexStartDisplay;i++)
				{
					//decrement the current width from intXPos
					intXPos -= fMetrWidth.stringWidth(
						strExpression.substring(intCharIndexStartDisplay+i,intCharIndexStartDisplay+i+1));
					
					//if the intXPos place is less than zero, end
					if(intXPos < 0)
					{
						break;
					}
				}
				
				//set the caret position
				intCharIndex = intCharIndexStartDisplay + i;
				
				//check for overflows
				if(intCharIndex >= strExpression.length())
					intCharIndex = strExpression.length();
				
				//repaint
				this.repaint(bufImageGraph);
				
				//refresh
				refThis.repaint(0,intYPosition,refThis.getSize().width,intCharHeight);
			}
		}
	}
	
	class CursorFlashThread
	extends Thread
	{
		/**
		 * Ticks every 50 ms and toggles the caret every 15 ticks, so it blinks about every 750 ms.
		 * The loop never ends.
		 */
		public void run()
		{
			//toggle blip
			boolean booBlip = true;
			
			//current interval
			int intInterval = 0;
			
			//maximum interval
			int intIntervalMax = 15;
			
			while(true)
			{
				//wait while nothing is selected
				if(intSelectedVariable == -1)
				{
					//sleep before checking again
					try{Thread.sleep(500);}catch(Exception ex){}
					
					//continue
					continue;
				}
				
				//increment interval
				intInterval ++;
				
				//sleep for a while
				try{Thread.sleep(50);}catch(Exception ex){}
				
				// Holds the canvas lock so the caret pixels are not drawn while an edit is
				// changing the same row.
				synchronized(refThis)
				{
					//if executing is cursored
					if(intSelectedVariable == 26)
					{
						//if at thresh
						if(intInterval == intIntervalMax)
						{
							//reset
							intInterval = 0;
							
							//get the width position
							int intXPos = fMetrWidth.stringWidth(
								executeVariable.strVariable+" = "+
								executeVariable.strExpression.substring(
									executeVariable.intCharIndexStartDisplay,
									executeVariable.intCharIndex));
							
							//reference old object before replacing with
							//new one
							Color colFore = refThis.bufImageGraph.getColor();
							
							//if on, draw
							if(booBlip == true)
							{
								//draw vertical black line at tracker
								refThis.bufImageGraph.setColor(Color.black);
								refThis.bufImageGraph.fillRect(
									intXPos,executeVariable.intYPosition,
									1,intCharHeight);
							}else //draw background but in white
							{
								//erase vertical line at tracker
								refThis.bufImageGraph.setColor(Color.white);
								refThis.bufImageGraph.fillRect(
									intXPos,executeVariable.intYPosition,
									1,intCharHeight);
							}
							
							
							//return old object
							refThis.bufImageGraph.setColor(colFore);
							
							//refresh
							refThis.repaint(
								intXPos,executeVariable.intYPosition,
								1,intCharHeight);
							
							//toggle
							booBlip = !booBlip;
						}
					}else //variable is cursored
					{
						//if reach max interval
						if(intInterval == intIntervalMax)
						{
							//reset
							intInterval = 0;
							
							//get selected variable
							VariableExpression varExpress = 
								(VariableExpression)
								vecVariables.elementAt(intSelectedVariable);
							
							//get the width position
							int intXPos = fMetrWidth.stringWidth(
								varExpress.strVariable+" = "+
								varExpress.strExpression.substring(
									varExpress.intCharIndexStartDisplay,
									varExpress.intCharIndex));
							
							//reference old object before replacing with
							//new one
							Color colFore = refThis.bufImageGraph.getColor();
							
							//if on, draw
							if(booBlip == true)
							{
								//draw vertical black line at tracker
								refThis.bufImageGraph.setColor(Color.black);
								refThis.bufImageGraph.fillRect(
									intXPos,varExpress.intYPosition,
									1,intCharHeight);
							}else //draw background but in white
							{
								//erase vertical line at tracker
								refThis.bufImageGraph.setColor(Color.white);
								refThis.bufImageGraph.fillRect(
									intXPos,varExpress.intYPosition,
									1,intCharHeight);
							}
							
							
							//return old object
							refThis.bufImageGraph.setColor(colFore);
							
							//refresh
							refThis.repaint(
								intXPos,varExpress.intYPosition,
								1,intCharHeight);
							
							//toggle
							booBlip = !booBlip;
						}
					}
				}
			}
		}
	}
	
	public void repaintRectangle(int x, int y, int width, int height)
	{
		// Rows are full canvas width, so only their vertical extent decides whether they intersect
		// the area. Matching rows are redrawn into the buffer and then refreshed on screen.
		Rectangle rectMod = new Rectangle(x,y,width,height);
		
		//for all regular variables
		for(int i=0;i<vecVariables.size();i++)
		{
			//get the variable expression
			VariableExpression varExpress = (VariableExpression)vecVariables.elementAt(i);
			
			//if intersects, then repaint the variable.
			if (rectMod.intersects(
				new Rectangle(0,varExpress.intYPosition,getSize().width,intCharHeight)))
			{
				//repaint
				varExpress.repaint(bufImageGraph);
				
				//refresh
				refThis.repaint(0,varExpress.intYPosition,refThis.getSize().width,intCharHeight);
			}
		}
		
		//for executing variable
		//if intersects, then repaint the variable.
		if ((executeVariable != null) && (rectMod.intersects(
			new Rectangle(0,executeVariable.intYPosition,getSize().width,intCharHeight))))
		{
			//repaint
			executeVariable.repaint(bufImageGraph);
			
			//refresh
			refThis.repaint(0,executeVariable.intYPosition,refThis.getSize().width,intCharHeight);
		}
		
	}
	
	public void initializeCanvas()
	{
		//initialize frame
		super.initializeCanvas();
	}
	
	public void initializeCanvas2()
	{
		//initialize the variables
		Dimension dimSize = getSize();
		
		// Two row heights are held back at the bottom for the execute row. Rows stop at 'z' (codes
		// 97 to 122), e.g. height 400 and row height 20 gives 18 rows, 'a' to 'r'.
		int intCharAllocate = (dimSize.height/intCharHeight)-2;
		for(int i=0; i<intCharAllocate && (i+97) <= 122;i++)
		{
			//create
			VariableExpression varExpression = new VariableExpression((char)(i+97),i*intCharHeight);
			
			//repaint
			varExpression.repaint(bufImageGraph);
			
			//refresh
			refThis.repaint(0,varExpression.intYPosition,refThis.getSize().width,intCharHeight);
			
			//store
			vecVariables.addElement(varExpression);
		}
		
		//create execute variable
		executeVariable = new VariableExpression(' ',dimSize.height-(intCharHeight*2));
		
		//repaint
		executeVariable.repaint(bufImageGraph);
		
		//refresh
		refThis.repaint(0,executeVariable.intYPosition,refThis.getSize().width,intCharHeight);
		
		//initialize selected
		intSelectedVariable = 26;
	}
	
	
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
    throws PrinterException
	{
      	// Everything fits on one page, and the print system stops asking once this returns
      	// NO_SUCH_PAGE.
      	if (pageIndex > 0) 
		{
			  return NO_SUCH_PAGE;
     	}else
		{
      	  	//get reference to graphics2D from Graphics.
		  Graphics2D g2d = (Graphics2D ) g;
	
		  //translate to imageable region location
		  g2d.translate( pageFormat.getImageableX(), pageFormat.getImageableY() );
		  
		  //repaint all the variables in g.
		  for(int i=0; i<vecVariables.size();i++)
		  {
		  	//get the variable expression
		  	VariableExpression varExpress = (VariableExpression)vecVariables.elementAt(i);
			
			//repaint
			varExpress.repaint(g);
		  }
		  
		  //repaint the executing variable
		  executeVariable.repaint(g);
		  
          return PAGE_EXISTS;
     	}
	}

	/**
	 * Returns the canvas's own Vector, not a copy.
	 */
	public Vector getVariables() { return vecVariables; }
	
	public VariableExpression getExecuteExpression() { return executeVariable; }
	
	public void insertFunction(String strFunction)
	{
		// Each character goes through insertChar, so each one scrolls and redraws the row as if
		// typed.
		for(int i=0;i<strFunction.length();i++)
			insertChar(strFunction.charAt(i));
	}
	
	public void insertChar(char chrProcess)
	{
		//if on execution cursor
		if(intSelectedVariable == 26)
		{
			//insert the character
			executeVariable.insertChar(chrProcess);
		}else //send insertion to selected expression
		{
			//get selected variable
			VariableExpression varExpress = (VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//insert char
			varExpress.insertChar(chrProcess);
		}
	}
	
	public void deleteChar()
	{
		//if on execution cursor
		if(intSelectedVariable == 26)
		{
			//delete the character
			executeVariable.deleteChar();
		}else //send deletion to selected expression
		{
			//get selected variable
			VariableExpression varExpress = (VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//delete char
			varExpress.deleteChar();
		}
	}
	
	public void backspaceChar()
	{
		//if on execution cursor
		if(intSelectedVariable == 26)
		{
			//backspace
			executeVariable.backspaceChar();
		}else //send deletion to selected expression
		{
			//get selected variable
			VariableExpression varExpress = (VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//backspace
			varExpress.backspaceChar();
		}
	}
	
	public synchronized void arrowUp()
	{
		//if already selected on top, terminate
		if (intSelectedVariable == 0) return;
		
		//erase cursor first
		eraseCursor();
		
		//select one row up; the last row is above the execute row
		if (intSelectedVariable == 26)
			intSelectedVariable = vecVariables.size()-1;
		else
			intSelectedVariable --;
	}
	
	public synchronized void arrowDown()
	{
		//if already selected on execute, terminate
		if (intSelectedVariable == 26) return;
		
		//erase cursor first
		eraseCursor();
		
		//select one row downward; the execute row is below the last row
		if (intSelectedVariable == vecVariables.size()-1)
			intSelectedVariable = 26;
		else
			intSelectedVariable ++;
	}
	
	public synchronized void arrowLeft()
	{
		//erase cursor
		eraseCursor();
		
		//if fill execution expression
		if (intSelectedVariable == 26)
		{
			executeVariable.arrowLeft();
		}else //fill variable
		{
			//get selected variable
			VariableExpression varExpress = (VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//move sideways
			varExpress.arrowLeft();
		}
	}
	
	public synchronized void arrowRight()
	{
		//erase cursor
		eraseCursor();
		
		//if fill execution expression
		if (intSelectedVariable == 26)
		{
			executeVariable.arrowRight();
		}else //fill variable
		{
			//get selected variable
			VariableExpression varExpress = (VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//move sideways
			varExpress.arrowRight();
		}
	}
	
	/**mouse methods*/
	public void mouseEntered(MouseEvent ev)
	{
	}
	
	public void mouseExited(MouseEvent ev)
	{
	}
	
	public void mousePressed(MouseEvent ev)
	{
	}
	
	public void mouseReleased(MouseEvent ev)
	{
	}
	
	public void mouseClicked(MouseEvent ev)
	{
		synchronized(refThis)
		{
			//get click position
			Point pntPoint = ev.getPoint();
			
			//get x position
			int intXPos = pntPoint.x;
			
			//get y position absolute
			int intYPos = pntPoint.y;
			
			//get canvas size
			Dimension dimSize = getSize();
			
			//erase cursor first
			eraseCursor();
			
			//if in execute range
			if(intYPos > dimSize.height-(intCharHeight*2))
			{
				//set to execute
				executeVariable.clickCharIndex(intXPos);
				
				//set selected variable to execute
				intSelectedVariable = 26;
				
				//terminate
				return;
			}
			
			//get y position relative to all variables
			intYPos = intYPos/intCharHeight;
			
			//terminate if below the last row
			if(intYPos >= vecVariables.size()) return;
			
			//set selected variable
			intSelectedVariable = intYPos;
			
			//get variable expression
			VariableExpression varExpression =
				(VariableExpression)
				vecVariables.elementAt(intSelectedVariable);
			
			//position the cursor according to the mouse click
			varExpression.clickCharIndex(intXPos);
		}
	}
	
	/**
	 * Paints a one-pixel white column at the selected row's caret, in the buffer and on screen. It
	 * relies on intSelectedVariable still naming the row that owns that caret.
	 */
	public void eraseCursor()
	{
		//determine if on variable or executing variable
		
		//initialize string parameters
		String strVariable;
		String strExpression;
		int intCharIndexStartDisplay = -1;
		int intCharIndex = -1;
		int intYPosition = -1;
		
		//get parameters
		if (intSelectedVariable == 26) //executing variable
		{
			// Matches the execute row's name, which is built from ' ', so the measured caret x
			// lines up with the blinking caret.
			strVariable = " ";
			strExpression = executeVariable.strExpression;
			intCharIndexStartDisplay = executeVariable.intCharIndexStartDisplay;
			intCharIndex = executeVariable.intCharIndex;
			intYPosition = executeVariable.intYPosition;
		}else //regular variable
		{
			//get selected variable
			VariableExpression varExpression = (VariableExpression)vecVariables.elementAt(intSelectedVariable);
			
			strVariable = varExpression.strVariable;
			strExpression = varExpression.strExpression;
			intCharIndexStartDisplay = varExpression.intCharIndexStartDisplay;
			intCharIndex = varExpression.intCharIndex;
			intYPosition = varExpression.intYPosition;
		}
		
		//get the position of the interval
		int intXPos = fMetrWidth.stringWidth(strVariable+" = "+
			strExpression.substring(
				intCharIndexStartDisplay,intCharIndex));
		
		//reference old object before replacing with new one
		Color colFore = bufImageGraph.getColor();
		
		//draw to off-screen graphics
		bufImageGraph.setColor(Color.white);
		bufImageGraph.fillRect(intXPos,intYPosition,1,intCharHeight);
		
		//return old object
		bufImageGraph.setColor(colFore);
		
		//refresh to onscreen
		repaint(intXPos,intYPosition,1,intCharHeight);
	}
	
	public void paint(Graphics g)
	{
		// Nothing can be drawn until the inherited off-screen image exists, so an early paint
		// shows nothing and leaves the rows uncreated.
		if (bufImage == null) return;
		
		//compute character height if not yet computed
		if (fMetrWidth == null)
		{
			// The font metrics are only known once a Graphics is available, so the first paint
			// sets them and builds the rows. Later paints skip this because fMetrWidth is no
			// longer null.
			fMetrWidth = g.getFontMetrics();
			// Five pixels of padding per row. The text baseline sits five pixels above the row's
			// bottom edge, e.g. font height 15 gives a 20 pixel row with its baseline at y+15.
			intCharHeight = fMetrWidth.getHeight()+5;
			
			//initialize variables
			initializeCanvas2();
		}
		
		g.drawImage(bufImage,0,0,null);
	}
}
