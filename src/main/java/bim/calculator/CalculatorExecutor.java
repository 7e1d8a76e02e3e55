/*
 * Runs the calculator's main window and its menus, and builds the graph frame and magnify frame
 * that share its variable canvas. main creates the window, then the graph frame, sizes everything
 * to the screen, and briefly shows the two helper frames while they initialize. Key presses
 * anywhere in the application pass through dispatchKeyEvent, which turns editing keys, arrow keys
 * and accepted characters into edits on the variable canvas. Menu choices reach actionPerformed,
 * which opens one of the inner modal dialogs. Unless that dialog was cancelled, actionPerformed
 * copies its result into the canvases, the graph frame or the static settings of
 * CalculatorStaticFunctions. Each dialog is sized from the outer frame's screenDim, checks its own
 * fields, and reports back through a cancelIt flag that is read after show returns.
 */
package bim.calculator;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Suppresses deprecation warnings, which the Dialog.show() calls in actionPerformed and in the
 * print error path would otherwise raise.
 */
@SuppressWarnings(value = "deprecation")
class CalculatorExecutor
    extends Frame implements KeyEventDispatcher, ActionListener
{
    /**
     * Screen size, assigned once in main. Every inner dialog constructor reads it, so building a
     * dialog before main sets it throws a NullPointerException.
     */
    volatile Dimension screenDim;

    /**
     * Menu items are matched by object identity in actionPerformed, so each must be the same
     * instance that was registered with addActionListener in the constructor.
     */
    volatile Menu menuFile = new Menu("File");
    volatile MenuItem menuFileExecuteExpression = new MenuItem("Execute Expression");
    volatile MenuItem menuFileGraphExpression = new MenuItem("Graph Expression");
    volatile MenuItem menuFilePrint = new MenuItem("Print");
    volatile MenuItem menuFileExit = new MenuItem("Exit");

    volatile Menu menuOptions = new Menu("Options");
    volatile MenuItem menuOptionsSetMagnifierRectangleDimensions =
        new MenuItem("Set Magnifier Rectangle Dimensions");
    volatile MenuItem menuOptionsSetDegreesOrRadians =
        new MenuItem("Set Degrees or Radians");
    volatile MenuItem menuOptionsSetFloatingPointDigits =
        new MenuItem("Set Floating Point Digits");
    volatile MenuItem menuOptionsInsertFunction =
        new MenuItem("Insert Function");
    volatile MenuItem menuOptionsToggleMagnifyFrame =
        new MenuItem("Toggle Magnify Frame Visibility");
    volatile MenuItem menuOptionsToggleGraphFrame =
        new MenuItem("Toggle Graph Frame Visibility");

    /**
     * Left null by the constructor and assigned in main just after the window is built.
     * actionPerformed dereferences it in several branches.
     */
    volatile GraphFrame frameGraph;
    /**
     * Field initializers run in textual order, so this frame must be declared before
     * canvasVariables, which receives it in its constructor; swapping the two would pass null.
     */
    volatile MagnifyFrame frameMagnify = new MagnifyFrame();
    volatile VariableCanvas canvasVariables =
        new VariableCanvas(frameMagnify);

    public static void main(String[] args)
    {
        // The window is made visible before the helper frames are initialized, so the canvas
        // already has its on-screen size when they start.
        try
        {
            // create and show this Frame.
            CalculatorExecutor calculatorExecutor = new CalculatorExecutor();
            // graph frame uses the magnify frame and variable canvas of the
            // calculator frame, so it is created after the calculator frame.
            calculatorExecutor.frameGraph =
                new GraphFrame(calculatorExecutor.frameMagnify,
                    calculatorExecutor.canvasVariables);
            // For example, a 1920x1080 screen gives a 1920x1040 window, and dialogs placed at
            // 480,270 with size 960x540.
            calculatorExecutor.screenDim =
                Toolkit.getDefaultToolkit().getScreenSize();
            calculatorExecutor.setSize(
                calculatorExecutor.screenDim.width,
                calculatorExecutor.screenDim.height - 40);
            calculatorExecutor.setVisible(true);

            // Forces the canvas to be laid out again at the window's final size before it is first
            // repainted.
            calculatorExecutor.canvasVariables.invalidate();
            calculatorExecutor.canvasVariables.validate();
            calculatorExecutor.canvasVariables.repaint();

            // the graph and magnify frames are shown while they are
            // initialized and hidden again afterwards.
            calculatorExecutor.frameGraph.setVisible(true);
            // Initialization runs in the order magnify frame, variable canvas, graph frame, while
            // both helper frames are still visible.
            calculatorExecutor.frameMagnify.setVisible(true);
                calculatorExecutor.frameMagnify.initializeFrame();
                    calculatorExecutor.canvasVariables.initializeCanvas();
                calculatorExecutor.frameGraph.initializeFrame();
            calculatorExecutor.frameGraph.setVisible(false);
            calculatorExecutor.frameMagnify.setVisible(false);

            // repaint the variable canvas after the other two frames
            // are initialized.
            calculatorExecutor.canvasVariables.repaint();
        }
        catch(Exception excep)
        {
            // Any startup failure is only printed, so the window may stay on screen in a partly
            // initialized state.
            excep.printStackTrace();
        }
    }

    /**
     * Builds the title, icon, close handling, layout, key dispatcher and menus, but sets no size
     * or visibility; main does that.
     */
    CalculatorExecutor()
    {
        super("BIM Calculator");
        // A 1x1 TYPE_INT_RGB image starts with all pixels zero, so the window icon is a single
        // black pixel.
        setIconImage(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent windowEvent)
            {
                // Closing the main window ends the whole program, including the graph and magnify
                // frames.
                System.exit(0);
            }
        });

        // layout widgets.
        add("Center", canvasVariables);

        // receive key events for the variable canvas.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);

        // This window is the one listener for every menu item; actionPerformed tells them apart by
        // event source.
        menuFile.add(menuFileExecuteExpression);
        menuFileExecuteExpression.addActionListener(this);
        menuFile.add(menuFileGraphExpression);
        menuFileGraphExpression.addActionListener(this);
        menuFile.add(menuFilePrint);
        menuFilePrint.addActionListener(this);
        menuFile.add(menuFileExit);
        menuFileExit.addActionListener(this);

        menuOptions.add(menuOptionsSetMagnifierRectangleDimensions);
        menuOptionsSetMagnifierRectangleDimensions.addActionListener(this);
        menuOptions.add(menuOptionsSetDegreesOrRadians);
        menuOptionsSetDegreesOrRadians.addActionListener(this);
        menuOptions.add(menuOptionsSetFloatingPointDigits);
        menuOptionsSetFloatingPointDigits.addActionListener(this);
        menuOptions.add(menuOptionsInsertFunction);
        menuOptionsInsertFunction.addActionListener(this);
        menuOptions.add(menuOptionsToggleMagnifyFrame);
        menuOptionsToggleMagnifyFrame.addActionListener(this);
        menuOptions.add(menuOptionsToggleGraphFrame);
        menuOptionsToggleGraphFrame.addActionListener(this);

        MenuBar menuBar = new MenuBar();
        menuBar.add(menuFile);
        menuBar.add(menuOptions);
        setMenuBar(menuBar);
    }

    /**
     * Registered with the global KeyboardFocusManager, so it sees key events for every component
     * in the application, including the helper frames and dialogs. Returning true tells the
     * manager the event is handled and stops any further dispatch.
     */
    public boolean dispatchKeyEvent(KeyEvent keyEvent)
    {
        // text components handle their own key events.
        Object objEventSource = keyEvent.getSource();
        if(objEventSource instanceof TextField)
            return false;
        if(objEventSource instanceof TextArea)
            return false;
        // Only KEY_PRESSED events cause edits. KEY_TYPED and KEY_RELEASED events from non-text
        // components still reach the final return true and are consumed.
        if(keyEvent.getID() == KeyEvent.KEY_PRESSED)
        {
            char keyChar = keyEvent.getKeyChar();

            int keyCode = keyEvent.getKeyCode();
            // The special keys are checked by key code first, so Delete, Backspace and the arrows
            // never reach the character path below.
            if(keyCode == KeyEvent.VK_DELETE)
            {
                canvasVariables.deleteChar();
            }
            else if(keyCode == KeyEvent.VK_BACK_SPACE)
            {
                canvasVariables.backspaceChar();
            }
            else if(keyCode == KeyEvent.VK_UP)
            {
                canvasVariables.arrowUp();
            }
            else if(keyCode == KeyEvent.VK_DOWN)
            {
                canvasVariables.arrowDown();
            }
            else if(keyCode == KeyEvent.VK_LEFT)
            {
                canvasVariables.arrowLeft();
            }
            else if(keyCode == KeyEvent.VK_RIGHT)
            {
                canvasVariables.arrowRight();
            }
            else
            {
            try
            {
            // The key is wrapped as a one-character string and inserted only if it is not '?' and
            // validateExpression accepts it. Any exception from validation is printed and the key
            // is dropped.
            if((keyChar != '?') &&
                CalculatorStaticFunctions.validateExpression(String.valueOf(keyChar)))
            {
                canvasVariables.insertChar(keyChar);
            }
            }
            catch(Exception excep)
            {
                excep.printStackTrace();
            }
            }
        }
        return true;
    }

    /**
     * Each branch handles one menu item. The dialog branches block in show() because the dialogs
     * are modal, then read cancelIt and return early when the user cancelled.
     */
    public void actionPerformed(
        ActionEvent actionEvent)
    {
        Object objActionSource = actionEvent.getSource();

        if(objActionSource == menuFileExecuteExpression)
        {
            try
            {
            // Constructing this dialog needs screenDim, so this branch must not run before main
            // has set it.
            InputRealNumberDialog dialog = new InputRealNumberDialog(
                this, "Execute Expression X Variable Dialog", "Enter a value for x:", "Compute");
            dialog.show();
            // Cancelling returns before the graph frame is shown and before anything is
            // calculated.
            if(dialog.cancelIt)
                return;
            // Show graph frame before the calculation has begun.
            frameGraph.setVisible(true);
            // parse input expression for executing and graphing.
            double dblExecuteResult = CalculatorStaticFunctions.calculate(
                dialog.getRealNumber(), canvasVariables, this);
            // The computed value goes to the graph frame. Any exception from the dialog, the
            // calculation or this call is only printed, and the graph frame stays visible.
            frameGraph.setExecutedExpressionValue(dblExecuteResult);
            }
            catch(Exception excep)
            {
                excep.printStackTrace();
            }
        }
        else if(objActionSource == menuFileGraphExpression)
        {
            // The graph frame is made visible before graph() is called on it.
            frameGraph.setVisible(true);
            frameGraph.graph();
        }
        else if(objActionSource == menuFilePrint)
        {
            // components in this frame are:
            // canvasVariables

            // components in graph frame are:
            // frameGraph.canvasGraph

            // components in magnify frame are:
            // frameMagnify.mCanvas

            PrinterJob pj = PrinterJob.getPrinterJob();
            // One PrinterJob is reused for three canvases in turn, so each must be a Printable. If
            // a print dialog is cancelled, printDialog returns false and only that canvas is
            // skipped; the next one is still offered.
            pj.setPrintable(canvasVariables);
            if(pj.printDialog())
            {
            try
            {
                pj.print();
            }
            catch(PrinterException pe)
            {
                // A failed print is shown, and the next canvas is still offered.
                new MessageDialog(this, "Print Error Dialog", "Printing failed: " + pe.getMessage()).show();
            }
            }
            // Same print sequence for the graph frame's canvas, followed by the magnify frame's
            // canvas.
            pj.setPrintable(frameGraph.canvasGraph);
            if(pj.printDialog())
            {
            try
            {
                pj.print();
            }
            catch(PrinterException pe)
            {
                new MessageDialog(this, "Print Error Dialog", "Printing failed: " + pe.getMessage()).show();
            }
            }
            pj.setPrintable(frameMagnify.mCanvas);
            if(pj.printDialog())
            {
            try
            {
                pj.print();
            }
            catch(PrinterException pe)
            {
                new MessageDialog(this, "Print Error Dialog", "Printing failed: " + pe.getMessage()).show();
            }
            }
        }
        else if(objActionSource == menuFileExit)
        {
            System.exit(0);
        }
        else if(objActionSource == menuOptionsSetMagnifierRectangleDimensions)
        {
            // After a confirmed dialog both values are at least 1, because the dialog only
            // disposes itself with cancelIt false once both fields pass its checks.
            MagnifierRectangleDimensionsDialog dialog =
                new MagnifierRectangleDimensionsDialog(this);
            dialog.show();
            if(dialog.cancelIt)
                return;
            int intDialogMagnifyWidth = dialog.getMagnifyWidth();
            int intDialogMagnifyHeight = dialog.getMagnifyHeight();

            // Both canvases need to have intMagnifyWidth and intMagnifyHeight
            // set.
            canvasVariables.intMagnifyWidth = intDialogMagnifyWidth;
            canvasVariables.intMagnifyHeight = intDialogMagnifyHeight;
            frameGraph.canvasGraph.intMagnifyWidth = intDialogMagnifyWidth;
            frameGraph.canvasGraph.intMagnifyHeight = intDialogMagnifyHeight;
        }
        else if(objActionSource == menuOptionsSetDegreesOrRadians)
        {
            // The current static setting is passed in so the checkbox opens in the current state.
            // A cancel leaves the setting unchanged.
            DegreesOrRadiansDialog dialog = new DegreesOrRadiansDialog(
                this, CalculatorStaticFunctions.blnUnitDegrees);
            dialog.show();
            if(dialog.cancelIt)
                return;
            // This is a static field, so the new unit applies to every later use of
            // CalculatorStaticFunctions, not just this window.
            CalculatorStaticFunctions.blnUnitDegrees = dialog.isUnitDegrees();
        }
        else if(objActionSource == menuOptionsSetFloatingPointDigits)
        {
            // Prefills the field with the current digit count. A confirmed result is always 0 or
            // more.
            FloatingPointDigitsDialog dialog = new FloatingPointDigitsDialog(
                this, CalculatorStaticFunctions.intFloatingPointDigits);
            dialog.show();
            if(dialog.cancelIt)
                return;
            CalculatorStaticFunctions.intFloatingPointDigits =
                    dialog.getFloatingPointDigits();
        }
        else if(objActionSource == menuOptionsInsertFunction)
        {
            InsertFunctionDialog dialog = new InsertFunctionDialog(this);
            dialog.show();
            if(dialog.cancelIt)
                return;
            String strDialogFunction = dialog.getInsertFunction();
            // The selected list entry is passed as-is, for example "pow(number, raisedToPower)".
            // It is never null here, because the dialog refuses to confirm with no selection.
            canvasVariables.insertFunction(strDialogFunction);
        }
        else if(objActionSource == menuOptionsToggleMagnifyFrame)
        {
            // isShowing is true only while the frame is visible on screen, so each choice flips
            // the frame between shown and hidden.
            frameMagnify.setVisible(!frameMagnify.isShowing());
        }
        else if(objActionSource == menuOptionsToggleGraphFrame)
        {
            frameGraph.setVisible(!frameGraph.isShowing());
        }
    }

    /**
     * Modal prompt for one real number. The caller reads cancelIt and then getRealNumber after
     * show() returns.
     */
    class InputRealNumberDialog
        extends Dialog implements ActionListener
    {
        volatile TextField txtInput = new TextField();
        volatile Button btnEnter = new Button("Enter");
        volatile Button btnCancel = new Button("Cancel");
        /**
         * Set to true only by Cancel. A successful Enter leaves it false and stores the parsed
         * value in dblX.
         */
        volatile boolean cancelIt = false;
        volatile double dblX = 0.0;

        InputRealNumberDialog(
            Frame frameOwner, String strDialogLabel,
            String strInputLabel, String strEnterLabel)
        {
            // The third argument makes the dialog modal, which is why show() in the caller blocks
            // until dispose is called.
            super(frameOwner, strDialogLabel, true);
            Panel panel = new Panel();
            panel.setLayout(new BorderLayout());
            panel.add("West", new Label(strInputLabel));
            panel.add("Center", txtInput);
            this.add("North", panel);
            // An empty label fills the center region so the input row stays at the top and the
            // buttons at the bottom.
            add("Center", new Label(""));

            btnEnter.setLabel(strEnterLabel);
            panel = new Panel();
            panel.add(btnEnter);
            btnEnter.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            // Places the dialog in the middle of the screen at half its size. For example, a
            // 1920x1080 screen gives origin 480,270 and size 960x540. The other dialogs below use
            // the same placement.
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        public double getRealNumber()
        {
            return dblX;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            if(objActionSource == btnEnter)
            {
                String strTxtField;

                strTxtField = txtInput.getText();
                // An empty field shows a message, clears the field after three seconds, and keeps
                // the dialog open.
                if(strTxtField.length() == 0)
                {
                    txtInput.setText("Error. Input required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep)
                    {
                    }
                    txtInput.setText("");
                    return;
                }

                // Reset first, so a failed parse never leaves a value from an earlier attempt.
                dblX = 0.0;
                try
                {
                    // not for empty string.
                    dblX = Double.valueOf(strTxtField);
                }
                catch(Exception excep)
                {
                    // Double.valueOf rejects text such as "abc" or "1,5" but accepts forms like
                    // "1e3" (giving 1000.0), "NaN" and "Infinity". On rejection the field is
                    // cleared.
                    txtInput.setText("Error. Real number required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtInput.setText("");
                    return;
                }
                // Only a successfully parsed value reaches this point, so the caller can trust
                // dblX whenever cancelIt is false.
                cancelIt = false;
                this.dispose();
            }
            else if(objActionSource == btnCancel)
            {
                cancelIt = true;
                this.dispose();
            }
        }
    }

    /**
     * Modal prompt for two positive integers. Width is checked fully before height, and the first
     * failing check returns and leaves the dialog open.
     */
    class MagnifierRectangleDimensionsDialog
        extends Dialog implements ActionListener
    {
        volatile TextField txtMagnifyWidth = new TextField();
        volatile TextField txtMagnifyHeight = new TextField();
        volatile Button btnSetDimensions = new Button("Set Dimensions");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;
        /**
         * A value of -1 means not yet parsed. The caller reads these only after a confirmed close,
         * when both are at least 1.
         */
        volatile int intMagnifyWidth = -1;
        volatile int intMagnifyHeight = -1;

        MagnifierRectangleDimensionsDialog(Frame frameOwner)
        {
            super(frameOwner, "Magnifier Rectangle Dimensions Dialog", true);
            Panel panel = new Panel();
            panel.setLayout(new GridLayout(2, 2));
            panel.add(new Label("Width: "));
            panel.add(txtMagnifyWidth);
            panel.add(new Label("Height: "));
            panel.add(txtMagnifyHeight);
            this.add("North", panel);
            add("Center", new Label(""));

            panel = new Panel();
            panel.add(btnSetDimensions);
            btnSetDimensions.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        public int getMagnifyWidth()
        {
            return intMagnifyWidth;
        }

        public int getMagnifyHeight()
        {
            return intMagnifyHeight;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            if(objActionSource == btnSetDimensions)
            {
                String strTxtField;

                // Each field goes through three checks in order: non-empty, parses as an int, and
                // at least 1.
                strTxtField = txtMagnifyWidth.getText();
                if(strTxtField.length() == 0)
                {
                    txtMagnifyWidth.setText("Error. Input required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep)
                    {
                    }
                    txtMagnifyWidth.setText("");
                    return;
                }

                try
                {
                    // not for empty string.
                    intMagnifyWidth = Integer.parseInt(strTxtField);
                }
                catch(Exception excep)
                {
                    // Integer.parseInt rejects "2.5", text with spaces, and values outside the int
                    // range. Unlike the real-number dialog, the user's text is put back after the
                    // message.
                    txtMagnifyWidth.setText("Error. Integer required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtMagnifyWidth.setText(strTxtField);
                    return;
                }
                // Parsed values such as "0" or "-3" get past parsing and are rejected here.
                if(intMagnifyWidth < 1)
                {
                    txtMagnifyWidth.setText("Error. Positive integer required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtMagnifyWidth.setText(strTxtField);
                    return;
                }

                String strTxtField2;
                // The height is read only once the width has passed every check. The width field
                // may already hold a new value if the height then fails.
                strTxtField2 = txtMagnifyHeight.getText();
                if(strTxtField2.length() == 0)
                {
                    txtMagnifyHeight.setText("Error. Input required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep)
                    {
                    }
                    txtMagnifyHeight.setText("");
                    return;
                }

                try
                {
                    // not for empty string.
                    intMagnifyHeight = Integer.parseInt(strTxtField2);
                }
                catch(Exception excep)
                {
                    txtMagnifyHeight.setText("Error. Integer required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtMagnifyHeight.setText(strTxtField2);
                    return;
                }
                if(intMagnifyHeight < 1)
                {
                    txtMagnifyHeight.setText("Error. Positive integer required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtMagnifyHeight.setText(strTxtField2);
                    return;
                }

                // Reached only after both dimensions pass, so the caller sees cancelIt false only
                // with valid values.
                cancelIt = false;
                this.dispose();
            }
            else if(objActionSource == btnCancel)
            {
                cancelIt = true;
                this.dispose();
            }
        }
    }

    /**
     * Modal message box with a single Okay button, used to report print failures. It has no cancel
     * state.
     */
    class MessageDialog
        extends Dialog implements ActionListener
    {
        Button btnOkay = new Button("Okay");

        MessageDialog(
            Frame frameOwner, String strDialogLabel, String strMessageLabel)
        {
            super(frameOwner, strDialogLabel, true);

            // The message fills the center region, with the button panel along the bottom.
            add("Center", new Label(strMessageLabel));

            Panel panel = new Panel();
            panel.add(btnOkay);
            btnOkay.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            if(objActionSource == btnOkay)
            {
                // Okay is the only control wired to close the dialog.
                this.dispose();
            }
        }
    }

    /**
     * Modal choice between degrees and radians, made with a single checkbox.
     */
    class DegreesOrRadiansDialog
        extends Dialog implements ActionListener
    {
        /**
         * The initial true is replaced in the constructor by the caller's current setting.
         */
        volatile Checkbox cbUnitDegrees = new Checkbox("Use degrees not radians", true);
        volatile Button btnSetUnits = new Button("Set Units");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;

        DegreesOrRadiansDialog(Frame frameOwner, boolean blnUnitDegrees)
        {
            super(frameOwner, "Degrees or Radians Dialog", true);
            cbUnitDegrees.setState(blnUnitDegrees);
            this.add("North", cbUnitDegrees);
            add("Center", new Label(""));

            Panel panel = new Panel();
            panel.add(btnSetUnits);
            btnSetUnits.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        /**
         * Reads the checkbox itself rather than a stored copy, so the caller gets the state at the
         * moment Set Units was pressed.
         */
        public boolean isUnitDegrees()
        {
            return cbUnitDegrees.getState();
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            // No validation is needed, because a checkbox always holds a valid state.
            if(objActionSource == btnSetUnits)
            {
                cancelIt = false;
                this.dispose();
            }
            else if(objActionSource == btnCancel)
            {
                cancelIt = true;
                this.dispose();
            }
        }
    }

    /**
     * Modal prompt for the number of digits after the decimal point, prefilled with the current
     * value.
     */
    class FloatingPointDigitsDialog
        extends Dialog implements ActionListener
    {
        volatile TextField txtFloatingPointDigits = new TextField();
        volatile Button btnSetFloatingPointDigits = new Button("Set Floating Point Digits");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;
        /**
         * A value of -1 means not yet parsed. After a confirmed close it is 0 or more.
         */
        volatile int intFloatingPointDigits = -1;

        FloatingPointDigitsDialog(Frame frameOwner, int intCurrentFloatingPointDigits)
        {
            super(frameOwner, "Floating Point Digits Dialog", true);
            txtFloatingPointDigits.setText(
                String.valueOf(intCurrentFloatingPointDigits));

            Panel panel = new Panel();
            panel.setLayout(new BorderLayout());
            panel.add("West", new Label("Number of digits beyond the decimal point:"));
            panel.add("Center", txtFloatingPointDigits);
            this.add("North", panel);
            add("Center", new Label(""));

            panel = new Panel();
            panel.add(btnSetFloatingPointDigits);
            btnSetFloatingPointDigits.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        public int getFloatingPointDigits()
        {
            return intFloatingPointDigits;
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            if(objActionSource == btnSetFloatingPointDigits)
            {
                String strTxtField;

                strTxtField = txtFloatingPointDigits.getText();
                // The same three checks as the magnifier dialog apply, except the lower bound is 0
                // instead of 1.
                if(strTxtField.length() == 0)
                {
                    txtFloatingPointDigits.setText("Error. Input required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep)
                    {
                    }
                    txtFloatingPointDigits.setText("");
                    return;
                }

                try
                {
                    // not for empty string.
                    intFloatingPointDigits = Integer.parseInt(strTxtField);
                }
                catch(Exception excep)
                {
                    txtFloatingPointDigits.setText("Error. Integer required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtFloatingPointDigits.setText(strTxtField);
                    return;
                }
                // Zero is accepted here, and only negative values such as "-2" are rejected.
                if(intFloatingPointDigits < 0)
                {
                    txtFloatingPointDigits.setText("Error. Positive integer or 0 required.");
                    try
                    {
                        Thread.sleep(3000);
                    }
                    catch(Exception excep2)
                    {
                    }
                    txtFloatingPointDigits.setText(strTxtField);
                    return;
                }
                // Only a value of 0 or more reaches this point.
                cancelIt = false;
                this.dispose();
            }
            else if(objActionSource == btnCancel)
            {
                cancelIt = true;
                this.dispose();
            }
        }
    }

    /**
     * Modal list of function templates. The chosen entry's text is returned to the caller for
     * insertion into the variable canvas.
     */
    class InsertFunctionDialog
        extends Dialog implements ActionListener
    {
        /**
         * The list is five rows high and allows one selection, since multiple mode is not enabled.
         */
        volatile List lstFunctions = new List(5);
        volatile Button btnInsertFunction = new Button("Insert Function");
        volatile Button btnCancel = new Button("Cancel");
        volatile boolean cancelIt = false;

        InsertFunctionDialog(Frame frameOwner)
        {
            super(frameOwner, "Insert Function Dialog", true);
            this.add("North", new Label("Functions:"));

            // The list is filled before it is added, so the dialog opens with every entry present.
            fillFunctionList();
            this.add("Center", lstFunctions);

            Panel panel = new Panel();
            panel.add(btnInsertFunction);
            btnInsertFunction.addActionListener(this);
            panel.add(btnCancel);
            btnCancel.addActionListener(this);
            this.add("South", panel);

            // set size and location of dialog.
            this.setLocation(screenDim.width / 4, screenDim.height / 4);
            this.setSize(screenDim.width / 2, screenDim.height / 2);

            // set dialog visible from calling code.
        }

        public void fillFunctionList()
        {
            // entries follow the static constants and methods of java.lang.Math.
            lstFunctions.add("E()");
            lstFunctions.add("PI()");

            lstFunctions.add("abs( )");
            lstFunctions.add("acos( )");
            lstFunctions.add("asin( )");
            lstFunctions.add("atan( )");
            lstFunctions.add("atan2(opp, adj)");
            lstFunctions.add("cbrt( )");
            lstFunctions.add("ceil( )");
            lstFunctions.add("copySign(magnitude, sign)");
            lstFunctions.add("cos( )");
            lstFunctions.add("cosh( )");
            lstFunctions.add("exp( )");
            lstFunctions.add("expm1( )");
            lstFunctions.add("floor( )");
            lstFunctions.add("hypot(adj, opp)");
            lstFunctions.add("IEEEremainder(f1, f2)");
            lstFunctions.add("log( )");
            lstFunctions.add("log10( )");
            lstFunctions.add("log1p( )");
            lstFunctions.add("max(d1, d2)");
            lstFunctions.add("min(d1, d2)");
            lstFunctions.add("nextAfter(start, direction)");
            lstFunctions.add("nextDown( )");
            lstFunctions.add("nextUp( )");
            lstFunctions.add("pow(number, raisedToPower)");
            lstFunctions.add("random()");
            lstFunctions.add("rint( )");
            lstFunctions.add("signum( )");
            lstFunctions.add("sin( )");
            lstFunctions.add("sinh( )");
            lstFunctions.add("sqrt( )");
            lstFunctions.add("tan( )");
            lstFunctions.add("tanh( )");
            lstFunctions.add("toDegrees( )");
            lstFunctions.add("toRadians( )");
            lstFunctions.add("ulp( )");
        }

        /**
         * getSelectedItem returns null when nothing is selected. The caller only reaches this
         * after a confirmed close, which requires a selection.
         */
        public String getInsertFunction()
        {
            return lstFunctions.getSelectedItem();
        }

        public void actionPerformed(ActionEvent actionEvent)
        {
            Object objActionSource = actionEvent.getSource();

            if(objActionSource == btnInsertFunction)
            {
                // With no selection, Insert Function does nothing and the dialog stays open until
                // an entry is chosen or Cancel is pressed.
                if(lstFunctions.getSelectedIndex() == -1)
                {
                    return;
                }
                cancelIt = false;
                this.dispose();
            }
            else if(objActionSource == btnCancel)
            {
                // Cancel closes the dialog without a selection being needed. The caller then
                // returns without inserting anything.
                cancelIt = true;
                this.dispose();
            }
        }
    }
}
