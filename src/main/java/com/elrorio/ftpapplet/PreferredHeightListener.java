/*
 * Resizes the owning frame's status panel whenever one named property changes. It adds the
 * difference between the old and new values to the panel's preferred height and keeps its width.
 * For example, an old value of 20 and a new value of 30 shrink the panel by 10 pixels.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PreferredHeightListener implements PropertyChangeListener {

    private static final String propertyName = decode("");

    /**
     * The frame whose status panel is read and resized through MainFrame.getStatusPanel.
     */
    final MainFrame owner;

    // Decodes an XOR-masked string literal.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 101;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 121;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    PreferredHeightListener(MainFrame mainFrame) {
        owner = mainFrame;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        boolean guard = AppContext.guard;
        // holds the match flag until the new height is parsed
        int newHeight = evt.getPropertyName().equals(propertyName) ? 1 : 0;
        if (!guard) {
            if (newHeight == 0) {
                return;
            }
            // Both old and new values are parsed from their toString form; text that is not an
            // integer throws NumberFormatException.
            newHeight = new Integer(evt.getNewValue().toString());
        }
        int oldHeight = new Integer(evt.getOldValue().toString());
        int subtracted = -1;
        if (!guard) {
            // An old value of -1 means there is no previous height, so nothing is resized.
            if (oldHeight == -1) {
                return;
            }
            subtracted = newHeight;
        }
        // Adds old minus new to the current height; with old 40 and new 25, a 100-pixel panel
        // becomes 115 pixels tall.
        MainFrame.getStatusPanel(owner).setPreferredSize(new Dimension(
                MainFrame.getStatusPanel(owner).getPreferredSize().width,
                MainFrame.getStatusPanel(owner).getPreferredSize().height + (oldHeight - subtracted)));
    }
}
