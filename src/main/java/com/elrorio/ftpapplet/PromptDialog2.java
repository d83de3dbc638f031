/*
 * Shows a modal message box owned by a frame, with a message label above an OK button. The OK
 * action and a released Enter key both go to handleEvent. The dialog closes only when the event's
 * source is an OkButton.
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

public class PromptDialog2 extends JDialog implements ActionListener, KeyListener {

	private AppContext context;
	private JLabel messageLabel;
	private OkButton okButton = null;
	
	public PromptDialog2 (AppContext context, JFrame frame, String title, String message) {
		super(frame, title, true);
		this.context = context;
		// Margins of 11 around and between the cells; the message sits in row 2 and the button in
		// row 4 of column 2.
		int[] columns = new int[]{11, 0, 11};
		int[] rows = new int[]{11, 0, 11, 0, 11};
		this.setBackground(context.getDialogBackground());
		HIGLayout layout = new HIGLayout(columns, rows);
		HIGConstraints constraints = new HIGConstraints();
		this.getContentPane().setLayout(layout);
		this.okButton = new OkButton(this, this, context, context.translate(PromptDialog2.decode("")));
		this.okButton.setBackground(context.getButtonBackground());
		this.okButton.setForeground(context.getButtonForeground());
		this.messageLabel = new JLabel(message);
		this.messageLabel.setForeground(context.getTextColor());
		this.getContentPane().add(this.messageLabel, constraints.rc(2, 2));
		this.getContentPane().add(this.okButton, constraints.rc(4, 2, ""));
		this.pack();
	}
	
	public void actionPerformed(ActionEvent event) {
		this.handleEvent(event);
	}

	private void handleEvent(AWTEvent event) {
		// Key events whose source is anything other than an OkButton leave the dialog open.
		if(event.getSource() instanceof OkButton) {
			this.dispose();
		}

	}

	public void keyReleased(KeyEvent event) {
		// Enter closes the dialog
		if(event.getKeyCode() == KeyEvent.VK_ENTER) {
			this.handleEvent(event);
		}

	}

	public void keyPressed(KeyEvent event) {}

	public void keyTyped(KeyEvent event) {}

	/**
	 * XORs each character with a key picked by index mod 5 (60, 20, 27, 104, 108), so index 6 uses
	 * 20, and interns the result.
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();

		for(int i = 0; i < chars.length; ++i) {
			switch(i % 5) {
				case 0:
					chars[i] ^= 60;
					break;
				case 1:
					chars[i] ^= 20;
					break;
				case 2:
					chars[i] ^= 27;
					break;
				case 3:
					chars[i] ^= 104;
					break;
				default:
					chars[i] ^= 108;
			}
		}

		return (new String(chars)).intern();
	}
}
