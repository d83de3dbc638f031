package com.elrorio.ftpapplet;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

/**
 * When a text field loses focus, selects the anonymous check box of the
 * settings panel if the field holds the expected text, and clears it otherwise.
 */
class CheckBoxFocusListener extends FocusAdapter {

	final SiteSettingsPanel owner;
	private static final String emptyText = "".intern();
	
	CheckBoxFocusListener(SiteSettingsPanel owner) {
		this.owner = owner;
	}

	public void focusLost(FocusEvent e) {
		JTextField field = (JTextField) e.getSource();
		if (!field.getText().equals(this.emptyText)) {
			SiteSettingsPanel.getAnonymousBox(owner).setSelected(false);
		} else 
			SiteSettingsPanel.getAnonymousBox(owner).setSelected(true);
	}

}
