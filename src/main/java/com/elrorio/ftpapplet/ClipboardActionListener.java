/*
 * Handles actions for an InputPanel by comparing the event's action command with two decoded
 * command strings. The first command empties the panel's input field and the second puts the
 * field's current text on the system clipboard. Any other command does nothing.
 */
package com.elrorio.ftpapplet;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that clears the owner's text field or copies its text to the system clipboard.
 */

class ClipboardActionListener implements ActionListener{
    

    /**
     * The panel whose input field is read or changed on every event. It is fixed when the listener
     * is constructed.
     */
    final InputPanel owner;
    
    private final static String[] strings = new String[]{
            decode(""),
            decode("")};

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 12;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 22;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    ClipboardActionListener(InputPanel owner){
        
        this.owner = owner;
    }

   
    public void actionPerformed(ActionEvent evt) {
        // The command is compared against the constants by equals, so the event must carry a
        // non-null action command.
        if(evt.getActionCommand().equals( strings[ 0])){
            owner.getInputField().setText( "");
            // Moves the caret to the document's length, which is 0 right after the field is
            // cleared.
            owner.getInputField().setCaretPosition( owner.getInputField().getDocument().getLength());
        }else if (evt.getActionCommand().equals( strings[ 1])){
            StringSelection contents = new StringSelection( owner.getInputField().getText());
            // A null owner is passed, so nothing is notified when another program later replaces
            // the clipboard contents.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents( contents, null);    
        }
    }
    

}
