/*
 * Action listener for SessionDialog's OK button. It returns immediately when
 * SessionDialog.shouldShowMessage(owner) is false. Otherwise it shows a plain message dialog whose
 * text and title come from the owner's message lookup, and then calls SessionDialog.proceed. The
 * two lookup keys are built once at class load through this class's decodeString.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class OkActionListener implements ActionListener {
    final SessionDialog owner;

    private static final String[] strings = new String[2];

    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
    }

    OkActionListener(SessionDialog owner) {
        this.owner = owner;
    }
    
    public void actionPerformed(ActionEvent e) {
        // When no message is needed, proceed is skipped as well.
        if (!SessionDialog.shouldShowMessage(owner)) {
            return;
        }
        // The message dialog is modal, so proceed runs only after the user dismisses it.
        JOptionPane.showMessageDialog(SessionDialog.getOwner(owner).getParentComponent(),
                                    SessionDialog.getOwner(owner).getMessages().getString(strings[0]),
                                    SessionDialog.getOwner(owner).getMessages().getString(strings[1]),
                                    JOptionPane.PLAIN_MESSAGE);
        SessionDialog.proceed(owner);
    }

    /**
     * Same in-place rotating XOR with five keys picked by index mod 5, and the result is interned.
     */
    private static String decodeString(char[] xorChars) {
        char[] chars = xorChars;
        int t = 5;
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % t) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 36);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 112);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 43);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 90);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 123);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
