/*
 * Shows a modal dialog that asks for a password, with a label and password field in the top grid
 * row and OK and Cancel buttons in the bottom row. The key listener and the button listeners each
 * get the dialog and write back through the static package accessors. showAndGetPassword blocks
 * inside setVisible because the dialog is modal, then wraps whatever confirmed flag and password
 * the listeners stored.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordDialog extends JDialog {

	private AppContext context = null;
	/**
	 * Stays null until a listener calls setPassword.
	 */
	private String pass = null;
	/**
	 * Stays false unless a listener sets it, so a first display closed without listener calls
	 * yields (false, null). The values are kept across later displays.
	 */
	private boolean confirmed = false;
	private JPasswordField passwordField = null;
	/**
	 * By use in buildUi: entry 0 labels OK, entry 1 the field label, entry 2 Cancel and entry 3
	 * the title, each passed through translate.
	 */
	private static final String[] texts;

	static {
		// Each of the four entries XORs every character with a key picked by position mod 5 and
		// interns the result; for example, position 3 gives 3 % 5 = 3 and uses '.'.
		String strings[];
		strings = new String[4];
		char chars[];
		int length;
		chars = "".toCharArray();
		length = chars.length;
		char buffer[] = chars;
		for (int i = 0; i < (length = length); i++) {
			char ch = buffer[i];
			char key;
			switch (i % 5) {
				case 0:
					key = '\032';
					break;
				case 1:
					key = 'g';
					break;
				case 2:
					key = '7';
					break;
				case 3:
					key = '.';
					break;
				default:
					key = '\021';
					break;
			}
			buffer[i] = ch ^= key;
		}

		strings[0] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		buffer = chars;
		for (int i = 0; i < (length = length); i++) {
			char ch = buffer[i];
			char key;
			switch (i % 5) {
				case 0:
					key = '\032';
					break;
				case 1:
					key = 'g';
					break;
				case 2:
					key = '7';
					break;
				case 3:
					key = '.';
					break;
				default:
					key = '\021';
					break;
			}
			buffer[i] = ch ^= key;
		}

		strings[1] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		buffer = chars;
		for (int i = 0; i < (length = length); i++) {
			char ch = buffer[i];
			char key;
			switch (i % 5) {
				case 0:
					key = '\032';
					break;
				case 1:
					key = 'g';
					break;
				case 2:
					key = '7';
					break;
				case 3:
					key = '.';
					break;
				default:
					key = '\021';
					break;
			}
			buffer[i] = ch ^= key;
		}

		strings[2] = (new String(chars)).intern();
		chars = "".toCharArray();
		length = chars.length;
		buffer = chars;
		for (int i = 0; i < (length = length); i++) {
			char ch = buffer[i];
			char key;
			switch (i % 5) {
				case 0:
					key = '\032';
					break;
				case 1:
					key = 'g';
					break;
				case 2:
					key = '7';
					break;
				case 3:
					key = '.';
					break;
				default:
					key = '\021';
					break;
			}
			buffer[i] = ch ^= key;
		}

		strings[3] = (new String(chars)).intern();
		texts = strings;
	}

	public PasswordDialog(AppContext context) {
		this.context = context;
		this.buildUi();
	}

	/**
	 * pack() comes last, after every component is added, so the size fits the fixed 100x25 and
	 * 300x25 preferred sizes.
	 */
	private void buildUi() {
		this.setBackground(this.context.getBackgroundColor());
		this.setTitle(this.context.translate(texts[3]));
		this.setLayout(new GridLayout(2, 1));
		JPanel altPanel = new JPanel();
		altPanel.setBackground(this.context.getBackgroundColor());
		altPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		JLabel passwordLabel = new JLabel(this.context.translate(texts[1]));
		passwordLabel.setPreferredSize(new Dimension(100, 25));
		this.context.applyStyle(passwordLabel);
		passwordLabel.setHorizontalAlignment(JLabel.CENTER);
		altPanel.add(passwordLabel);
		this.passwordField = new JPasswordField();
		this.passwordField.setPreferredSize(new Dimension(300, 25));
		this.passwordField.addKeyListener(new PasswordKeyListener(this));
		this.context.applyStyle(this.passwordField);
		altPanel.add(this.passwordField);
		this.add(altPanel);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.setBackground(this.context.getBackgroundColor());
		JButton passwordOkbutton = new JButton(this.context.translate(texts[0]));
		passwordOkbutton.setPreferredSize(new Dimension(100, 25));
		this.context.applyStyle(passwordOkbutton);
		passwordOkbutton.addActionListener(new OkListener(this));
		buttonPanel.add(passwordOkbutton);
		JButton passwordCancelButton = new JButton(this.context.translate(texts[2]));
		passwordCancelButton.setPreferredSize(new Dimension(100, 25));
		this.context.applyStyle(passwordCancelButton);
		passwordCancelButton.addActionListener(new CancelListener(this));
		buttonPanel.add(passwordCancelButton);
		this.add(buttonPanel);
		this.setResizable(false);
		// Modality is what makes setVisible in showAndGetPassword wait until the dialog is hidden.
		this.setModal(true);
		this.pack();
	}

	/**
	 * Centres the dialog on the main window and reads the fields only after setVisible returns.
	 */
	public PasswordResult showAndGetPassword() {
		this.setLocationRelativeTo(this.context.getMainWindow());
		this.setVisible(true);
		return new PasswordResult(this.confirmed, this.pass);
	}

	/**
	 * Lets the listener classes set the private state; the argument is returned so the call can be
	 * used inside an expression.
	 */
	static boolean setConfirmed(PasswordDialog passwordDialog, boolean confirmed) {
		passwordDialog.confirmed = confirmed;
		return confirmed;
	}

	static String setPassword(PasswordDialog passwordDialog, String password) {
		passwordDialog.pass = password;
		return password;
	}

	/**
	 * Gives the listeners the field so they can read what was typed.
	 */
	static JPasswordField getPasswordField(PasswordDialog passwordDialog) {
		return passwordDialog.passwordField;
	}

}
