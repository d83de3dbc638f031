/*
 * Handles an action in a path text field. It opens the typed path as a FileSource, loads its file
 * into the SessionDialog's app, stores the source in the owner's settings under propertyKey, then
 * refreshes and updates the dialog. With the flag false, null or empty text or a source that is
 * not loaded ends the handler early. Exceptions during loading are printed and not rethrown.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JTextField;

class PathFieldListener implements ActionListener {

	final JTextField field;
	final SessionDialog owner;
	private static final String propertyKey;

	static {
		// XORs each character with a key picked by position mod 5 and interns the result as the
		// settings key.
		char chars[] = "".toCharArray();
		int length = chars.length;
		char buffer[] = chars;
		for (int i = 0; i < length; i++)
		{
			char ch = buffer[i];
			char key;
			switch (i % 5)
			{
				case 0:
					key = '\026';
					break;

				case 1:
					key = '\025';
					break;

				case 2:
					key = '$';
					break;

				case 3:
					key = 'D';
					break;

				default:
					key = '\026';
					break;
			}
			buffer[i] = ch ^= key;
		}

		propertyKey = (new String(chars)).intern();
	}

	PathFieldListener(SessionDialog owner, JTextField field) {
		this.owner = owner;
		this.field = field;
	}

	public void actionPerformed(ActionEvent event) {
		// When false, the null, empty and loaded checks below apply; when true, they are skipped.
		boolean flag = AppContext.branchFlag;
		String text = this.field.getText();

		String value = text;
		if (!flag) {
			if (text == null) {
				return;
			}
			value = text;
		}
		if (!flag) {
			if (value.length() <= 0) {
				return;
			}
			// FileSource.app is set from the owner before FileSource.open is called.
			FileSource.app = SessionDialog.getApp(this.owner);
			value = text;
		}
		FileSource opened = FileSource.open(value, null);
		FileSource fileSource = opened;
		if (!flag) {
			if (!fileSource.isLoaded()) {
				return;
			}
			try {
				fileSource = opened;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

		}
		// The order matters: the source is stored on the owner first, then read back through
		// getSource for the settings, and only then are refresh and update called.
		try {
			File file = fileSource.getFile();
			SessionDialog.getApp(this.owner).load(file, true);
			SessionDialog.setSource(this.owner, opened.getSource());
			this.owner.settings.setProperty(propertyKey, SessionDialog.getSource(this.owner));
			SessionDialog.refresh(this.owner);
			SessionDialog.update(this.owner);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
