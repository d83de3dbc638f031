/*
 * Shows one centred label in bold red on the context's background colour, with testString as its
 * text.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class WarningPanel extends JPanel {

    private static final String testString= "";

    public WarningPanel(AppContext context) {
        this.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.setBackground(context.getBackgroundColor());

        JLabel msg = new JLabel(testString );
        msg.setForeground(Color.RED);
        // deriveFont keeps the label's current font and only makes it bold.
        msg.setFont(msg.getFont().deriveFont(Font.BOLD));

        this.add(msg);
    }

}
