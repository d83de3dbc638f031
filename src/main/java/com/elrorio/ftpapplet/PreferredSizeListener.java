/*
 * Reacts to one named property change by moving the content panel's preferred height by the old
 * value minus the new value, while keeping its width. For example, old 200 and new 150 add 50 to
 * the height. An old value of -1 skips the update, and values that are not numeric throw
 * NumberFormatException.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredSizeListener implements PropertyChangeListener {

	final FtpApplet applet;
	private static final String propertyName = "".intern();
	
	private PreferredSizeListener(FtpApplet applet) {
		this.applet = applet;
	}
	
	public void propertyChange(PropertyChangeEvent e) {
		boolean changedName = e.getPropertyName().equals(PreferredSizeListener.propertyName);
		if (changedName) {
			Integer newValue = new Integer(e.getNewValue().toString());
			Integer oldValue = new Integer(e.getOldValue().toString());
			if (oldValue.intValue() != -1) {
				FtpApplet.getContentPanel(applet).setPreferredSize(
						new Dimension(FtpApplet.getContentPanel(applet).getPreferredSize().width, 
								FtpApplet.getContentPanel(applet).getPreferredSize().height + (oldValue.intValue() - newValue.intValue())));
			}
		}
	}

}
