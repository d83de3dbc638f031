/*
 * Builds a one-row panel with a translated OK button and a translated Cancel button, both wired to
 * the caller's action and key listeners. A rigid spacer in the first grid column pushes the
 * buttons to the right. The two label keys come from the static decodedStrings table, which is
 * filled once when the class loads. The three constructors differ in how wide the spacer is and
 * how extra width is split among the columns. One constructor can also start the OK button
 * disabled, and setAcceptEnabled changes that state afterwards.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JPanel;

public class ActionButtonPanel extends JPanel
{

    /**
     * Kept as a field so setAcceptEnabled can change the button's state after construction.
     */
    private OkButton okButton;
    private CancelButton cancelButton;
    /**
     * Index 1 holds the OK label key and index 0 the Cancel label key; the static initializer
     * fills the table before any constructor can run.
     */
    private static final String decodedStrings[];

    /**
     * The spacer is one third of the given width, and the weights 0.5, 0.25 and 0.25 give half of
     * any extra panel width to the spacer column and a quarter to each button.
     */
    public ActionButtonPanel(AppContext appContext, ActionListener actionlistener, KeyListener keylistener, Dimension dimension)
    {
        okButton = new OkButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[1]));
        cancelButton = new CancelButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[0]));
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        // A single constraints object is reused and changed for each cell, so any field set for
        // one cell carries over to the next unless it is overwritten.
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        setLayout(gridbaglayout);
        // Integer division, so a width of 240 gives an 80 px spacer (25 px high), and a width of
        // 100 gives 33 px.
        int i = dimension.width / 3;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.5D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(Box.createRigidArea(new Dimension(i, 25)), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.25D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(okButton, gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.25D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(cancelButton, gridbagconstraints);
    }

    /**
     * Same layout as the first constructor; acceptEnabled sets the OK button's starting state
     * before the button is added.
     */
    public ActionButtonPanel(AppContext appContext, ActionListener actionlistener, KeyListener keylistener, Dimension dimension, boolean acceptEnabled)
    {
        okButton = new OkButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[1]));
        cancelButton = new CancelButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[0]));
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        setLayout(gridbaglayout);
        int i = dimension.width / 3;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.5D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(Box.createRigidArea(new Dimension(i, 25)), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.25D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        okButton.setEnabled(acceptEnabled);
        add(okButton, gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.25D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(cancelButton, gridbagconstraints);
    }

    /**
     * Only the OK button is affected; Cancel stays enabled.
     */
    public void setAcceptEnabled(boolean enabled)
    {
        okButton.setEnabled(enabled);
    }

    /**
     * Fixed 100 px spacer; weightx is never set for it, so it keeps the default 0 and gets no
     * extra width, while OK (0.75) and Cancel (1.0) share the extra width in a 3:4 ratio.
     */
    public ActionButtonPanel(AppContext appContext, ActionListener actionlistener, KeyListener keylistener)
    {
        okButton = new OkButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[1]));
        cancelButton = new CancelButton(actionlistener, keylistener, appContext, appContext.translate(decodedStrings[0]));
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        setLayout(gridbaglayout);
        int i = 100;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(Box.createRigidArea(new Dimension(i, 25)), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.75D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(okButton, gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        gridbagconstraints.insets = new Insets(3, 0, 0, 0);
        add(cancelButton, gridbagconstraints);
    }

    /**
     * Each character is XORed with a key picked by its index mod 5, cycling 32, 76, 15, 60, 95;
     * for example, index 7 uses 7 % 5 = 2, which is key 15. The filled array is assigned to the
     * final field only at the end.
     */
    static 
    {
    	String[] ss = new String[2];

        // XOR-decode the stored string constants
        char[] ac = "".toCharArray();
        for(int j = 0; ac.length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0: k = 32; break;
            case 1: k = 76; break;
            case 2: k = 15; break;
            case 3: k = 60; break;
            default: k = 95; break;
            }
            ac[j] = (char) (ac[j] ^ k);
        }

        ss[0] = (new String(ac)).intern();

        char ac1[] = "".toCharArray();
        for(int i1 = 0; ac1.length > i1; i1++)
        {
            int k;
            switch(i1 % 5)
            {
            case 0: k = 32; break;
            case 1: k = 76; break;
            case 2: k = 15; break;
            case 3: k = 60; break;
            default: k = 95; break;
            }
            ac1[i1] = (char) (ac1[i1] ^ k);
        }

        ss[1] = (new String(ac1)).intern();
    
        decodedStrings = ss;
    }
}
