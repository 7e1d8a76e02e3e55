/*
 * Shows a modal message dialog with the text in the centre and an Okay button below that closes it
 * by disposing the dialog.
 */
package bim.calculator;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDialog extends Dialog implements ActionListener {
	
// Variables.
	volatile Button btnOkay = new Button("Okay");

// Constructor, creates dialog.
	MessageDialog (Frame frame, String strTitle, String strMessage) {
		// Passing true makes the dialog modal, so a caller's setVisible(true) returns only after
		// dispose runs.
		super(frame, strTitle, true); // MODAL
		Label labMessage = new Label(strMessage);
		add("Center", labMessage);
		Panel pBottom = new Panel();
		pBottom.add (btnOkay);
		// Set action listener.
		btnOkay.addActionListener(this);
		add("South", pBottom);
		// Set size.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// On a 1920x1080 screen this gives location (480, 270) and size 960x540, which centres the
		// dialog.
		setLocation(d.width/4, d.height/4);
		setSize(d.width/2, d.height/2);
	}

// ActionListener method btnOkay method
	@Override
	public void actionPerformed (ActionEvent ae) {
		if (ae.getSource() == btnOkay)
			dispose();
	}
}
