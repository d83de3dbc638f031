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
    private String initialText;
    private boolean liveMode;
    private FileEntry target;
    private static final String decodedText;

    public InputDialog2(AppContext appContext, FileEntry f, String text, boolean flag, JFrame frame, String title)
    {
        super(frame, title, true);
        controller = appContext;
        target = f;
        initialText = text;
        liveMode = flag;
        setBackground(controller.getBackgroundColor());
        int ai[] = {
            11, 0, 11
        };
        int ai1[] = new int[0];
        HIGLayout higlayout = new HIGLayout(ai, ai1);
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
        buttons = new ActionButtonPanel(controller, this, this, input.getPreferredSize());
        getContentPane().add(buttons, higconstraints.rc(4, 2, ""));
        pack();
        input.addFocusListener(new ShowFocusListener(this));
        controller.prepareDialog(this);
    }

    public InputDialog2(AppContext appContext, FileEntry f, String text, boolean flag, JFrame frame, String title, String s)
    {
        super(frame, title, true);
        controller = appContext;
        target = f;
        initialText = text;
        liveMode = flag;
        setBackground(controller.getBackgroundColor());
        int ai[] = {
            11, 0, 11
        };
        int ai1[] = new int[0];
        HIGLayout higlayout = new HIGLayout(ai, ai1);
        HIGConstraints higconstraints = new HIGConstraints();
        getContentPane().setLayout(higlayout);
        panel = new JPanel();
        label = new JLabel(s);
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

    public void setTarget(FileEntry f)
    {
        target = f;
    }

    public void selectAll()
    {
        input.selectAll();
    }

    public void setText(String s)
    {
        initialText = s;
        input.setText(s);
        input.requestFocus();
    }

    public void setLiveMode(boolean flag)
    {
        liveMode = flag;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        handleEvent(actionevent);
    }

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

    private void handleEvent(AWTEvent awtevent)
    {
        boolean flag = AppContext.doTest;
        Object obj = awtevent.getSource();
        if(flag)
        {
            // with doTest set, only the OK button reaches the cancel handler
            if(obj instanceof OkButton)
                controller.cancelInput();
            return;
        }
        if(obj instanceof OkButton || (obj instanceof JTextField))
        {
            String s = input.getText();
            if(liveMode)
            {
                controller.submitLive(initialText, s, target);
                return;
            }
            controller.submitInput(initialText, s, target);
            return;
        }
        if(obj instanceof CancelButton)
            controller.cancelInput();
    }

    static JTextField getInputField(InputDialog2 inputdialog1)
    {
        return inputdialog1.input;
    }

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
