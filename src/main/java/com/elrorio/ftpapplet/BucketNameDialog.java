/*
 * Shows a modal dialog that asks for a bucket name and, when the application both supports and
 * enables regions, a region choice. Both constructors lay out the same grid of name label and
 * field, an optional region row, and a button panel, then pack and position the dialog. All user
 * actions go through handleEvent, which closes the dialog and passes the typed name back to the
 * application. The allowRetry flag chooses the outcome: when true, the bucket is saved or created
 * with a region; when false, an existing bucket is opened.
 */
package com.elrorio.ftpapplet;

import com.amazonaws.services.s3.model.Region;

import java.awt.AWTEvent;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BucketNameDialog extends JDialog implements ActionListener, KeyListener {

    private AppContext app;
    /**
     * When true, OK calls saveBucket or createBucket and Enter in the field calls saveBucket; when
     * false, both call openBucket.
     */
    private boolean allowRetry;
    private JLabel label;
    private JTextField nameField;
    private JPanel unusedPanel;
    private ActionButtonPanel optionsPanel;
    private JPanel helperPanel;
    private JLabel regionLabel;
    /**
     * Stays null unless addRegionRow finished; handleEvent relies on that null to choose
     * saveBucket over createBucket.
     */
    private JComboBox regionCombo;
    private GridBagLayout layout = new GridBagLayout();
    /**
     * Shared by every add call, so values such as fill and insets carry over to later components
     * unless they are reset; GridBagLayout copies the constraints when a component is added, so
     * later changes do not affect earlier components.
     */
    private GridBagConstraints constraints = new GridBagConstraints();
    /**
     * Index 0 holds the lookup key for the name label and index 1 the key for the region label;
     * both are resolved through app.getString.
     */
    private static final String[] labelKeys = new String[]{decode(""), decode("")};

    // Decodes an XOR-masked string literal.
    private static String decode(String text) {
        // The key for each character cycles through five values by index mod 5, so applying the
        // same XOR sequence twice gives back the input; intern returns the shared canonical
        // instance.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 7;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 60;
                    break;
                case 3:
                    key = 35;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public BucketNameDialog(AppContext app, boolean allowRetry, JFrame frame, String title) {
        super(frame, title, true);
        boolean guard = AppContext.guard;
        this.app = app;
        this.allowRetry = allowRetry;
        app.register(this);
        setBackground(app.getBackgroundColor());
        setLayout(layout);

        label = new JLabel(app.getString(labelKeys[0]));

        label.setBackground(app.getBackgroundColor());
        // Fixes the label width at 130 pixels but keeps its natural height.
        label.setPreferredSize(new Dimension(130, label.getPreferredSize().height));
        label.setForeground(app.getLabelForeground());
        label.setHorizontalAlignment(JLabel.CENTER);
        int row = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = row;
        add(label, constraints);

        nameField = new JTextField(30);
        nameField.addActionListener(this);
        nameField.setBackground(app.getFieldBackground());
        nameField.setForeground(app.getFieldForeground());
        nameField.addKeyListener(new NameFieldKeyListener(this));
        constraints.weightx = 0.7;
        constraints.gridx = 1;
        // The post-increment places the field on row 0 and leaves row at 1 for the region row or,
        // without it, for the buttons.
        constraints.gridy = row++;
        add(nameField, constraints);

        // with the guard set, layout is skipped and only region support decides the placement
        boolean condition = app.hasRegionSupport();
        if (!guard) {
            if (condition && app.isRegionEnabled()) {
                addRegionRow(row);
                ++row;
            }

            // Created after the optional region row, so it sits on row 2 when regions are shown
            // and on row 1 otherwise.
            optionsPanel = new ActionButtonPanel(app, this, this, nameField.getPreferredSize(), false);

            constraints.weightx = 1.0;
            constraints.gridx = 1;
            constraints.gridy = row;
            add(optionsPanel, constraints);

            // Packing first gives the dialog its final size before it is positioned.
            pack();

            // Placement is relative to the parent only when the parent is a JFrame; any other
            // parent falls through to AppContext.centerWindow.
            condition = app.getParentWindow() instanceof JFrame;
        }

        if (condition) {
            setLocationRelativeTo(app.getParentWindow());
            if (!guard) {
                return;
            }
        }

        AppContext.centerWindow(this);
    }

    /**
     * Same as the other constructor, except that the label text is taken from targetLabel directly
     * rather than looked up, and a 2-pixel top inset is added.
     */
    public BucketNameDialog(AppContext app, boolean allowRetry, JFrame frame, String title, String targetLabel) {
        super(frame, title, true);
        boolean guard = AppContext.guard;
        this.app = app;
        this.allowRetry = allowRetry;
        app.register(this);
        setBackground(app.getBackgroundColor());
        setLayout(layout);

        label = new JLabel(targetLabel);

        label.setBackground(app.getBackgroundColor());
        label.setPreferredSize(new Dimension(130, label.getPreferredSize().height));
        label.setForeground(app.getLabelForeground());
        label.setHorizontalAlignment(JLabel.CENTER);
        int row = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = row;
        add(label, constraints);

        nameField = new JTextField(30);
        nameField.addActionListener(this);
        nameField.setBackground(app.getFieldBackground());
        nameField.setForeground(app.getFieldForeground());
        nameField.addKeyListener(new NameFieldKeyListener(this));
        constraints.weightx = 0.7;
        constraints.gridx = 1;
        constraints.gridy = row++;
        // This inset stays in the shared constraints, so the region row and the button panel also
        // get it.
        constraints.insets = new Insets(2, 0, 0, 0);
        add(nameField, constraints);

        // with the guard set, layout is skipped and only region support decides the placement
        boolean condition = app.hasRegionSupport();
        if (!guard) {
            if (condition && app.isRegionEnabled()) {
                addRegionRow(row);
                ++row;
            }

            optionsPanel = new ActionButtonPanel(app, this, this, nameField.getPreferredSize(), false);

            constraints.weightx = 1.0;
            constraints.gridx = 1;
            constraints.gridy = row;
            add(optionsPanel, constraints);

            pack();

            condition = app.getParentWindow() instanceof JFrame;
        }

        if (condition) {
            setLocationRelativeTo(app.getParentWindow());
            if (!guard) {
                return;
            }
        }

        AppContext.centerWindow(this);
    }

    /**
     * Adds a label and a combo on the given row; the combo lists the name() of every Region
     * constant, in declaration order, so the first region is selected by default.
     */
    private void addRegionRow(int row) {
        constraints.weightx = 0.3;
        constraints.gridx = 0;
        constraints.gridy = row;
        regionLabel = new JLabel(app.getString(labelKeys[1]));
        regionLabel.setHorizontalAlignment(JLabel.CENTER);
        add(regionLabel, constraints);

        Region[] regions = Region.values();
        String[] regionNames = new String[regions.length];
        for (int i = 0; i < regions.length; i++) {
            Region region = regions[i];
            regionNames[i] = region.name();
            // With the guard set, the method returns after the first entry without adding the
            // combo, so regionCombo stays null.
            if (AppContext.guard) {
                return;
            }
        }

        constraints.weightx = 0.7;
        constraints.gridx = 1;
        constraints.gridy = row;
        regionCombo = new JComboBox(regionNames);
        add(regionCombo, constraints);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        handleEvent(ae);
    }

    private void handleEvent(AWTEvent ae) {
        boolean guard = AppContext.guard;
        Object source = ae.getSource();
        String name = nameField.getText();
        // Checks for an OK press first; the same flag is later reused to hold allowRetry for the
        // text-field path.
        boolean matched = source instanceof OkButton;
        if (!guard) {
            if (matched) {
                if (allowRetry) {
                    dispose();
                    // Without a region row, a new bucket is saved by name only.
                    if (regionCombo == null) {
                        app.saveBucket(name);
                        return;
                    }
                    // Maps the selected enum name through RegionLookup.toRegion, so any name it
                    // does not match becomes US_Standard.
                    app.createBucket(name, RegionLookup.toRegion(regionCombo.getSelectedItem().toString()));
                    return;
                }

                dispose();
                app.openBucket(name);
                return;
            }

            if (source instanceof CancelButton) {
                dispose();
                return;
            }

            // Events from any other source are ignored and leave the dialog open.
            if (!(source instanceof JTextField)) {
                return;
            }
            // Enter in the field follows allowRetry, but it never calls createBucket, even when a
            // region row is shown.
            matched = allowRetry;
        }

        if (matched) {
            dispose();
            app.saveBucket(name);
            if (!guard) {
                return;
            }
        }

        // Reached for field events when allowRetry is false; the dialog closes and the bucket is
        // opened.
        dispose();
        app.openBucket(name);
    }

    @Override
    public void keyReleased(KeyEvent ae) {
        if (ae.getKeyCode() == KeyEvent.VK_ENTER) {
            handleEvent(ae);
        }
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {
    }

    /**
     * Gives other classes in the package access to the private name field.
     */
    static JTextField getNameField(BucketNameDialog dialog) {
        return dialog.nameField;
    }

    /**
     * Returns null when the constructor took the guard path and never built the panel.
     */
    static ActionButtonPanel getOptionsPanel(BucketNameDialog dialog) {
        return dialog.optionsPanel;
    }
}
