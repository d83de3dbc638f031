/*
 * A modal confirmation dialog that shows a translated message above an OK/Cancel button panel and
 * registers itself with the shared application context when it is built. Clicks reach handleEvent
 * through actionPerformed, and Enter key releases reach it through keyReleased. The event source
 * decides the outcome: OK closes the dialog and then asks the context to save changes and refresh
 * the display, while Cancel only closes it.
 */
package com.elrorio.ftpapplet;

import cz.autel.dmi.HIGConstraints;
import cz.autel.dmi.HIGLayout;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConfirmDialog extends JDialog implements ActionListener, KeyListener {

	private AppContext owner;
	private JLabel label;
	private JPanel content;
	private JPanel buttons;
	private static final String titleKey = "".intern();
	
	public ConfirmDialog(AppContext owner, JFrame frame, String title) {
		super(frame, title, true);
		this.owner = owner;
		this.owner.registerDialog(this);
		this.setBackground(owner.getBackgroundColor());
		label = new JLabel(this.owner.translate(titleKey));
		label.setForeground(this.owner.getForegroundColor());
		// The two outer columns are fixed 11-pixel gutters, and both the label and the buttons sit
		// in the middle column.
		int[] widths = { 11, 0, 11 };
	    int[] heights = {};	
	    HIGLayout layout = new HIGLayout(widths, heights);
	    HIGConstraints constraints = new HIGConstraints();
	    content = new JPanel();
		content.setLayout(layout);
		buttons = new ActionButtonPanel(this.owner, this, this);
		// The label goes in row 2 and the buttons in row 4 of that middle column, which leaves gap
		// rows around them.
		content.add(label, constraints.rc(2, 2));
		content.add(buttons, constraints.rc(4, 2, ""));
		this.getContentPane().add(content);
		// Sizes the dialog to the preferred size of its laid-out content before it is shown.
		this.pack();
	}
	
	public void actionPerformed(ActionEvent e) {
		handleEvent(e);
	}
	
	/**
	 * Both checks test the type of the event source, so an event from any other component does
	 * nothing.
	 */
	private void handleEvent(AWTEvent e) {
		Object source = e.getSource();
		if (source instanceof OkButton) {
			// The dialog is disposed first, so the save and the refresh run after the modal window
			// is gone.
			this.dispose();
			owner.saveChanges();
			owner.refreshDisplay();
		}
		if (source instanceof CancelButton) {
			this.dispose();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e) {
		
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e) {
		// Only an Enter release whose source is an OK or Cancel button has an effect, because
		// handleEvent acts on the source's type.
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.handleEvent(e);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e) {
		
	}

}
