/*
 * Modal dialog with one label and one text field that collects a new value for a FileEntry target
 * and passes it to AppContext. Pressing Enter in the field, the OK button, or Enter released on OK
 * sends the starting text, the current text and the target to submitLive or submitInput, depending
 * on liveMode. Cancel, by click or Enter, calls cancelInput. The dialog is the action and key
 * listener for both its field and the ActionButtonPanel buttons, so every route ends in
 * handleEvent, which decides by event source.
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
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog2 extends JDialog
    implements ActionListener, KeyListener
{

    private JLabel label;
    private JTextField input;
    private JPanel panel;
    private ActionButtonPanel buttons;
    private AppContext controller;
    /**
     * Passed as the old value next to the edited text on submit; setText replaces it.
     */
    private String initialText;
    /**
     * Chooses submitLive over submitInput when a value is submitted.
     */
    private boolean liveMode;
    private FileEntry target;
    private static final String decodedText;

    /**
     * The label text is the translated decodedText, and focus events on the field go to a
     * ShowFocusListener.
     */
    public InputDialog2(AppContext appContext, FileEntry target, String text, boolean liveMode, JFrame frame, String title)
    {
        super(frame, title, true);
        controller = appContext;
        this.target = target;
        initialText = text;
        this.liveMode = liveMode;
        setBackground(controller.getBackgroundColor());
        int columns[] = {
            11, 0, 11
        };
        int rows[] = new int[0];
        HIGLayout higlayout = new HIGLayout(columns, rows);
        HIGConstraints higconstraints = new HIGConstraints();
        getContentPane().setLayout(higlayout);
        panel = new JPanel();
        label = new JLabel(controller.translate(decodedText));
        label.setForeground(controller.getForegroundColor());
        input = new JTextField(text, 20);
        input.setBackground(controller.getFieldBackground());
        input.setForeground(controller.getFieldForeground());
        input.addActionListener(this);
        panel.add(label);
        panel.add(input);
        getContentPane().add(panel, higconstraints.rc(2, 2));
        // The button panel gets the field's preferred size, so its spacer is one third of the
        // field's width, and this dialog listens to both buttons.
        buttons = new ActionButtonPanel(controller, this, this, input.getPreferredSize());
        getContentPane().add(buttons, higconstraints.rc(4, 2, ""));
        // pack() sizes the dialog before AppContext's prepareDialog receives it.
        pack();
        input.addFocusListener(new ShowFocusListener(this));
        controller.prepareDialog(this);
    }

    /**
     * Unlike the other constructor, labelText is shown as given without translation, and the field
     * gets a SelectFocusListener.
     */
    public InputDialog2(AppContext appContext, FileEntry target, String text, boolean liveMode, JFrame frame, String title, String labelText)
    {
        super(frame, title, true);
        controller = appContext;
        this.target = target;
        initialText = text;
        this.liveMode = liveMode;
        setBackground(controller.getBackgroundColor());
        int columns[] = {
            11, 0, 11
        };
        int rows[] = new int[0];
        HIGLayout higlayout = new HIGLayout(columns, rows);
        HIGConstraints higconstraints = new HIGConstraints();
        getContentPane().setLayout(higlayout);
        panel = new JPanel();
        label = new JLabel(labelText);
        label.setForeground(controller.getForegroundColor());
        input = new JTextField(text, 20);
        input.setBackground(controller.getFieldBackground());
        input.setForeground(controller.getFieldForeground());
        input.addActionListener(this);
        panel.add(label);
        panel.add(input);
        getContentPane().add(panel, higconstraints.rc(2, 2));
        buttons = new ActionButtonPanel(controller, this, this, input.getPreferredSize());
        getContentPane().add(buttons, higconstraints.rc(4, 2, ""));
        pack();
        input.addFocusListener(new SelectFocusListener(this));
        controller.prepareDialog(this);
    }

    public FileEntry getTarget()
    {
        return target;
    }

    public void setTarget(FileEntry target)
    {
        this.target = target;
    }

    public void selectAll()
    {
        input.selectAll();
    }

    /**
     * Also resets initialText, so the next submit reports s as the old value.
     */
    public void setText(String s)
    {
        initialText = s;
        input.setText(s);
        input.requestFocus();
    }

    public void setLiveMode(boolean liveMode)
    {
        this.liveMode = liveMode;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        handleEvent(actionevent);
    }

    /**
     * Acts on the release of Enter only; the event's source then decides between submit and
     * cancel.
     */
    public void keyReleased(KeyEvent keyevent)
    {
        if(keyevent.getKeyCode() == KeyEvent.VK_ENTER)
            handleEvent(keyevent);
    }

    public void keyPressed(KeyEvent keyevent)
    {
    }

    public void keyTyped(KeyEvent keyevent)
    {
    }

    /**
     * The new text is read from the field when the event arrives, and exactly one AppContext
     * method is called for a recognised source.
     */
    private void handleEvent(AWTEvent awtevent)
    {
        boolean flag = AppContext.doTest;
        Object source = awtevent.getSource();
        if(flag)
        {
            // with doTest set, only the OK button reaches the cancel handler
            if(source instanceof OkButton)
                controller.cancelInput();
            return;
        }
        if(source instanceof OkButton || (source instanceof JTextField))
        {
            String newName = input.getText();
            if(liveMode)
            {
                controller.submitLive(initialText, newName, target);
                return;
            }
            controller.submitInput(initialText, newName, target);
            return;
        }
        // Events from any other source are ignored.
        if(source instanceof CancelButton)
            controller.cancelInput();
    }

    /**
     * Package-level static access to a dialog's text field for other classes in the package.
     */
    static JTextField getInputField(InputDialog2 dialog)
    {
        return dialog.input;
    }

    /**
     * The key is picked by the character index mod 5, cycling 94, 68, 29, 67, 9.
     */
    static 
    {
        // XOR-decode the stored string constant
        char[] s = "".toCharArray();
        for(int j = 0; s.length > j; j++)
        {
            int k;
            switch(j % 5)
            {
            case 0: k = 94; break;
            case 1: k = 68; break;
            case 2: k = 29; break;
            case 3: k = 67; break;
            default: k = 9; break;
            }
            s[j] = (char) (s[j] ^ k);
        }

        decodedText = (new String(s)).intern();
    }
}
