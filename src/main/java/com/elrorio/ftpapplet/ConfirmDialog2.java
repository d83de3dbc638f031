/*
 * Shows a modal three-way confirmation: a message built from a template with one name filled in,
 * above Accept, Decline and Cancel buttons. The constructor blocks in setVisible(true) until a
 * button hides the dialog, and the caller then reads the choice through getResult. The title,
 * message template and button labels are translated through AppContext, while the action commands
 * are compared untranslated in actionPerformed. Because the window's close control does nothing,
 * only a button can end the dialog.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ConfirmDialog2 extends JDialog
    implements ActionListener
{

    private JButton acceptButton;
    private JButton declineButton;
    private JButton cancelButton;
    private JLabel messageLabel;
    private AppContext parent;
    private DialogResult result;
    /**
     * Entries by index: 0 title, 1 message template, 2 Accept label, 3 Decline label, 4 Accept
     * command, 5 Cancel label, 6 Cancel command, 7 Decline command.
     */
    private static final String decodedStrings[];

    /**
     * The given name is passed as the only argument to formatMessage for the template in index 1;
     * the constructor returns only after the modal dialog has been hidden.
     */
    public ConfirmDialog2(AppContext appContext, String name)
    {
        super(appContext.getFrame(), appContext.translate(decodedStrings[0]));
        acceptButton = null;
        declineButton = null;
        cancelButton = null;
        messageLabel = null;
        parent = null;
        // Stays DECLINE unless a button event sets another value.
        result = DialogResult.DECLINE;
        // Ignoring the window close request means the dialog can only be dismissed through the
        // three buttons, so result always comes from actionPerformed.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        parent = appContext;
        String s1 = decodedStrings[1];
        setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0D;
        // The message spans all four columns of row 0, with a 20 px left inset.
        gridbagconstraints.gridwidth = 4;
        gridbagconstraints.insets = new Insets(0, 20, 0, 0);
        messageLabel = new JLabel(parent.formatMessage(s1, new String[] {
            name
        }));
        add(messageLabel, gridbagconstraints);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        // gridwidth is set back to 1 for the second row, where a 100×25 spacer with weight 0.1
        // sits before three buttons with 0.3 each.
        gridbagconstraints.gridwidth = 1;
        gridbagconstraints.weightx = 0.1D;
        gridbagconstraints.insets = new Insets(4, 0, 0, 0);
        add(Box.createRigidArea(new Dimension(100, 25)), gridbagconstraints);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 0.3D;
        gridbagconstraints.insets = new Insets(4, 0, 0, 2);
        String s2 = decodedStrings[2];
        String s4 = decodedStrings[4];
        acceptButton = new JButton(parent.translate(s2));
        acceptButton.addActionListener(this);
        // The action commands are kept apart from the translated labels, so actionPerformed
        // matches on fixed strings whatever the display language.
        acceptButton.setActionCommand(s4);
        add(acceptButton, gridbagconstraints);
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 0.3D;
        gridbagconstraints.insets = new Insets(4, 0, 0, 2);
        String s3 = decodedStrings[3];
        String s5 = decodedStrings[7];
        declineButton = new JButton(parent.translate(s3));
        declineButton.addActionListener(this);
        declineButton.setActionCommand(s5);
        add(declineButton, gridbagconstraints);
        gridbagconstraints.gridx = 3;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 0.3D;
        gridbagconstraints.insets = new Insets(4, 0, 0, 5);
        String s6 = decodedStrings[5];
        String s7 = decodedStrings[6];
        cancelButton = new JButton(parent.translate(s6));
        cancelButton.addActionListener(this);
        cancelButton.setActionCommand(s7);
        add(cancelButton, gridbagconstraints);
        acceptButton.requestFocus();
        // Fixed 350×100 size and no resizing, so the layout weights only ever split this width.
        setSize(350, 100);
        setResizable(false);
        setModal(true);
        setLocationRelativeTo(appContext.getFrame());
        // Must come last: the dialog is modal, so this call blocks until a button hides it, and
        // everything must be built before then.
        setVisible(true);
    }

    /**
     * Meaningful only after the constructor has returned, which means a button has been used.
     */
    public DialogResult getResult()
    {
        return result;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        boolean flag = AppContext.doTest;
        if(flag)
        {
            // with doTest set, the decline command is reported as cancel
            if(actionevent.getActionCommand().equals(decodedStrings[7]))
                result = DialogResult.CANCEL;
            setVisible(false);
            return;
        }
        // Each recognised command stores its result and hides the dialog, which lets the blocked
        // setVisible(true) in the constructor return.
        if(actionevent.getActionCommand().equals(decodedStrings[7]))
        {
            result = DialogResult.DECLINE;
            setVisible(false);
            return;
        }
        if(actionevent.getActionCommand().equals(decodedStrings[4]))
        {
            result = DialogResult.ACCEPT;
            setVisible(false);
            return;
        }
        // A command that matches none of the three still hides the dialog but keeps the earlier
        // result, DECLINE by default.
        if(actionevent.getActionCommand().equals(decodedStrings[6]))
            result = DialogResult.CANCEL;
        setVisible(false);
    }

    /**
     * Eight strings, each XORed by character index mod 5 with the key cycle 69, 26, 38, 110, 81;
     * for example, index 3 uses key 110.
     */
    static 
    {
    	String[] ss = new String[8];

        // XOR-decode the stored string constants
        char[] ac = "".toCharArray();
        for(int j = 0; ac.length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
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
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac1[i1] = (char) (ac1[i1] ^ k);
        }

        ss[1] = (new String(ac1)).intern();

        char ac2[] = "".toCharArray();
        for(int j1 = 0; ac2.length > j1; j1++)
        {
            int k;
            switch(j1 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac2[j1] = (char) (ac2[j1] ^ k);
        }

        ss[2] = (new String(ac2)).intern();

        char ac3[] = "".toCharArray();
        for(int k1 = 0; ac3.length > k1; k1++)
        {
            int k;
            switch(k1 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac3[k1] = (char) (ac3[k1] ^ k);
        }

        ss[3] = (new String(ac3)).intern();

        char ac4[] = "".toCharArray();
        for(int l1 = 0; ac4.length > l1; l1++)
        {
            int k;
            switch(l1 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac4[l1] = (char) (ac4[l1] ^ k);
        }

        ss[4] = (new String(ac4)).intern();

        char ac5[] = "".toCharArray();
        for(int i2 = 0; ac5.length > i2; i2++)
        {
            int k;
            switch(i2 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac5[i2] = (char) (ac5[i2] ^ k);
        }

        ss[5] = (new String(ac5)).intern();

        char ac6[] = "".toCharArray();
        for(int j2 = 0; ac6.length > j2; j2++)
        {
            int k;
            switch(j2 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac6[j2] = (char) (ac6[j2] ^ k);
        }

        ss[6] = (new String(ac6)).intern();

        char ac7[] = "".toCharArray();
        for(int k2 = 0; ac7.length > k2; k2++)
        {
            int k;
            switch(k2 % 5)
            {
            case 0: k = 69; break;
            case 1: k = 26; break;
            case 2: k = 38; break;
            case 3: k = 110; break;
            default: k = 81; break;
            }
            ac7[k2] = (char) (ac7[k2] ^ k);
        }

        ss[7] = (new String(ac7)).intern();

        decodedStrings = ss;
    }
}
