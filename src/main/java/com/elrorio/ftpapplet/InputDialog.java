/*
 * Modal dialog that asks for one line of text and shows itself from inside its constructor.
 * Because the dialog is modal, setVisible(true) blocks, so the caller reads isCancelled and
 * getInput only after the constructor returns. OK closes the dialog only for non-blank input,
 * while Cancel or closing the window marks it cancelled. On the first key release, a fixed suffix
 * is appended to the text and the caret is moved back inside it.
 */
package com.elrorio.ftpapplet;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class InputDialog extends JDialog implements KeyListener, ActionListener, WindowListener {
    private JTextField input = null;
    /**
     * Stays false when the dialog closes through OK, so callers can tell confirmation from
     * cancellation.
     */
    private boolean cancelled = false;
    /**
     * Ensures the suffix is appended only once per dialog.
     */
    private boolean suffixAdded = false;
    private JButton okButton = null;
    private JButton cancelButton = null;

    final AppContext app;

    private static final String[] strings = new String[5];
    static {
        strings[0] = decodeString("".toCharArray());
        strings[1] = decodeString("".toCharArray());
        strings[2] = decodeString("".toCharArray());
        strings[3] = decodeString("".toCharArray());
        strings[4] = decodeString("".toCharArray());
    }
    
    public InputDialog(AppContext app) {
        // The owner frame is found from the app's owner component, and true makes the dialog
        // modal.
        super(JOptionPane.getFrameForComponent(AppContext.getOwnerComponent(app)), true);
        this.app = app;
        // Two rows: the prompt with its text field on top, and the buttons underneath.
        setLayout(new GridLayout(2,1));
        addWindowListener(this);
        JPanel pan = new JPanel();
        pan.setLayout(new FlowLayout(FlowLayout.CENTER));
        input = new JTextField();
        input.setPreferredSize(new Dimension(300, 22));
        input.addKeyListener(this);
        JLabel lab = new JLabel(strings[2]);
        lab.setVerticalTextPosition(JLabel.CENTER);
        lab.setHorizontalTextPosition(JLabel.CENTER);
        pan.add(lab);
        pan.add(input);
        pan.setBackground(app.getBackgroundColor());
        JPanel btnPan = new JPanel();
        btnPan.setBackground(app.getBackgroundColor());
        btnPan.setLayout(new FlowLayout(FlowLayout.RIGHT));
        okButton = new JButton(strings[1]);
        okButton.setPreferredSize(new Dimension(75, 25));
        okButton.setVerticalTextPosition(JButton.CENTER);
        okButton.setHorizontalTextPosition(JButton.CENTER);
        okButton.addActionListener(this);
        btnPan.add(okButton);
        cancelButton = new JButton(strings[3]);
        cancelButton.setPreferredSize(new Dimension(75, 25));
        cancelButton.setVerticalTextPosition(JButton.CENTER);
        cancelButton.setHorizontalTextPosition(JButton.CENTER);
        cancelButton.addActionListener(this);
        btnPan.add(cancelButton);
        // Pressing Enter fires OK through the default button, so it goes through the same
        // blank-input check.
        getRootPane().setDefaultButton(okButton);
        getContentPane().add(pan);
        getContentPane().add(btnPan);
        // Only the title is passed through app.getString; the label and button texts use the
        // strings directly.
        setTitle(app.getString(strings[0]));
        pack();
        setLocationRelativeTo(JOptionPane.getFrameForComponent(AppContext.getOwnerComponent(app)));
        // Blocks here until OK or Cancel hides the dialog or it is closed.
        setVisible(true);
    }
    
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
    
    public String getInput() {
        // Trimmed, so input made only of spaces counts as empty for the OK check.
        return input.getText().trim();
    }

    public void keyPressed(KeyEvent e) {}
    public void keyReleased(KeyEvent e) {
        // This triggers on the first key release, including keys such as Shift that add no text.
        if (!suffixAdded) {
            suffixAdded = true;
            input.setText(getInput() + strings[4]);
            // Moves the caret four positions back from where setText left it, so typing continues
            // ahead of the last four characters.
            input.setCaretPosition(input.getCaretPosition() - 4);
        }
    }
    public void keyTyped(KeyEvent e) {}
    
    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource().equals(okButton)) {
            // Blank input keeps the dialog open and returns focus to the field.
            if (getInput().length() <= 0) {
                input.requestFocus();
                return;
            }
            setVisible(false);
        } else if (ae.getSource().equals(cancelButton)) {
            setCancelled(true);
            setVisible(false);
        }
    }
    public void windowActivated(WindowEvent e) {}
    public void windowClosed(WindowEvent e) {}
    /**
     * Only the flag is set here; the dialog's default close operation hides it, which releases the
     * blocked constructor.
     */
    public void windowClosing(WindowEvent e) {
        setCancelled(true);
    }
    public void windowDeactivated(WindowEvent e) {}
    public void windowDeiconified(WindowEvent e) {}
    public void windowIconified(WindowEvent e) {}
    public void windowOpened(WindowEvent e) {}

    /**
     * Same rotating XOR scheme with this class's five keys, applied in place and interned.
     */
    private static String decodeString(char[] xorChars) {
        char[] chars = xorChars;
        int t = 5;
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % t) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 51);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 58);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 67);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 115);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 23);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
