/*
 * Builds and runs a tabbed Swing editor for one site's connection settings. The constructor reads
 * defaults from AppContext and its SiteProfile, then buildUi creates the widgets and adds optional
 * rows and sub-panels only where config enables them. Selecting a tree node reaches
 * onTreeSelection, which calls loadNode to copy a ConnectionSettings into the widgets; saveNode
 * copies them back into currentNode and may look up a linked site through the PanelListener.
 * Protocol combo changes go through itemStateChanged to refreshVisibility, which shows, hides and
 * pre-fills rows for the chosen protocol. labelToCode, filled while the protocol combo is built,
 * translates between displayed labels and stored protocol codes.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.TransferMode;
import com.elrorio.ftpapplet.sites.ConnectionSettings;
import com.elrorio.ftpapplet.sites.PanelListener;
import com.elrorio.ftpapplet.sites.SelectionHandler;
import com.elrorio.ftpapplet.sites.SiteNodeFactory;
import com.elrorio.ui.swing.controls.NumberSpinner;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The panel is its own ItemListener for the anonymous checkbox and the protocol combo.
 * itemStateChanged tells the two apart by the type of the event source. Any other JCheckBox or
 * JComboBox registered with this listener would go down one of those two paths as well.
 */
public class SiteSettingsPanel extends JPanel implements ItemListener {

    private static final long ONE_SECOND_MS = 1000l;

    /**
     * Profile taken from config when the panel is constructed. It seeds the host, port, user,
     * password and proxy widgets, and updateEnabledState later refills the server fields from it.
     * Because it is read once, a later change of profile inside config is not seen here.
     */
    private SiteProfile profile;


    /**
     * Source of the flags, colours, styles, translated labels and defaults used throughout. The
     * builders and loadNode, saveNode, clearAll and setFieldsEnabled consult its is...Enabled
     * flags to decide which widgets are laid out and which node fields are read or written.
     */
    private AppContext config;
    /**
     * Maps each displayed protocol label to its protocol code. populateProtocolCombo fills it
     * before the combo is created. selectProtocolByCode scans its values to pick a label, and
     * saveNode looks up the selected label to find the code to store. A selected label that is
     * missing here would store a null code.
     */
    private Hashtable labelToCode;

    private JCheckBox anonymousBox;
    private JCheckBox secureBox;


    private JLabel serverLabel;
    private JLabel portLabel;
    private JComboBox modeCombo;
    private JLabel remoteDirLabel;
    private JLabel localDirLabel;
    private JLabel localPathLabel;
    private JTextField serverPathField;
    private JTextField serverUserField;
    private JPasswordField serverPasswordField;

    private JComboBox protocolCombo;
    private JLabel protocolLabel;

    private JLabel hostLabel;
    private JLabel passwordHintLabel;
    private JLabel transferLabel;

    private JLabel userLabel;
    private JPasswordField passwordField;

    private JTextField hostField;
    private JTextField portField;
    private JTextField serverHostField;
    private JTextField serverPortField;
    private JTextField userField;

    private JComboBox transferModeCombo;

    private JLabel timeoutLabel;
    private NumberSpinner timeoutSpinner;
    private JLabel timeoutUnitLabel;
    private JLabel retryLabel;
    private NumberSpinner retrySpinner;
    private JLabel delayLabel;
    private JCheckBox keepAliveBox;
    private JLabel remoteLabel;
    private JTextField remoteField;
    private JPanel modeOptionsPanel;
    private JLabel limitLabel;
    private NumberSpinner limitSpinner;
    private JCheckBox limitEnabledBox;

    /**
     * Target of the site lookup near the end of saveNode. It stays null until setListener is
     * called. saveNode only reaches it for a changed snapshot whose protocol code equals entry 56
     * or 66; if it is still null then, the outer catch prints the exception and the site key and
     * link fields are not set.
     */
    private PanelListener listener;
    /**
     * Decides whether buildProtocolLabel and populateProtocolCombo create protocolLabel and
     * protocolCombo at all. With it false, both builders return before assigning those fields.
     */
    private boolean showSystemLabel;

    /**
     * Created in createListeners from this panel and handed out by getTreeListener so a site tree
     * can forward its selections. Both this field and selectionHandler are null until buildUi
     * reaches createListeners.
     */
    protected TreeSelectionListener treeListener;
    protected SelectionHandler selectionHandler;
    /**
     * The ConnectionSettings being edited. buildUi starts it as an empty instance so that
     * updateEnabledState, called while the server panel is built, has a node to mark. loadNode
     * replaces it, saveNode writes into it (creating one if it is null), and the server-enable
     * paths skip it when it is null.
     */
    protected ConnectionSettings currentNode = null;
    /**
     * Set when the tree root is selected and the edit fields are disabled; loadNode sees it set,
     * re-enables the fields and clears it. onTreeSelection checks it so repeated root selections
     * disable the fields only once. setSelectionFlag writes it from outside.
     */
    private boolean suppressSave = false;


    private JLabel keyFileLabel;
    private JTextField keyFileField;
    private JButton keyBrowseButton;
    private JPasswordField keyPassField;
    private JLabel keyPassLabel;
    private JCheckBox keyAuthBox;
    private JCheckBox keyOnlyBox;
    private JCheckBox rememberPassBox;

    private JComboBox encodingCombo;
    private JLabel encodingLabel;

    private JCheckBox reportBox;
    private JCheckBox logBox;
    private JLabel hostKeyLabel;
    private JTextField proxyPathField;
    private JButton proxyBrowseButton;
    private JLabel proxyLabel;
    private JTextField proxyValueField;
    private JCheckBox proxyToggleBox;
    private JTextField proxyHostField;
    private JButton proxyUseButton;
    private JCheckBox usePathBox;
    private JCheckBox useAltBox;
    private JFileChooser fileChooser;
    private JTextField keyPathField;
    private JButton keyPathButton;
    private JLabel keyPathLabel;
    private JPasswordField keyPathPassField;
    private JLabel keyPathPassLabel;
    private JFileChooser keyFileChooser;
    private JLabel keyAuthLabel;
    private JTextField keyFileNameField;
    private JButton keyFileButton;
    private JLabel pathLabel;
    private JTextField pathField;
    private JPanel flagPanel;
    private JCheckBox anonymousLoginBox;
    private JPanel authPanel;
    private JPanel encodingPanel;
    private JPanel securityPanel;
    private JPanel keyPanel;
    private JPanel mainPanel;
    private JPanel serverPanel;
    private JPanel modePanel;
    private JCheckBox recursiveBox;
    /**
     * One GridBagConstraints reused for every row of mainPanel. GridBagLayout copies the
     * constraints when a component is added, so each add resets gridx, gridy and weightx before
     * reuse. Label columns get weight 0.15, field columns 1.0 and the extra column 0.15.
     */
    private GridBagConstraints constraints = null;
    private SiteNodeFactory nodeFactory = null;

    /**
     * Text of the protocol combo selection as of the last refreshVisibility. Each exit of that
     * method sets it.
     */
    private String lastProtocol = "";

    private JTabbedPane tabs = null;
    /**
     * Total height passed to the constructor. computeFieldsHeight and computeFooterHeight subtract
     * visible rows from it, and the connection and advanced tabs take height - 40 as their
     * preferred height.
     */
    private int height = 0;
    /**
     * Panel width, taken from config when it supplies one and from FtpApplet.defaultPanelWidth
     * otherwise. It sizes the tabs and the rigid filler areas.
     */
    private int width = 0;
    private JPanel connectionTab = null;
    private JPanel advancedTab = null;
    private JPanel tabPanel = null;

    /**
     * Preferred size given to every custom tab label so the tabs come out the same size whatever
     * the translated text length.
     */
    private static int TAB_LABEL_WIDTH = 100;
    private static int TAB_LABEL_HEIGHT = 18;
    /**
     * Assigned once in the static initializer through the same encode and decode pair as the table
     * below. clearAll writes it into the key tab's path field.
     */
    private static String defaultText;
    /**
     * Table of 100 strings, each passed through encodeString and then decodeString while the class
     * initialises. The rest of the class refers to entries only by index, as labels, translation
     * keys, protocol codes, combo items and port values, so changing an index changes every use of
     * it.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")),
            decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString("")), decodeString(encodeString(""))
    };

    static {
        defaultText = decodeString(encodeString(""));
    }

    /**
     * Fields are assigned before buildUi because every builder reads config and profile, and
     * labelToCode must exist before populateProtocolCombo fills it. The whole panel is built here,
     * so a constructed instance is ready to add to a container.
     */
    public SiteSettingsPanel(AppContext config, boolean showSystemLabel, SiteNodeFactory nodeFactory, int height) {
        this.nodeFactory = nodeFactory;
        this.config = config;
        this.showSystemLabel = showSystemLabel;
        profile = config.getProfile();
        labelToCode = new Hashtable();
        this.height = height;
        buildUi();
    }

    /**
     * Builds the three tabs in a fixed order. mainPanel rows 0 to 7 always receive their widgets;
     * rows 8 to 10 and the sub-panels of the second tab depend on config flags. Builders for each
     * optional row still run whether or not the row is shown, so loadNode, clearAll and
     * computeFieldsHeight can touch those widgets. refreshVisibility and applyTitledBorders run
     * last because they need every widget in place.
     */
    private void buildUi() {
        // Read once into a local. Each guarded block below carries out its steps when this is
        // false; the assignments inside the nested if (flag) checks do not run on that path.
        boolean flag = AppContext.controlFlag;
        SiteSettingsPanel siteSettingspanel = this;
        // With the flag false, the width comes from config when hasPanelWidth reports a value and
        // from FtpApplet.defaultPanelWidth otherwise.
        if (!flag) {
            if (config.hasPanelWidth()) {
                width = config.getPanelWidth();
                if (flag) {
                    siteSettingspanel = this;
                    siteSettingspanel.width = FtpApplet.defaultPanelWidth;
                }
            } else {
                siteSettingspanel = this;
                siteSettingspanel.width = FtpApplet.defaultPanelWidth;
            }
        } else {
            siteSettingspanel.width = FtpApplet.defaultPanelWidth;
        }
        // Vertical box that collects the optional sub-panels (auth, encoding, security, mode
        // options, mode, server) in that order. It is placed into advancedTab further down.
        JPanel jpanel = new JPanel();
        JPanel jpanel1 = jpanel;
        jpanel.setLayout(new BoxLayout(jpanel1, BoxLayout.Y_AXIS));
        serverPanel = new JPanel();
        authPanel = new JPanel();
        flagPanel = new JPanel();
        encodingPanel = new JPanel();
        modePanel = new JPanel();
        serverPanel.setBackground(config.getBackgroundColor());
        authPanel.setBackground(config.getBackgroundColor());
        flagPanel.setBackground(config.getBackgroundColor());
        encodingPanel.setBackground(config.getBackgroundColor());
        modePanel.setBackground(config.getBackgroundColor());
        jpanel.setOpaque(true);
        jpanel.setBackground(config.getBackgroundColor());
        authPanel.setOpaque(true);
        encodingPanel.setOpaque(true);
        serverPanel.setOpaque(true);
        modePanel.setOpaque(true);
        // A blank node is created here so that buildServerPanel's call to updateEnabledState has a
        // non-null node to mark.
        currentNode = new ConnectionSettings();
        mainPanel = new JPanel(new GridBagLayout());
        mainPanel.setBackground(config.getBackgroundColor());
        mainPanel.setOpaque(true);
        // Horizontal fill stretches each field to its cell. With weights 0.15, 1.0 and 0.15, extra
        // width is split in proportion to the column weights: about 11.5%, 76.9% and 11.5% of the
        // spare pixels.
        constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        buildHostLabel();
        buildHostField();
        buildPortField();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.15;
        mainPanel.add(hostLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        mainPanel.add(hostField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.weightx = 0.15;
        mainPanel.add(portField, constraints);
        buildUserLabel();
        buildUserField();
        buildAnonymousBox();
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.15;
        mainPanel.add(userLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.weightx = 1.0;
        mainPanel.add(userField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.weightx = 0.15;
        mainPanel.add(anonymousBox, constraints);
        buildPasswordLabel();
        buildPasswordField();
        buildSecureBox();
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.15;
        mainPanel.add(passwordHintLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.weightx = 1.0;
        mainPanel.add(passwordField, constraints);
        constraints.gridx = 2;
        constraints.gridy = 2;
        constraints.weightx = 0.15;
        mainPanel.add(secureBox, constraints);
        buildProtocolLabel();
        populateProtocolCombo();
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 0.15;
        mainPanel.add(protocolLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 3;
        constraints.weightx = 1.0;
        mainPanel.add(protocolCombo, constraints);
        constraints.gridx = 2;
        constraints.gridy = 3;
        constraints.weightx = 0.15;
        // Placeholder in column 2 of the protocol row: 100 pixels wide and half the combo's
        // preferred height tall, so that column keeps its width even though the row has nothing to
        // put there.
        mainPanel.add(Box.createRigidArea(new Dimension(100, protocolCombo.getPreferredSize().height / 2)), constraints);
        buildTransferLabel();
        buildTransferModeCombo();
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.weightx = 0.15;
        mainPanel.add(transferLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.weightx = 1.0;
        mainPanel.add(transferModeCombo, constraints);
        buildTimeoutLabel();
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.weightx = 0.15;
        mainPanel.add(timeoutLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 5;
        constraints.weightx = 1.0;
        mainPanel.add(timeoutSpinner, constraints);
        constraints.gridx = 2;
        constraints.gridy = 5;
        constraints.weightx = 0.15;
        mainPanel.add(timeoutUnitLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy = 6;
        constraints.weightx = 0.15;
        mainPanel.add(retryLabel, constraints);
        constraints.gridx = 1;
        constraints.gridy = 6;
        constraints.weightx = 1.0;
        mainPanel.add(retrySpinner, constraints);
        constraints.gridx = 2;
        constraints.gridy = 6;
        constraints.weightx = 0.15;
        mainPanel.add(delayLabel, constraints);
        constraints.gridx = 0;
        constraints.gridy = 7;
        constraints.weightx = 1.0;
        mainPanel.add(keepAliveBox, constraints);
        // Host key label and proxy path widgets are created before the config check, so
        // setFieldsEnabled and computeFieldsHeight can use proxyPathField even when row 8 is not
        // added.
        buildHostKeyLabel();
        buildProxyFields();
        // Each following block adds its row if the flag just read is true, then builds the next
        // row's widgets and reads the next flag into the same variable. The sequence is proxy path
        // (row 8), proxy value (row 9), proxy toggle (row 10), key auth panel, encoding panel,
        // security panel, mode panel and server panel.
        boolean flag2 = config.isProxyPathEnabled();
        if (!flag) {
            if (flag2) {
                constraints.gridx = 0;
                constraints.gridy = 8;
                constraints.weightx = 0.25;
                mainPanel.add(hostKeyLabel, constraints);
                constraints.gridx = 1;
                constraints.gridy = 8;
                constraints.weightx = 1.0;
                mainPanel.add(proxyPathField, constraints);
                constraints.gridx = 2;
                constraints.gridy = 8;
                constraints.weightx = 0.15;
                mainPanel.add(proxyBrowseButton, constraints);
            }
            buildProxyLabel();
            buildProxyField();
            flag2 = config.isProxyValueEnabled();
        }
        if (!flag) {
            if (flag2) {
                constraints.gridx = 0;
                constraints.gridy = 9;
                constraints.weightx = 0.15;
                mainPanel.add(proxyLabel, constraints);
                constraints.gridx = 1;
                constraints.gridy = 9;
                constraints.weightx = 1.0;
                mainPanel.add(proxyValueField, constraints);
            }
            buildProxyRow();
            flag2 = config.isProxyToggleEnabled();
        }
        if (!flag) {
            if (flag2) {
                constraints.gridx = 0;
                constraints.gridy = 10;
                constraints.weightx = 0.15;
                mainPanel.add(proxyToggleBox, constraints);
                constraints.gridx = 1;
                constraints.gridy = 10;
                constraints.weightx = 1.0;
                mainPanel.add(proxyHostField, constraints);
                constraints.gridx = 2;
                constraints.gridy = 10;
                constraints.weightx = 0.15;
                mainPanel.add(proxyUseButton, constraints);
            }
            // Key and encoding widgets are created here even if their panels are not added,
            // because clearCheckboxes, setKeyFieldsEnabled and refreshVisibility use them.
            buildKeyFields();
            buildEncodingRow();
            flag2 = config.isKeyAuthEnabled();
        }
        if (!flag) {
            if (flag2) {
                buildAuthPanel();
                jpanel1.add(authPanel);
                authPanel.setVisible(true);
            }
            flag2 = config.isEncodingEnabled();
        }
        if (!flag) {
            if (flag2) {
                buildEncodingPanel();
                jpanel1.add(encodingPanel);
                encodingPanel.setVisible(true);
            }
            // Security checkboxes are created whatever the flag says; only their layout into
            // securityPanel is gated. refreshVisibility and applyTitledBorders use securityPanel
            // unconditionally.
            buildSecurityPanel();
            flag2 = config.isSecurityEnabled();
        }
        if (!flag) {
            if (flag2) {
                buildSecurityFields();
                jpanel1.add(securityPanel);
                securityPanel.setVisible(true);
            }
            // The mode options panel is added in every case; refreshVisibility then shows it for
            // the protocol whose label contains entry 43 and hides it for the others.
            buildModeOptions();
            jpanel1.add(modeOptionsPanel);
            flag2 = config.isModeEnabled();
        }
        if (!flag) {
            if (flag2) {
                buildModePanel();
                jpanel1.add(modePanel);
                modePanel.setVisible(true);
            }
            flag2 = config.isServerPanelEnabled();
        }
        if (!flag) {
            if (flag2) {
                // modeCombo and the server text fields exist only after buildServerPanel.
                // createListeners, setAuthEnabled and the server parts of loadNode, saveNode and
                // clearAll are guarded by the same config flag.
                buildServerPanel();
                jpanel1.add(serverPanel);
            }
            // Must come after buildServerPanel, because it attaches a listener to modeCombo when
            // the server panel is enabled.
            createListeners();
            tabs = new JTabbedPane();
            tabs.setBackground(config.getBackgroundColor());
            connectionTab = new JPanel();
            connectionTab.setBackground(config.getBackgroundColor());
            connectionTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
            connectionTab.setLayout(new BoxLayout(connectionTab, 1));
            // The connection tab is sized to the panel width and height - 40; mainPanel gets a
            // fixed preferred height of 310 within it.
            connectionTab.setPreferredSize(new Dimension(width, height - 40));
            mainPanel.setPreferredSize(new Dimension(connectionTab.getPreferredSize().width, 310));
            connectionTab.add(mainPanel);
            flagPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            flagPanel.setBackground(config.getBackgroundColor());
            // Separate from anonymousBox: this checkbox sits on flagPanel, starts from
            // config.isLoginOptionSelected and decides, through setPasswordEnabled, whether the
            // password field is usable. saveNode blanks the stored password when it is selected.
            anonymousLoginBox = new JCheckBox(config.translate(encodedStrings[92]));
            anonymousLoginBox.setBackground(config.getBackgroundColor());
            anonymousLoginBox.addActionListener(new AnonymousToggleListener(this));
            config.applyStyle(anonymousLoginBox);
            flagPanel.add(anonymousLoginBox);
            connectionTab.add(flagPanel);
            flagPanel.setVisible(config.isLoginOptionVisible());
            anonymousLoginBox.setSelected(config.isLoginOptionSelected());
            // Applied after the checkbox state is set, so an initially selected login option
            // leaves the password field disabled and emptied.
            setPasswordEnabled(true);
            // Filler whose height is what is left of height after the visible rows;
            // itemStateChanged rebuilds this filler after protocol changes.
            connectionTab.add(Box.createRigidArea(new Dimension(width, computeFieldsHeight())));
            // Resetting the flag here makes the tab index below start at 0 on this path.
            flag2 = false;
        }
        // Running tab index: each tab added gets its own label component at the current index, and
        // the index advances once per tab.
        int i = flag2 ? 1 : 0;
        // Tabs are added with a null title and then given a JLabel component, so the visible text
        // and size come from that label.
        tabs.addTab(null, connectionTab);
        JLabel jlabel = new JLabel(config.translate(encodedStrings[89]));
        jlabel.setPreferredSize(new Dimension(TAB_LABEL_WIDTH, TAB_LABEL_HEIGHT));
        jlabel.setHorizontalAlignment(JLabel.CENTER);
        tabs.setTabComponentAt(i++, jlabel);
        advancedTab = new JPanel();
        advancedTab.setBackground(config.getBackgroundColor());
        advancedTab.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
        advancedTab.setLayout(new BoxLayout(advancedTab, 1));
        advancedTab.setPreferredSize(new Dimension(width, height - 40));
        advancedTab.add(jpanel);
        // The advanced tab's filler comes from computeFooterHeight. Nothing recomputes it after
        // construction, so later protocol changes do not resize it.
        advancedTab.add(Box.createRigidArea(new Dimension(width, computeFooterHeight())));
        // Reused: first for the advanced tab, then, on the same path, for the key tab.
        boolean flag3 = config.isAdvancedTabEnabled();
        SiteSettingsPanel siteSettingspanel1;
        if (!flag) {
            if (flag3) {
                tabs.addTab(null, advancedTab);
                JLabel jlabel1 = new JLabel(config.translate(encodedStrings[91]));
                jlabel1.setPreferredSize(new Dimension(TAB_LABEL_WIDTH, TAB_LABEL_HEIGHT));
                jlabel1.setHorizontalAlignment(JLabel.CENTER);
                tabs.setTabComponentAt(i++, jlabel1);
            }
            buildKeyPanel();
            tabPanel = new JPanel();
            tabPanel.setBackground(config.getBackgroundColor());
            tabPanel.setBorder(BorderFactory.createEmptyBorder(3, 1, 1, 1));
            tabPanel.setLayout(new BoxLayout(tabPanel, 1));
            // Pins the preferred size computed while tabPanel still holds only its border.
            // spaceBelowAdvanced subtracts this pinned height; with the 3,1,1,1 empty border it is
            // 4, so a height of 400 gives a 396-pixel filler.
            tabPanel.setPreferredSize(tabPanel.getPreferredSize());
            tabPanel.add(keyPanel);
            tabPanel.add(Box.createRigidArea(new Dimension(width, spaceBelowAdvanced())));
            siteSettingspanel1 = this;
            if (flag) {
                siteSettingspanel1.applyTitledBorders();
                return;
            }
            flag3 = siteSettingspanel1.config.isKeyTabEnabled();
        }
        if (flag3) {
            tabs.addTab(null, tabPanel);
            JLabel jlabel1 = new JLabel(config.translate(encodedStrings[90]));
            jlabel1.setPreferredSize(new Dimension(TAB_LABEL_WIDTH, TAB_LABEL_HEIGHT));
            jlabel1.setHorizontalAlignment(JLabel.CENTER);
            tabs.setTabComponentAt(i, jlabel1);
        }
        // Adds the tab pane to this panel with the layout constraint held in entry 88.
        add(tabs, encodedStrings[88]);
        // Selects the combo label whose code matches the profile's protocol code.
        // selectProtocolByCode also calls refreshVisibility on a match, and the next line
        // refreshes once more in case nothing matched.
        selectProtocolByCode(config.getProfile().getProtocolCode());
        refreshVisibility();
        siteSettingspanel1 = this;
        siteSettingspanel1.applyTitledBorders();
    }

    /**
     * Height of the filler under keyPanel: the full height minus the preferred height pinned on
     * tabPanel while it was built.
     */
    private int spaceBelowAdvanced() {
        return height - tabPanel.getPreferredSize().height;
    }

    /**
     * Returns the tree listener created in createListeners, or null if buildUi has not reached it.
     */
    public TreeSelectionListener getTreeListener() {
        return treeListener;
    }

    /**
     * Returns the selection handler created in createListeners, or null if buildUi has not reached
     * it.
     */
    public SelectionHandler getSelectionHandler() {
        return selectionHandler;
    }

    /**
     * Lays out the key tab as a six-row grid: the use-path checkbox; the path row; key path with
     * browse button; key path password; key file name with browse button; and the alternative
     * checkbox. Enabled states form a chain from usePathBox: pathLabel, keyAuthLabel, keyPathLabel
     * and useAltBox follow it, and each row's field and button follow their label. loadNode
     * re-applies the same chain. A single KeyFileActionListener serves the checkbox and both
     * buttons, which are told apart by their action commands (entries 71, 76 and 77).
     */
    private void buildKeyPanel() {
        boolean flag = AppContext.controlFlag;
        keyPanel = new JPanel();
        keyPanel.setBackground(config.getBackgroundColor());
        config.applyStyle(keyPanel);
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        keyPanel.setLayout(gridbaglayout);
        KeyFileActionListener keyfileactionlistener = new KeyFileActionListener(this);
        usePathBox = new JCheckBox(config.translate(encodedStrings[73]));
        usePathBox.setBackground(config.getBackgroundColor());
        usePathBox.addActionListener(keyfileactionlistener);
        config.applyStyle(usePathBox);
        usePathBox.setActionCommand(encodedStrings[71]);
        // The initial checked state comes from config; every enabled state set below depends on
        // it.
        usePathBox.setSelected(config.isKeyTabChecked());
        gridbagconstraints.insets = new Insets(1, 1, 1, 1);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 0.1;
        keyPanel.add(usePathBox, gridbagconstraints);
        pathLabel = new JLabel(" " + config.translate(encodedStrings[70]));
        config.applyStyle(pathLabel);
        pathLabel.setEnabled(usePathBox.isSelected());
        pathField = new JTextField();
        config.applyStyle(pathField);
        pathField.setEnabled(pathLabel.isEnabled());
        // Each config default is written into its field only when it is non-null; otherwise the
        // field stays empty.
        String s = config.getDefaultPath();
        if (!flag) {
            if (s != null) {
                pathField.setText(config.getDefaultPath());
            }
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 1;
            gridbagconstraints.weightx = 0.1;
            keyPanel.add(pathLabel, gridbagconstraints);
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 1;
            gridbagconstraints.weightx = 0.9;
            keyPanel.add(pathField, gridbagconstraints);
            keyAuthLabel = new JLabel(" " + config.translate(encodedStrings[69]));
            keyAuthLabel.setEnabled(usePathBox.isSelected());
            config.applyStyle(keyAuthLabel);
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 2;
            gridbagconstraints.weightx = 0.1;
            keyPanel.add(keyAuthLabel, gridbagconstraints);
            fileChooser = new JFileChooser();
            keyPathButton = new JButton(config.translate(encodedStrings[75]));
            keyPathButton.setEnabled(keyAuthLabel.isEnabled());
            keyPathButton.setActionCommand(encodedStrings[76]);
            keyPathButton.addActionListener(keyfileactionlistener);
            config.applyStyle(keyPathButton);
            keyPathField = new JTextField();
            keyPathField.setEnabled(keyAuthLabel.isEnabled());
            config.applyStyle(keyPathField);
            s = config.getDefaultKeyPath();
        }
        if (!flag) {
            if (s != null) {
                keyPathField.setText(config.getDefaultKeyPath());
            }
            keyPathPassLabel = new JLabel(" " + config.translate(encodedStrings[68]));
            keyPathPassLabel.setEnabled(keyAuthLabel.isEnabled());
            config.applyStyle(keyPathPassLabel);
            keyPathPassField = new JPasswordField();
            keyPathPassField.setEnabled(keyAuthLabel.isEnabled());
            config.applyStyle(keyPathPassField);
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 2;
            gridbagconstraints.weightx = 0.8;
            keyPanel.add(keyPathField, gridbagconstraints);
            gridbagconstraints.gridx = 2;
            gridbagconstraints.gridy = 2;
            gridbagconstraints.weightx = 0.15;
            keyPanel.add(keyPathButton, gridbagconstraints);
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 3;
            gridbagconstraints.weightx = 0.1;
            keyPanel.add(keyPathPassLabel, gridbagconstraints);
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 3;
            gridbagconstraints.weightx = 0.8;
            keyPanel.add(keyPathPassField, gridbagconstraints);
            s = config.getDefaultKeyPassword();
        }
        AppContext appcontext;
        label1:
        {
            if (!flag) {
                if (s != null) {
                    keyPathPassField.setText(config.getDefaultKeyPassword());
                }
                gridbagconstraints.gridx = 2;
                gridbagconstraints.gridy = 3;
                gridbagconstraints.weightx = 0.1;
                // Spacer in column 2 of the password row, as wide as the browse button, so the
                // password field lines up with the key path field above it.
                keyPanel.add(Box.createRigidArea(new Dimension(keyPathButton.getPreferredSize().width, 2)),
                        gridbagconstraints);
                keyPathLabel = new JLabel(" " + config.translate(encodedStrings[74]));
                keyPathLabel.setEnabled(usePathBox.isSelected());
                config.applyStyle(keyPathLabel);
                // Insets are set again before row 4, keeping 1 pixel around every cell of the
                // lower rows.
                gridbagconstraints.insets = new Insets(1, 1, 1, 1);
                gridbagconstraints.gridx = 0;
                gridbagconstraints.gridy = 4;
                gridbagconstraints.weightx = 0.1;
                keyPanel.add(keyPathLabel, gridbagconstraints);
                keyFileChooser = new JFileChooser();
                keyFileButton = new JButton(config.translate(encodedStrings[78]));
                keyFileButton.setEnabled(keyPathLabel.isEnabled());
                keyFileButton.setActionCommand(encodedStrings[77]);
                keyFileButton.addActionListener(keyfileactionlistener);
                config.applyStyle(keyFileButton);
                keyFileNameField = new JTextField();
                keyFileNameField.setEnabled(keyPathLabel.isEnabled());
                config.applyStyle(keyFileNameField);
                appcontext = config;
                if (flag) {
                    break label1;
                }
                s = appcontext.getDefaultKeyFileName();
            }
            if (s != null) {
                keyFileNameField.setText(config.getDefaultKeyFileName());
            }
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 4;
            gridbagconstraints.weightx = 0.8;
            keyPanel.add(keyFileNameField, gridbagconstraints);
            gridbagconstraints.gridx = 2;
            gridbagconstraints.gridy = 4;
            gridbagconstraints.weightx = 0.1;
            keyPanel.add(keyFileButton, gridbagconstraints);
            useAltBox = new JCheckBox(config.translate(encodedStrings[72]));
            useAltBox.setBackground(config.getBackgroundColor());
            appcontext = config;
        }
        appcontext.applyStyle(useAltBox);
        // The alternative checkbox is enabled with usePathBox, and its default from
        // config.isAltDefault is applied only while it is enabled.
        useAltBox.setEnabled(usePathBox.isSelected());
        if (!flag) {
            if (useAltBox.isEnabled()) {
                useAltBox.setSelected(config.isAltDefault());
            }
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 5;
            gridbagconstraints.weightx = 0.1;
            keyPanel.add(useAltBox, gridbagconstraints);
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 5;
            gridbagconstraints.gridwidth = 2;
            // Filler intended to hold the width of the password field plus a browse button in the
            // last row.
            keyPanel.add(Box.createRigidArea(new Dimension(keyPathPassField.getPreferredSize().width +
                    keyPathButton.getPreferredSize().width, 10)));
        }
    }

    /**
     * Handles the two sources registered with this listener. For anonymousBox, selecting it writes
     * entry 21 into the user field and entry 52 into the password field; clearing it changes
     * nothing. For the protocol combo, it refreshes visibility and the auth panel, then rebuilds
     * the connection tab. A JComboBox fires both a deselect and a select event for each change, so
     * this work runs twice per change and has to be repeatable.
     */
    public void itemStateChanged(ItemEvent itemevent) {
        boolean flag = AppContext.controlFlag;
        Object obj = itemevent.getSource();
        boolean flag1 = obj instanceof JCheckBox;
        if (!flag) {
            if (flag1) {
                // Checkbox events from any source other than anonymousBox are ignored.
                if (obj != anonymousBox) {
                    return;
                }
                SiteSettingsPanel siteSettingspanel = this;
                if (!flag) {
                    // Only the selecting event fills the fields; the deselect event returns here,
                    // leaving whatever the user typed.
                    if (!siteSettingspanel.anonymousBox.isSelected()) {
                        return;
                    }
                    userField.setText(encodedStrings[21]);
                    siteSettingspanel = this;
                }
                siteSettingspanel.passwordField.setText(encodedStrings[52]);
                if (!flag) {
                    return;
                }
            }
            flag1 = obj instanceof JComboBox;
        }
        // After the visibility of rows has changed, the connection tab's contents are removed and
        // re-added with a fresh filler, so the filler height matches the rows now visible.
        if (flag1) {
            refreshVisibility();
            updateFileChooserVisibility();
            connectionTab.removeAll();
            connectionTab.add(mainPanel);
            connectionTab.add(flagPanel);
            connectionTab.add(Box.createRigidArea(new Dimension(connectionTab.getPreferredSize().width,
                    computeFieldsHeight())));
        }
    }

    /**
     * Height for the advanced tab's filler: height minus the preferred heights of the sub-panels
     * expected for the selected site's protocol code. The server panel counts when enabled. The
     * auth panel counts when key auth is enabled and the code equals entry 56. The encoding panel
     * counts when encoding is enabled and the code equals entry 66 or 64. The mode panel counts
     * when mode is enabled and the code contains entry 83. For example, with height 400, a
     * 150-pixel server panel and a 40-pixel mode panel, the result is 210.
     */
    private int computeFooterHeight() {
        boolean flag = AppContext.controlFlag;
        int i = 0;
        // The code comes from the site currently selected in config, not from the protocol combo,
        // and is read once while the panel is built.
        String s = config.getSelectedSite().getProtocolCode();
        int flag1 = config.isServerPanelEnabled() ? 1 : 0;
        if (!flag) {
            if (flag1 != 0) {
                i += serverPanel.getPreferredSize().height;
            }
            flag1 = config.isKeyAuthEnabled() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                flag1 = s.equals(encodedStrings[56]) ? 1 : 0;
                if (!flag) {
                    if (flag1 != 0) {
                        i += authPanel.getPreferredSize().height;
                    }
                    flag1 = config.isEncodingEnabled() ? 1 : 0;
                }
            } else {
                flag1 = config.isEncodingEnabled() ? 1 : 0;
            }
        }
        if (!flag) {
            if (flag1 != 0) {
                int equals = s.equals(encodedStrings[67]) ? 1 : 0;
                if (!flag) {
                    if (equals == 0) {
                        equals = s.equals(encodedStrings[66]) ? 1 : 0;
                        if (flag) {
                            i = equals;
                            flag1 = config.isModeEnabled() ? 1 : 0;
                        } else if (equals == 0) {
                            flag1 = s.equals(encodedStrings[64]) ? 1 : 0;
                            if (!flag) {
                                if (flag1 != 0) {
                                    i += encodingPanel.getPreferredSize().height;
                                }
                                flag1 = config.isModeEnabled() ? 1 : 0;
                            }
                        } else {
                            i += encodingPanel.getPreferredSize().height;
                            flag1 = config.isModeEnabled() ? 1 : 0;
                        }
                    } else {
                        i += encodingPanel.getPreferredSize().height;
                        flag1 = config.isModeEnabled() ? 1 : 0;
                    }
                } else {
                    i = equals;
                    flag1 = config.isModeEnabled() ? 1 : 0;
                }
            } else {
                flag1 = config.isModeEnabled() ? 1 : 0;
            }
        }
        if (!flag) {
            if (flag1 != 0) {
                flag1 = s.contains(encodedStrings[83]) ? 1 : 0;
                if (flag) {
                    return flag1;
                }
                if (flag1 != 0) {
                    i += modePanel.getPreferredSize().height;
                }
            }
            // The difference is not clamped, so sub-panels taller than height produce a negative
            // filler height.
            flag1 = height - i;
        }
        return flag1;
    }

    /**
     * Height left for the connection tab's filler: height minus the preferred heights of the
     * listed widgets that report themselves visible, with flagPanel counted last. For example,
     * height 400 with eight visible 22-pixel rows and a 35-pixel flagPanel gives 400 - 176 - 35 =
     * 189. Nothing clamps the result, so it can go negative when the rows are taller than height.
     */
    private int computeFieldsHeight() {
        boolean flag = AppContext.controlFlag;
        int i = 0;
        int flag1 = hostField.isVisible() ? 1 : 0;
        if (!flag) {
            if (flag1 != 0) {
                i += hostField.getPreferredSize().height;
            }
            flag1 = userField.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += userField.getPreferredSize().height;
            }
            flag1 = passwordField.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += passwordField.getPreferredSize().height;
            }
            flag1 = protocolCombo.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += protocolCombo.getPreferredSize().height;
            }
            flag1 = transferModeCombo.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += transferModeCombo.getPreferredSize().height;
            }
            flag1 = timeoutSpinner.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += timeoutSpinner.getPreferredSize().height;
            }
            flag1 = retrySpinner.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += retrySpinner.getPreferredSize().height;
            }
            flag1 = keepAliveBox.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += keepAliveBox.getPreferredSize().height;
            }
            flag1 = proxyPathField.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += proxyPathField.getPreferredSize().height;
            }
            flag1 = proxyValueField.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += proxyValueField.getPreferredSize().height;
            }
            flag1 = proxyHostField.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += proxyHostField.getPreferredSize().height;
            }
            flag1 = flagPanel.isVisible() ? 1 : 0;
        }
        if (!flag) {
            if (flag1 != 0) {
                i += flagPanel.getPreferredSize().height;
            }
            flag1 = height - i;
        }
        return flag1;
    }

    /**
     * Creates the key file widgets shown in authPanel: the file field, password field, browse
     * button and three checkboxes. They start cleared and disabled. The two fields get a fixed
     * 180x22 size, and the password label is made as wide as the file label so both flow rows line
     * up.
     */
    private void buildKeyFields() {
        keyFileField = new JTextField();
        config.applyStyle(keyFileField);
        keyPassField = new JPasswordField();
        config.applyStyle(keyPassField);
        keyFileLabel = new JLabel(config.translate(encodedStrings[16]));
        config.applyStyle(keyFileLabel);
        keyPassLabel = new JLabel(config.translate(encodedStrings[17]));
        config.applyStyle(keyPassLabel);
        keyBrowseButton = new JButton(config.translate(encodedStrings[19]));
        config.applyStyle(keyBrowseButton);
        keyBrowseButton.addActionListener(new KeyBrowseListener(this));
        // Only keyAuthBox gets the toggle listener; keyOnlyBox and rememberPassBox change nothing
        // else in the panel when clicked.
        KeyAuthToggleListener keyauthtogglelistener = new KeyAuthToggleListener(this);
        keyOnlyBox = new JCheckBox(config.translate(encodedStrings[15]));
        keyOnlyBox.setBackground(config.getBackgroundColor());
        config.applyStyle(keyOnlyBox);
        keyAuthBox = new JCheckBox(config.translate(encodedStrings[18]));
        keyAuthBox.setBackground(config.getBackgroundColor());
        config.applyStyle(keyAuthBox);
        rememberPassBox = new JCheckBox(config.translate(encodedStrings[14]));
        rememberPassBox.setBackground(config.getBackgroundColor());
        config.applyStyle(rememberPassBox);
        keyAuthBox.addActionListener(keyauthtogglelistener);
        keyFileField.setPreferredSize(new Dimension(180, 22));
        keyPassField.setPreferredSize(new Dimension(180, 22));
        keyPassLabel.setPreferredSize(new Dimension(keyFileLabel.getPreferredSize().width,
                keyPassLabel.getPreferredSize().height));
        clearCheckboxes();
        setKeyFieldsEnabled(false);
    }

    /**
     * The three combo entries (8, 9, 7) are the values saveNode compares against to set the node's
     * plain, protected-mode and protected-data flags.
     */
    private void buildEncodingRow() {
        String s[] = {
                encodedStrings[8], encodedStrings[9], encodedStrings[7]
        };
        encodingCombo = new JComboBox(s);
        config.applyStyle(encodingCombo);
        encodingLabel = new JLabel(config.translate(encodedStrings[6]));
        config.applyStyle(encodingLabel);
    }

    /**
     * Creates the security panel and its two checkboxes, which are not laid out here.
     * buildSecurityFields places them only when security is enabled, and loadNode and saveNode
     * touch them under the same flag.
     */
    private void buildSecurityPanel() {
        securityPanel = new JPanel();
        securityPanel.setBackground(config.getBackgroundColor());
        reportBox = new JCheckBox(config.translate(encodedStrings[51]));
        reportBox.setBackground(config.getBackgroundColor());
        config.applyStyle(reportBox);
        logBox = new JCheckBox(config.translate(encodedStrings[50]));
        logBox.setBackground(config.getBackgroundColor());
        config.applyStyle(logBox);
    }

    /**
     * Two-column row in the ratio 0.14 to 0.86: the encoding label, then the combo.
     */
    private void buildEncodingPanel() {
        encodingPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.14;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        encodingPanel.add(encodingLabel, gridbagconstraints);
        gridbagconstraints.weightx = 0.86;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        encodingPanel.add(encodingCombo, gridbagconstraints);
    }

    /**
     * Stacks the report and log checkboxes in one full-width column.
     */
    private void buildSecurityFields() {
        securityPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        securityPanel.add(reportBox, gridbagconstraints);
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        securityPanel.add(logBox, gridbagconstraints);
    }

    /**
     * recursiveBox exists only after this runs. loadNode and saveNode guard their uses of it with
     * config.isModeEnabled, the same flag that decides whether this is called.
     */
    private void buildModePanel() {
        modePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        modePanel.setBackground(config.getBackgroundColor());
        recursiveBox = new JCheckBox(config.translate(encodedStrings[98]));
        recursiveBox.setBackground(config.getBackgroundColor());
        modePanel.add(recursiveBox);
    }

    /**
     * Grid for the key auth section. Row 0 holds keyOnlyBox and rememberPassBox at half weight
     * each; row 1 holds keyAuthBox across both columns; rows 2 and 3 are left-aligned flow panels
     * for the key file and its password. gridwidth stays at 2 from row 1 onward because it is
     * never reset.
     */
    private void buildAuthPanel() {
        authPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.5;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        authPanel.add(keyOnlyBox, gridbagconstraints);
        gridbagconstraints.weightx = 0.5;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 0;
        authPanel.add(rememberPassBox, gridbagconstraints);
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.gridwidth = 2;
        authPanel.add(keyAuthBox, gridbagconstraints);
        JPanel jpanel = new JPanel();
        jpanel.setBackground(config.getBackgroundColor());
        jpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        jpanel.setOpaque(true);
        jpanel.add(keyFileLabel);
        jpanel.add(keyFileField);
        jpanel.add(keyBrowseButton);
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.gridwidth = 2;
        authPanel.add(jpanel, gridbagconstraints);
        JPanel jpanel1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel1.setBackground(config.getBackgroundColor());
        jpanel1.setOpaque(true);
        jpanel1.add(keyPassLabel);
        jpanel1.add(keyPassField);
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 3;
        authPanel.add(jpanel1, gridbagconstraints);
    }

    /**
     * Builds the server section as grid rows 1 to 5. Host and port fields start enabled only if
     * the profile says its proxy is used; modeCombo offers entries 10, 61 and 60 and starts on the
     * profile's proxy type when that is non-empty. Entry 10 is the choice that updateEnabledState,
     * applyNodeDetails, clearAll and saveNode treat as server settings off. The closing
     * updateEnabledState call sets the five fields' enabled state from that first selection.
     */
    private void buildServerPanel() {
        serverPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        gridbagconstraints.weightx = 0.12;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        serverLabel = new JLabel(config.translate(encodedStrings[58]));
        config.applyStyle(serverLabel);
        serverPanel.add(serverLabel, gridbagconstraints);
        gridbagconstraints.weightx = 0.53;
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        // ValidatedTextField and MaskedPasswordField are used for host, user and password, while
        // port and path are plain fields.
        serverHostField = new ValidatedTextField(profile.getProxyHost(), config);
        config.applyStyle(serverHostField);
        serverHostField.setEnabled(profile.isProxyUsed());
        serverPanel.add(serverHostField, gridbagconstraints);
        gridbagconstraints.weightx = 0.35;
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 1;
        serverPortField = new JTextField("" + profile.getProxyPort(), 4);
        config.applyStyle(serverPortField);
        serverPortField.setEnabled(profile.isProxyUsed());
        serverPanel.add(serverPortField, gridbagconstraints);
        portLabel = new JLabel(config.translate(encodedStrings[62]));
        config.applyStyle(portLabel);
        gridbagconstraints.weightx = 0.15;
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        serverPanel.add(portLabel, gridbagconstraints);
        String s[] = {
                encodedStrings[10], encodedStrings[61], encodedStrings[60]
        };
        modeCombo = new JComboBox(s);
        // A null or empty proxy type leaves modeCombo on its first entry, entry 10.
        String s1 = profile.getProxyType();
        if (!AppContext.controlFlag) {
            if (s1 != null && !s1.equals("")) {
                modeCombo.setSelectedItem(s1);
            }
            gridbagconstraints.weightx = 0.85;
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 2;
            serverPanel.add(modeCombo, gridbagconstraints);
            remoteDirLabel = new JLabel(config.translate(encodedStrings[63]));
            config.applyStyle(remoteDirLabel);
            gridbagconstraints.weightx = 0.15;
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 3;
            serverPanel.add(remoteDirLabel, gridbagconstraints);
            serverUserField = new ValidatedTextField("", config);
            config.applyStyle(serverUserField);
            gridbagconstraints.weightx = 0.85;
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 3;
            serverPanel.add(serverUserField, gridbagconstraints);
            localDirLabel = new JLabel(config.translate(encodedStrings[59]));
            config.applyStyle(localDirLabel);
            gridbagconstraints.weightx = 0.15;
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 4;
            serverPanel.add(localDirLabel, gridbagconstraints);
            serverPasswordField = new MaskedPasswordField("", config);
            config.applyStyle(serverPasswordField);
            gridbagconstraints.weightx = 0.85;
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 4;
            serverPanel.add(serverPasswordField, gridbagconstraints);
            localPathLabel = new JLabel(config.translate(encodedStrings[57]));
            config.applyStyle(localPathLabel);
            gridbagconstraints.weightx = 0.15;
            gridbagconstraints.gridx = 0;
            gridbagconstraints.gridy = 5;
            serverPanel.add(localPathLabel, gridbagconstraints);
            serverPathField = new JTextField();
            config.applyStyle(serverPathField);
            gridbagconstraints.weightx = 0.85;
            gridbagconstraints.gridx = 1;
            gridbagconstraints.gridy = 5;
            serverPanel.add(serverPathField, gridbagconstraints);
            updateEnabledState();
        }
    }

    /**
     * Runs only when the server panel is enabled. localPathLabel and serverPathField become
     * visible when the protocol combo shows label entry 33 or 37 and are hidden for any other
     * selection.
     */
    private void updatePathVisibility() {
        boolean flag = AppContext.controlFlag;
        boolean flag1 = config.isServerPanelEnabled();
        SiteSettingsPanel siteSettingspanel;
        SiteSettingsPanel siteSettingspanel1;
        label1:
        {
            if (!flag) {
                if (!flag1) {
                    return;
                }
                siteSettingspanel = this;
                if (flag) {
                    break label1;
                }
                flag1 = siteSettingspanel.protocolCombo.getSelectedItem().equals(encodedStrings[33]);
            }
            if (!flag1) {
                siteSettingspanel1 = this;
                if (flag) {
                    siteSettingspanel1.serverPathField.setVisible(false);
                    return;
                }
                if (!siteSettingspanel1.protocolCombo.getSelectedItem().equals(encodedStrings[37])) {
                    localPathLabel.setVisible(false);
                    SiteSettingsPanel siteSettingspanel2 = this;
                    siteSettingspanel2.serverPathField.setVisible(false);
                    return;
                }
            }
            localPathLabel.setVisible(true);
            siteSettingspanel = this;
        }
        siteSettingspanel.serverPathField.setVisible(true);
        if (!flag) {
            return;
        }
        localPathLabel.setVisible(false);
        siteSettingspanel1 = this;
        siteSettingspanel1.serverPathField.setVisible(false);
    }

    /**
     * Creates the tree relay and node selector around this panel. modeCombo exists only when the
     * server panel is enabled, so ProtocolItemListener is attached only in that case.
     */
    private void createListeners() {
        treeListener = new TreeSelectionRelay(this);
        selectionHandler = new TreeNodeSelector(this);
        SiteSettingsPanel siteSettingspanel = this;
        if (!AppContext.controlFlag) {
            if (!siteSettingspanel.config.isServerPanelEnabled()) {
                return;
            }
            siteSettingspanel = this;
        }
        siteSettingspanel.modeCombo.addItemListener(new ProtocolItemListener(this));
    }

    /**
     * The checkbox starts from config.isProxyToggleSelected, and the host field and button are
     * enabled in step with it. Unlike most captions, the button's text (entry 55) is used without
     * translation.
     */
    private void buildProxyRow() {
        proxyToggleBox = new JCheckBox(config.translate(encodedStrings[54]), config.isProxyToggleSelected());
        proxyToggleBox.setBackground(config.getBackgroundColor());
        config.applyStyle(proxyToggleBox);
        proxyToggleBox.addActionListener(new ProxyToggleListener(this));
        proxyHostField = new JTextField();
        config.applyStyle(proxyHostField);
        proxyUseButton = new JButton(encodedStrings[55]);
        config.applyStyle(proxyUseButton);
        proxyHostField.setEnabled(config.isProxyToggleSelected());
        proxyUseButton.setEnabled(config.isProxyToggleSelected());
        proxyUseButton.addActionListener(new ProxyBrowseListener(this));
    }

    private void buildProxyLabel() {
        proxyLabel = new JLabel(config.translate(encodedStrings[94]));
        proxyLabel.setForeground(config.getForegroundColor());
        config.applyStyle(proxyLabel);
    }

    private void buildProxyField() {
        // Starts from the profile's proxy value; loadNode and clearAll replace it only when config
        // enables the proxy value row.
        proxyValueField = new JTextField(profile.getProxyValue());
        config.applyStyle(proxyValueField);
    }

    private void buildHostKeyLabel() {
        hostKeyLabel = new JLabel(config.translate(encodedStrings[22]));
        config.applyStyle(hostKeyLabel);
        hostKeyLabel.setForeground(config.getForegroundColor());
    }

    private void buildProxyFields() {
        // Starts from the profile's proxy path; ProxyPathListener on the browse button receives
        // this panel.
        proxyPathField = new JTextField(profile.getProxyPath());
        config.applyStyle(proxyPathField);
        proxyBrowseButton = new JButton(config.translate(encodedStrings[5]));
        config.applyStyle(proxyBrowseButton);
        proxyBrowseButton.addActionListener(new ProxyPathListener(this));
    }

    private void buildPasswordLabel() {
        passwordHintLabel = new JLabel(config.translate(encodedStrings[45]));
        passwordHintLabel.setForeground(config.getForegroundColor());
        // Label and field share config.isPasswordVisible, so they appear and disappear together.
        passwordHintLabel.setVisible(config.isPasswordVisible());
        config.applyStyle(passwordHintLabel);
    }

    private void buildPasswordField() {
        // Seeded with the profile password and masked with '*'. setPasswordEnabled may later
        // disable and empty it.
        passwordField = new MaskedPasswordField(profile.getPassword(), config);
        config.applyStyle(passwordField);
        passwordField.setEchoChar('*');
        passwordField.setVisible(config.isPasswordVisible());
    }

    private void buildSecureBox() {
        // Initial state comes from profile.isSecure. The font is entry 11 in plain style at 10
        // points, set directly instead of through applyStyle, and the enabled and visible states
        // come from separate config flags.
        secureBox = new JCheckBox(config.translate(encodedStrings[12]), profile.isSecure());
        secureBox.setBackground(config.getBackgroundColor());
        secureBox.setFont(new Font(encodedStrings[11], 0, 10));
        secureBox.setEnabled(config.isSecureEnabled());
        secureBox.setVisible(config.isSecureVisible());
    }

    private void buildUserLabel() {
        userLabel = new JLabel(config.translate(encodedStrings[38]));
        config.applyStyle(userLabel);
        userLabel.setForeground(config.getForegroundColor());
        userLabel.setVisible(config.isUserVisible());
    }

    private void buildUserField() {
        // Initial text is the profile user followed by its suffix when the suffix is non-empty.
        // getUserSuffix is assumed non-null, since equals is called on it.
        userField = new ValidatedTextField(profile.getUser()
                + (profile.getUserSuffix().equals("") ? "" : "" + profile.getUserSuffix()), config);
        config.applyStyle(userField);
        userField.setVisible(config.isUserVisible());
        userField.addFocusListener(new CheckBoxFocusListener(this));
    }

    /**
     * Pre-selects the checkbox when the profile user equals entry 21 ignoring case. The item
     * listener is added after that setSelected, so building the panel does not fire
     * itemStateChanged and overwrite the user and password fields. A null profile user skips the
     * pre-selection but still registers the listener and applies the enabled state.
     */
    private void buildAnonymousBox() {
        boolean flag = AppContext.controlFlag;
        anonymousBox = new JCheckBox(config.translate(encodedStrings[20]));
        anonymousBox.setBackground(config.getBackgroundColor());
        anonymousBox.setFont(new Font(encodedStrings[11], 0, 10));
        SiteSettingsPanel siteSettingspanel = this;
        if (!flag) {
            if (siteSettingspanel.profile.getUser() != null) {
                siteSettingspanel = this;
                if (!flag) {
                    if (siteSettingspanel.profile.getUser().equalsIgnoreCase(encodedStrings[21])) {
                        anonymousBox.setSelected(true);
                    }
                    anonymousBox.addItemListener(this);
                    anonymousBox.setEnabled(config.isAnonymousEnabled());
                    siteSettingspanel = this;
                }
            } else {
                anonymousBox.addItemListener(this);
                anonymousBox.setEnabled(config.isAnonymousEnabled());
                siteSettingspanel = this;
            }
        }
        siteSettingspanel.anonymousBox.setVisible(config.isAnonymousVisible());
    }

    private void buildPortField() {
        // Seeded with the profile port as text; it is editable only if the host is editable.
        portField = new JTextField(profile.getPort() + "", 4);
        config.applyStyle(portField);
        portField.setEnabled(config.isHostEditable());
        portField.setVisible(config.isPortVisible());
    }

    private void buildHostLabel() {
        hostLabel = new JLabel(config.translate(encodedStrings[99]));
        config.applyStyle(hostLabel);
        hostLabel.setForeground(config.getForegroundColor());
        hostLabel.setVisible(config.isHostVisible());
    }

    private void buildHostField() {
        // Seeded with the profile host; refreshVisibility may later strip a recognised prefix from
        // this text.
        hostField = new ValidatedTextField(profile.getHost(), config);
        config.applyStyle(hostField);
        hostField.setEnabled(config.isHostEditable());
        hostField.setVisible(config.isHostVisible());
    }

    private void buildTransferLabel() {
        transferLabel = new JLabel(config.translate(encodedStrings[53]));
        config.applyStyle(transferLabel);
        transferLabel.setForeground(config.getForegroundColor());
        transferLabel.setVisible(config.isTransferOptionsVisible());
    }

    /**
     * Builds the timeout, retry and keep-alive rows. Both spinners accept 1 to 100,000,000 in
     * steps of 10 and show seconds, while config holds milliseconds. A timeout of 30000 ms shows
     * 30, and 1500 ms shows 1 because of integer division. saveNode multiplies by 1000 on the way
     * back.
     */
    private void buildTimeoutLabel() {
        timeoutLabel = new JLabel(config.translate(encodedStrings[4]));
        config.applyStyle(timeoutLabel);
        timeoutLabel.setForeground(config.getForegroundColor());
        timeoutLabel.setVisible(config.isTransferOptionsVisible());
        timeoutSpinner = new NumberSpinner(1L, 100000000L, 10L);
        config.applyStyle(timeoutSpinner);
        timeoutSpinner.setVisible(config.isTransferOptionsVisible());
        timeoutSpinner.setNumber(config.getTimeout() / 1000L);
        timeoutUnitLabel = new JLabel(config.translate(encodedStrings[3]));
        config.applyStyle(timeoutUnitLabel);
        timeoutUnitLabel.setForeground(config.getForegroundColor());
        timeoutUnitLabel.setVisible(config.isTransferOptionsVisible());
        retryLabel = new JLabel(config.translate(encodedStrings[2]));
        config.applyStyle(retryLabel);
        retryLabel.setForeground(config.getForegroundColor());
        retryLabel.setVisible(config.isTransferOptionsVisible());
        retrySpinner = new NumberSpinner(1L, 100000000L, 10L);
        config.applyStyle(retrySpinner);
        retrySpinner.setVisible(config.isTransferOptionsVisible());
        retrySpinner.setNumber(config.getRetryDelay() / 1000L);
        delayLabel = new JLabel(config.translate(encodedStrings[1]));
        config.applyStyle(delayLabel);
        delayLabel.setForeground(config.getForegroundColor());
        delayLabel.setVisible(config.isTransferOptionsVisible());
        keepAliveBox = new JCheckBox(config.translate(encodedStrings[0]));
        keepAliveBox.setBackground(config.getBackgroundColor());
        config.applyStyle(keepAliveBox);
        keepAliveBox.setForeground(config.getForegroundColor());
        keepAliveBox.setVisible(config.isTransferOptionsVisible());
        keepAliveBox.setSelected(config.isKeepAlive());
    }

    /**
     * Builds the options panel as three grid rows: the enable checkbox across all three columns;
     * the remote label with a field spanning two columns, pre-filled through DurationFormat from
     * config's limit duration; and the limit label, a spinner from 0 to Long.MAX_VALUE in steps of
     * 1, and a unit label (entry 81).
     */
    private void buildModeOptions() {
        modeOptionsPanel = new JPanel();
        modeOptionsPanel.setBackground(config.getBackgroundColor());
        modeOptionsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridbagconstraints = new GridBagConstraints();
        gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
        limitEnabledBox = new JCheckBox(config.translate(encodedStrings[79]));
        limitEnabledBox.setBackground(config.getBackgroundColor());
        config.applyStyle(limitEnabledBox);
        JPanel jpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jpanel.setBackground(config.getBackgroundColor());
        jpanel.add(limitEnabledBox);
        limitEnabledBox.addActionListener(new LimitToggleListener(this));
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 0;
        gridbagconstraints.weightx = 1.0;
        gridbagconstraints.gridwidth = 3;
        modeOptionsPanel.add(jpanel, gridbagconstraints);
        remoteField = new JTextField();
        config.applyStyle(remoteField);
        remoteLabel = new JLabel(config.translate(encodedStrings[80]));
        remoteLabel.setBackground(config.getBackgroundColor());
        config.applyStyle(remoteLabel);
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 0.1;
        modeOptionsPanel.add(remoteLabel, gridbagconstraints);
        limitLabel = new JLabel(config.translate(encodedStrings[82]));
        limitLabel.setBackground(config.getBackgroundColor());
        config.applyStyle(limitLabel);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 1;
        gridbagconstraints.weightx = 0.9;
        gridbagconstraints.gridwidth = 2;
        modeOptionsPanel.add(remoteField, gridbagconstraints);
        remoteField.setText(DurationFormat.format(config.getLimitDuration()));
        gridbagconstraints.gridx = 0;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.weightx = 0.1;
        gridbagconstraints.gridwidth = 1;
        modeOptionsPanel.add(limitLabel, gridbagconstraints);
        limitSpinner = new NumberSpinner(0L, Long.MAX_VALUE, 1L);
        config.applyStyle(limitSpinner);
        gridbagconstraints.gridx = 1;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.weightx = 0.45;
        modeOptionsPanel.add(limitSpinner, gridbagconstraints);
        limitSpinner.setNumber(config.getLimitValue().longValue());
        gridbagconstraints.gridx = 2;
        gridbagconstraints.gridy = 2;
        gridbagconstraints.weightx = 0.45;
        JLabel jlabel = new JLabel(config.translate(encodedStrings[81]));
        modeOptionsPanel.add(jlabel, gridbagconstraints);
    }

    /**
     * With showSystemLabel false, returns before protocolLabel is created.
     */
    private void buildProtocolLabel() {
        SiteSettingsPanel siteSettingspanel = this;
        if (!AppContext.controlFlag) {
            if (!siteSettingspanel.showSystemLabel) {
                return;
            }
            protocolLabel = new JLabel(config.translate(encodedStrings[93]));
            siteSettingspanel = this;
        }
        siteSettingspanel.config.applyStyle(protocolLabel);
    }

    /**
     * Walks the tokens of config.getProtocols() and turns each recognised code into a {label,
     * code} pair, keeping token order. Codes and labels pair up as 67→48, 56→13, 66→39, 64→34,
     * 87→46, 84→43, 86→33 and 85→37 (entry indexes). Unrecognised tokens are dropped, and a
     * repeated token produces a repeated pair.
     */
    private Vector<String[]> collectProtocolOptions() {
        boolean flag = AppContext.controlFlag;
        Vector vector = new Vector();
        StringTokenizer st = new StringTokenizer(config.getProtocols(), "");
        while (st.hasMoreElements()) {
            String protocolName = st.nextToken();
            boolean isSelected = protocolName.equals(encodedStrings[67]);
            label2:
            {
                if (!flag) {
                    if (isSelected) {
                        // After a match, the break out of label2 skips the remaining comparisons
                        // for this token.
                        vector.add(new String[]{encodedStrings[48], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[56]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[13], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[66]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[39], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[64]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[34], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[87]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[46], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[84]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[43], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[86]);
                }
                if (!flag) {
                    if (isSelected) {
                        vector.add(new String[]{encodedStrings[33], protocolName});
                        if (!flag) {
                            break label2;
                        }
                    }
                    isSelected = protocolName.equals(encodedStrings[85]);
                }
                if (!flag && isSelected) {
                    vector.add(new String[]{encodedStrings[37], protocolName});
                }
            }
            if (flag) {
                break;
            }
        }
        return vector;
    }

    /**
     * Records every {label, code} pair in labelToCode and lists the labels in the same order. When
     * transfer options are hidden, label entry 43 is removed from the combo list but kept in
     * labelToCode. With showSystemLabel false, the method returns before the combo is created. The
     * combo's visible and enabled states and the label's state all come from config.
     */
    private void populateProtocolCombo() {
        boolean flag = AppContext.controlFlag;
        Vector vector = collectProtocolOptions();
        Vector vector1 = new Vector();
        int i = 0;
        SiteSettingsPanel siteSettingspanel;
        while (true) {
            boolean flag2;
            label2:
            {
                label3:
                {
                    if (i < vector.size()) {
                        String s[] = (String[]) vector.get(i);
                        labelToCode.put(s[0], s[1]);
                        vector1.add(s[0]);
                        i++;
                        if (flag) {
                            break label3;
                        }
                        if (!flag) {
                            continue;
                        }
                    }
                    flag2 = config.isTransferOptionsVisible();
                    if (flag) {
                        break label2;
                    }
                    if (!flag2) {
                        vector1.remove(encodedStrings[43]);
                    }
                }
                siteSettingspanel = this;
                if (flag) {
                    break;
                }
                flag2 = siteSettingspanel.showSystemLabel;
            }
            if (!flag2) {
                return;
            }
            protocolCombo = new JComboBox(vector1.toArray());
            config.applyStyle(protocolCombo);
            protocolCombo.setVisible(config.isProtocolVisible());
            // Registering this panel routes protocol changes to itemStateChanged, which drives
            // refreshVisibility.
            protocolCombo.addItemListener(this);
            protocolCombo.setEnabled(config.isProtocolEnabled());
            protocolLabel.setEnabled(config.isProtocolEnabled());
            siteSettingspanel = this;
            break;
        }
        siteSettingspanel.protocolLabel.setVisible(config.isProtocolVisible());
    }

    /**
     * Gives each section a titled border with a translated caption: flagPanel (27), mainPanel
     * (23), authPanel (29), encodingPanel (30), serverPanel (25), modePanel (24), securityPanel
     * (26, untranslated), keyPanel (31) and modeOptionsPanel (28). Each border receives config's
     * title font when config has one. Borders are set whether or not the panel was added, so every
     * one of these panels must already exist.
     */
    private void applyTitledBorders() {
        boolean flag = AppContext.controlFlag;
        TitledBorder titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[27]));
        boolean flag1 = config.hasTitleFont();
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            flagPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[23]));
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            mainPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[29]));
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            authPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[30]));
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            encodingPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[25]));
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            serverPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[24]));
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            modePanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(encodedStrings[26]);
            flag1 = config.hasTitleFont();
        }
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            securityPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[31]));
            flag1 = config.hasTitleFont();
        }
        JPanel jpanel;
        if (!flag) {
            if (flag1) {
                titledborder.setTitleFont(config.getTitleFont());
            }
            keyPanel.setBorder(titledborder);
            titledborder = BorderFactory.createTitledBorder(config.translate(encodedStrings[28]));
            jpanel = this;
            if (flag) {
                jpanel.setBorder(titledborder);
                return;
            }
            flag1 = ((SiteSettingsPanel) jpanel).config.hasTitleFont();
        }
        if (flag1) {
            titledborder.setTitleFont(config.getTitleFont());
        }
        jpanel = modeOptionsPanel;
        jpanel.setBorder(titledborder);
    }

    /**
     * Syncs the five server fields with modeCombo. On entry 10 they are disabled and emptied, and
     * the current node's server flag is cleared. Otherwise they are enabled; when the profile's
     * proxy type is empty, null or equal to the choice, they are refilled from the profile and the
     * node's server flag is set. When the profile names a different type, the method returns with
     * the fields' text unchanged and the node untouched.
     */
    private void updateEnabledState() {
        boolean flag = AppContext.controlFlag;
        boolean flag1 = modeCombo.getSelectedItem().equals(encodedStrings[10]);
        Object obj;
        label1:
        {
            if (!flag) {
                if (flag1) {
                    serverHostField.setEnabled(false);
                    serverPortField.setEnabled(false);
                    serverUserField.setEnabled(false);
                    serverPasswordField.setEnabled(false);
                    serverPathField.setEnabled(false);
                    clearProfileFields();
                    ConnectionSettings node = currentNode;
                    if (!flag) {
                        if (node == null) {
                            return;
                        }
                        node = currentNode;
                    }
                    node.setServerEnabled(false);
                    if (!flag) {
                        return;
                    }
                }
                serverHostField.setEnabled(true);
                serverPortField.setEnabled(true);
                serverUserField.setEnabled(true);
                serverPasswordField.setEnabled(true);
                serverPathField.setEnabled(true);
                obj = config;
                if (flag) {
                    break label1;
                }
                flag1 = ((AppContext) obj).isServerPanelEnabled();
            }
            if (!flag1) {
                return;
            }
            obj = modeCombo.getSelectedItem();
        }
        String s = (String) obj;
        SiteSettingsPanel siteSettingspanel = this;
        label2:
        {
            if (!flag) {
                if (siteSettingspanel.profile.getProxyType() != null) {
                    siteSettingspanel = this;
                    if (flag) {
                        break label2;
                    }
                    // A non-empty profile type that differs from the selected one ends the method
                    // here, before the refill and before currentNode is marked.
                    if (!siteSettingspanel.profile.getProxyType().equals("") && !s.equals(profile.getProxyType())) {
                        return;
                    }
                }
                serverHostField.setText(profile.getProxyHost());
                serverPortField.setText(Integer.toString(profile.getProxyPort()));
                serverUserField.setText(profile.getProxyUser());
                serverPasswordField.setText(profile.getProxyPassword());
                serverPathField.setText(profile.getProxyOption());
                siteSettingspanel = this;
            }
        }
        ConnectionSettings node = siteSettingspanel.currentNode;
        if (!flag) {
            if (node == null) {
                return;
            }
            node = currentNode;
        }
        node.setServerEnabled(true);
    }

    /**
     * Finds the label whose stored code equals the given one, selects it and refreshes visibility.
     * The explicit refresh matters because setSelectedItem fires no item event when the label is
     * already selected. When no code matches, including a null code, nothing changes.
     */
    private void selectProtocolByCode(String code) {
        boolean flag = AppContext.controlFlag;
        Enumeration enumeration = labelToCode.keys();
        while (enumeration.hasMoreElements()) {
            String label = (String) enumeration.nextElement();
            String labelCode = (String) labelToCode.get(label);
            label2:
            {
                if (!flag) {
                    if (!labelCode.equals(code)) {
                        break label2;
                    }
                    protocolCombo.setSelectedItem(label);
                    refreshVisibility();
                }
                if (!flag) {
                    return;
                }
            }
            if (flag) {
                break;
            }
        }
    }

    /**
     * Lists every TransferMode through LocalizedCellRenderer and picks the initial one by
     * comparing config's transfer mode with entries 97, 96 and 95, mapping them to AUTO, ASCII and
     * BINARY. No match leaves the combo on its first item.
     */
    private void buildTransferModeCombo() {
        boolean flag = AppContext.controlFlag;
        transferModeCombo = new JComboBox<>(TransferMode.all());
        transferModeCombo.setRenderer(new LocalizedCellRenderer(this));
        transferModeCombo.setVisible(config.isTransferOptionsVisible());
        transferModeCombo.setEnabled(config.isTransferModeEnabled());
        config.applyStyle(transferModeCombo);
        String s = config.getTransferMode();
        boolean flag1 = s.equals(encodedStrings[97]);
        if (!flag) {
            if (flag1) {
                transferModeCombo.setSelectedItem(TransferMode.AUTO);
                if (!flag) {
                    return;
                }
            }
            flag1 = s.equals(encodedStrings[96]);
        }
        if (!flag) {
            if (flag1) {
                transferModeCombo.setSelectedItem(TransferMode.ASCII);
                if (!flag) {
                    return;
                }
            }
            flag1 = s.equals(encodedStrings[95]);
        }
        if (flag1) {
            transferModeCombo.setSelectedItem(TransferMode.BINARY);
        }
    }

    /**
     * Adjusts rows and defaults to the selected protocol label. It first notes whether the host
     * text begins with entry 36 or 49 and how many characters to strip. It resets the user and
     * password captions and path visibility, then applies one branch per label family, replacing
     * the port only when it still holds a known default (see matchesAuthMode). Finally it decides
     * between the encoding panel, key-auth setup, or clearing the key fields, and records
     * lastProtocol.
     */
    private void refreshVisibility() {
        boolean flag = AppContext.controlFlag;
        String s = this.hostField.getText();
        boolean flag1 = false;
        int i = 0;
        // flag1 becomes true when the host text starts with entry 36 or entry 49; the branches
        // below strip the prefix only in that case.
        boolean flag2 = s.startsWith(encodedStrings[36]);
        boolean flag4;
        if (!flag) {
            if (!flag2) {
                flag4 = s.startsWith(encodedStrings[49]);
                if (!flag) {
                    if (flag4) {
                        flag2 = true;
                        flag1 = flag2;
                    }
                    flag4 = s.startsWith(encodedStrings[49]);
                }
            } else {
                flag2 = true;
                flag1 = flag2;
                flag4 = s.startsWith(encodedStrings[49]);
            }
        } else {
            flag1 = flag2;
            flag4 = s.startsWith(encodedStrings[49]);
        }
        // length of the recognised scheme prefix to strip from the host text
        label1:
        {
            label2:
            {
                // Entry 49 is tested first, so a text matching both prefixes is cut by 8
                // characters rather than 7; for instance, a host text starting with entry 49 loses
                // its first 8 characters.
                if (!flag) {
                    if (flag4) {
                        i = 8;
                        if (!flag) {
                            break label2;
                        }
                    }
                    flag4 = s.startsWith(encodedStrings[36]);
                }
                if (flag) {
                    break label1;
                }
                if (flag4) {
                    i = 7;
                }
            }
            // Captions go back to keys 38 and 45 on each refresh; the branch for labels 33 and 37
            // swaps them to keys 40 and 41.
            userLabel.setText(config.getLabelSource().lookup(encodedStrings[38]));
            passwordHintLabel.setText(config.getLabelSource().lookup(encodedStrings[45]));
            updatePathVisibility();
            // Clearing this makes flag5 start false. Only the branch for label 34 and the final
            // catch-all branch set it, and it later decides whether the encoding panel is shown.
            flag4 = false;
        }
        boolean flag5 = flag4;
        // The first branch uses contains rather than equals, so any label that contains entry 43
        // takes it. It shows the transfer, timeout, retry and keep-alive rows and the mode options
        // panel, and hides the security panel and the secure and anonymous boxes.
        boolean flag6 = this.protocolCombo.getSelectedItem().toString().contains(encodedStrings[43]);
        boolean flag3;
        label3:
        {
            SiteSettingsPanel siteSettingspanel;
            label4:
            {
                label5:
                {
                    if (!flag) {
                        if (flag6) {
                            // A default port left from another protocol is replaced with entry 44;
                            // a port the user typed that is not a known default is kept.
                            flag3 = matchesAuthMode();
                            if (!flag) {
                                if (flag3) {
                                    portField.setText(encodedStrings[44]);
                                }
                                hostLabel.setVisible(config.isHostVisible());
                                this.hostField.setVisible(config.isHostVisible());
                                portField.setVisible(config.isPortVisible());
                                securityPanel.setVisible(false);
                                portField.setEnabled(true);
                                secureBox.setVisible(false);
                                anonymousBox.setVisible(false);
                                transferModeCombo.setEnabled(true);
                                transferModeCombo.setVisible(true);
                                transferLabel.setVisible(true);
                                timeoutLabel.setVisible(true);
                                timeoutSpinner.setVisible(true);
                                timeoutUnitLabel.setVisible(true);
                                retryLabel.setVisible(true);
                                retrySpinner.setVisible(true);
                                delayLabel.setVisible(true);
                                keepAliveBox.setVisible(true);
                                modePanel.setVisible(false);
                                modeOptionsPanel.setVisible(true);
                                flag3 = flag1;
                            }
                            if (flag) {
                                break label3;
                            }
                            if (!flag3) {
                                break label5;
                            }
                            // Strips the recognised prefix, as in the other branches that display
                            // the host field.
                            this.hostField.setText(s.substring(i));
                            if (!flag) {
                                break label5;
                            }
                        }
                        // Label 13 is handled like the previous branch except that the transfer,
                        // timeout, retry and keep-alive rows and the mode options are hidden; its
                        // default port is entry 42.
                        flag6 = this.protocolCombo.getSelectedItem().equals(encodedStrings[13]);
                    }
                    if (!flag) {
                        if (flag6) {
                            flag3 = matchesAuthMode();
                            if (!flag) {
                                if (flag3) {
                                    portField.setText(encodedStrings[42]);
                                }
                                hostLabel.setVisible(config.isHostVisible());
                                this.hostField.setVisible(config.isHostVisible());
                                portField.setVisible(config.isPortVisible());
                                securityPanel.setVisible(false);
                                portField.setEnabled(true);
                                secureBox.setVisible(false);
                                anonymousBox.setVisible(false);
                                transferModeCombo.setEnabled(false);
                                transferModeCombo.setVisible(false);
                                transferLabel.setVisible(false);
                                timeoutLabel.setVisible(false);
                                timeoutSpinner.setVisible(false);
                                timeoutUnitLabel.setVisible(false);
                                retryLabel.setVisible(false);
                                retrySpinner.setVisible(false);
                                delayLabel.setVisible(false);
                                keepAliveBox.setVisible(false);
                                modePanel.setVisible(false);
                                modeOptionsPanel.setVisible(false);
                                flag3 = flag1;
                            }
                            if (flag) {
                                break label3;
                            }
                            if (!flag3) {
                                break label5;
                            }
                            this.hostField.setText(s.substring(i));
                            if (!flag) {
                                break label5;
                            }
                        }
                        // Label 34 sets flag5 so the encoding panel can appear. Security, secure
                        // and anonymous follow config, and the transfer rows are hidden. Its
                        // default port is entry 35.
                        flag6 = this.protocolCombo.getSelectedItem().equals(encodedStrings[34]);
                    }
                    if (!flag) {
                        if (flag6) {
                            flag5 = true;
                            flag3 = matchesAuthMode();
                            if (!flag) {
                                if (flag3) {
                                    portField.setText(encodedStrings[35]);
                                }
                                hostLabel.setVisible(config.isHostVisible());
                                this.hostField.setVisible(config.isHostVisible());
                                portField.setVisible(config.isPortVisible());
                                securityPanel.setVisible(config.isSecurityEnabled());
                                portField.setEnabled(true);
                                secureBox.setVisible(config.isSecureVisible());
                                anonymousBox.setVisible(config.isAnonymousVisible());
                                secureBox.setEnabled(config.isSecureEnabled());
                                anonymousBox.setEnabled(config.isAnonymousEnabled());
                                transferModeCombo.setEnabled(false);
                                transferModeCombo.setVisible(false);
                                transferLabel.setVisible(false);
                                timeoutLabel.setVisible(false);
                                timeoutSpinner.setVisible(false);
                                timeoutUnitLabel.setVisible(false);
                                retryLabel.setVisible(false);
                                retrySpinner.setVisible(false);
                                delayLabel.setVisible(false);
                                keepAliveBox.setVisible(false);
                                modePanel.setVisible(false);
                                modeOptionsPanel.setVisible(false);
                                flag3 = flag1;
                            }
                            if (flag) {
                                break label3;
                            }
                            if (!flag3) {
                                break label5;
                            }
                            this.hostField.setText(s.substring(i));
                            if (!flag) {
                                break label5;
                            }
                        }
                        // Label 46 hides the port and all optional rows. An empty host field is
                        // filled with entry 36, a non-empty one is left as typed, and no prefix is
                        // stripped in this branch.
                        flag6 = this.protocolCombo.getSelectedItem().equals(encodedStrings[46]);
                    }
                    label6:
                    {
                        label7:
                        {
                            JComboBox jcombobox;
                            label8:
                            {
                                if (!flag) {
                                    if (flag6) {
                                        hostLabel.setVisible(config.isHostVisible());
                                        this.hostField.setVisible(config.isHostVisible());
                                        securityPanel.setVisible(false);
                                        portField.setVisible(false);
                                        secureBox.setVisible(false);
                                        anonymousBox.setVisible(false);
                                        transferModeCombo.setVisible(false);
                                        transferLabel.setVisible(false);
                                        timeoutLabel.setVisible(false);
                                        timeoutSpinner.setVisible(false);
                                        timeoutUnitLabel.setVisible(false);
                                        retryLabel.setVisible(false);
                                        retrySpinner.setVisible(false);
                                        delayLabel.setVisible(false);
                                        keepAliveBox.setVisible(false);
                                        modePanel.setVisible(false);
                                        modeOptionsPanel.setVisible(false);
                                        JTextField jtextfield = this.hostField;
                                        if (!flag) {
                                            if (!jtextfield.getText().equals("")) {
                                                siteSettingspanel = this;
                                                if (flag) {
                                                    break label4;
                                                }
                                                if (siteSettingspanel.hostField.getText() != null) {
                                                    break label5;
                                                }
                                            }
                                            jtextfield = this.hostField;
                                        }
                                        jtextfield.setText(encodedStrings[36]);
                                        if (!flag) {
                                            break label5;
                                        }
                                    }
                                    jcombobox = this.protocolCombo;
                                    if (flag) {
                                        break label8;
                                    }
                                    // Labels 33 and 37 hide the host and port rows together with
                                    // the secure and anonymous boxes and the transfer rows. They
                                    // show modePanel and switch the user and password captions to
                                    // keys 40 and 41.
                                    flag6 = jcombobox.getSelectedItem().equals(encodedStrings[33]);
                                }
                                if (!flag6) {
                                    flag3 = this.protocolCombo.getSelectedItem().equals(encodedStrings[37]);
                                    if (flag) {
                                        break label6;
                                    }
                                    if (!flag3) {
                                        break label7;
                                    }
                                }
                                portField.setVisible(false);
                                anonymousBox.setVisible(false);
                                secureBox.setVisible(false);
                                hostLabel.setVisible(false);
                                this.hostField.setVisible(false);
                                jcombobox = transferModeCombo;
                            }
                            jcombobox.setVisible(false);
                            transferLabel.setVisible(false);
                            timeoutLabel.setVisible(false);
                            timeoutSpinner.setVisible(false);
                            timeoutUnitLabel.setVisible(false);
                            retryLabel.setVisible(false);
                            retrySpinner.setVisible(false);
                            delayLabel.setVisible(false);
                            keepAliveBox.setVisible(false);
                            modePanel.setVisible(true);
                            securityPanel.setVisible(false);
                            modeOptionsPanel.setVisible(false);
                            userLabel.setText(config.getLabelSource().lookup(encodedStrings[40]));
                            passwordHintLabel.setText(config.getLabelSource().lookup(encodedStrings[41]));
                            if (!flag) {
                                break label5;
                            }
                        }
                        // Every other label, including 48 and 39, falls through to this branch.
                        flag3 = matchesAuthMode();
                    }
                    if (!flag) {
                        if (flag3) {
                            SiteSettingsPanel siteSettingspanel2 = this;
                            if (!flag) {
                                // For labels 48 and 39 a default port is replaced with entry 47;
                                // for other labels the port text is left alone.
                                if (!siteSettingspanel2.protocolCombo.getSelectedItem().equals(encodedStrings[48])) {
                                    flag3 = this.protocolCombo.getSelectedItem().equals(encodedStrings[39]);
                                    if (!flag) {
                                        if (flag3) {
                                            siteSettingspanel2 = this;
                                            siteSettingspanel2.portField.setText(encodedStrings[47]);
                                        }
                                        flag3 = config.isHostEditable();
                                    }
                                } else {
                                    siteSettingspanel2 = this;
                                    siteSettingspanel2.portField.setText(encodedStrings[47]);
                                    flag3 = config.isHostEditable();
                                }
                            } else {
                                siteSettingspanel2.portField.setText(encodedStrings[47]);
                                flag3 = config.isHostEditable();
                            }
                        } else {
                            flag3 = config.isHostEditable();
                        }
                    }
                    if (!flag) {
                        // The port field is re-enabled only when config allows editing the host.
                        // The remaining rows follow their config flags, the transfer rows and
                        // modePanel are hidden, and flag5 is set.
                        if (flag3) {
                            portField.setEnabled(true);
                        }
                        flag5 = true;
                        hostLabel.setVisible(config.isHostVisible());
                        this.hostField.setVisible(config.isHostVisible());
                        portField.setVisible(config.isPortVisible());
                        secureBox.setVisible(config.isSecureVisible());
                        anonymousBox.setVisible(config.isAnonymousVisible());
                        secureBox.setEnabled(config.isSecureEnabled());
                        anonymousBox.setEnabled(config.isAnonymousEnabled());
                        transferModeCombo.setVisible(false);
                        transferLabel.setVisible(false);
                        timeoutLabel.setVisible(false);
                        timeoutSpinner.setVisible(false);
                        timeoutUnitLabel.setVisible(false);
                        retryLabel.setVisible(false);
                        retrySpinner.setVisible(false);
                        delayLabel.setVisible(false);
                        keepAliveBox.setVisible(false);
                        modePanel.setVisible(false);
                        securityPanel.setVisible(config.isSecurityEnabled());
                        modeOptionsPanel.setVisible(false);
                        flag3 = flag1;
                    }
                    if (flag) {
                        break label3;
                    }
                    // The prefix is stripped after the rows are set, using the length worked out
                    // at the top.
                    if (flag3) {
                        this.hostField.setText(s.substring(i));
                    }
                }
                siteSettingspanel = this;
            }
            flag3 = siteSettingspanel.config.isEncodingEnabled();
        }
        SiteSettingsPanel siteSettingspanel1;
        label9:
        {
            if (!flag) {
                // When encoding is enabled and the branch set flag5 (label 34 or the catch-all
                // branch), the encoding panel is shown and the auth and mode panels are hidden;
                // lastProtocol is recorded before returning.
                if (flag3) {
                    flag3 = flag5;
                    if (flag) {
                        break label9;
                    }
                    if (flag3) {
                        encodingPanel.setVisible(true);
                        authPanel.setVisible(false);
                        modePanel.setVisible(false);
                        if (!flag) {
                            lastProtocol = this.protocolCombo.getSelectedItem().toString();
                            return;
                        }
                    }
                }
                siteSettingspanel1 = this;
                if (flag) {
                    siteSettingspanel1.clearCheckboxes();
                    lastProtocol = this.protocolCombo.getSelectedItem().toString();
                    return;
                }
                flag3 = siteSettingspanel1.config.isKeyAuthEnabled();
            }
        }
        if (flag3) {
            siteSettingspanel1 = this;
            if (!flag) {
                // With key auth enabled and label 13 selected, the encoding and security panels
                // are hidden and the key-only box is selected and enabled. The key auth box is
                // selected only if config property entry 32 parses as true; Boolean.valueOf treats
                // anything but "true" (ignoring case) as false. That choice also enables the key
                // file widgets and, when true, fills them from the profile.
                if (siteSettingspanel1.protocolCombo.getSelectedItem().equals(encodedStrings[13])) {
                    encodingPanel.setVisible(false);
                    securityPanel.setVisible(false);
                    keyOnlyBox.setSelected(true);
                    keyOnlyBox.setEnabled(true);
                    keyAuthBox.setEnabled(true);
                    boolean flag7 = false;
                    SiteSettingsPanel siteSettingspanel2 = this;
                    if (!flag) {
                        if (siteSettingspanel2.config.getProperty(encodedStrings[32]) != null) {
                            flag7 = Boolean.valueOf(config.getProperty(encodedStrings[32]));
                        }
                        keyAuthBox.setSelected(flag7);
                        keyBrowseButton.setEnabled(flag7);
                        keyFileField.setEnabled(flag7);
                        siteSettingspanel2 = this;
                    }
                    siteSettingspanel2.keyPassField.setEnabled(flag7);
                    if (!flag) {
                        if (flag7) {
                            keyFileField.setText(profile.getKeyFile());
                            keyPassField.setText(profile.getKeyPassword());
                        }
                    } else {
                        keyPassField.setText(profile.getKeyPassword());
                    }
                    if (!flag) {
                        lastProtocol = this.protocolCombo.getSelectedItem().toString();
                        return;
                    }
                }
                // Any other case hides the encoding panel, disables the key widgets and clears
                // them. authPanel's visibility is left to updateFileChooserVisibility.
                encodingPanel.setVisible(false);
                setKeyFieldsEnabled(false);
                siteSettingspanel1 = this;
            }
        } else {
            encodingPanel.setVisible(false);
            setKeyFieldsEnabled(false);
            siteSettingspanel1 = this;
        }
        siteSettingspanel1.clearCheckboxes();
        lastProtocol = this.protocolCombo.getSelectedItem().toString();
    }

    /**
     * True when the port text equals entry 47, 42, 35 or 44, the default ports refreshVisibility
     * itself writes. A port switched from one protocol's default is then replaced with the new
     * protocol's default, while a port typed by hand survives the switch.
     */
    private boolean matchesAuthMode() {
        boolean flag = AppContext.controlFlag;
        String s = portField.getText();
        boolean flag1 = s.equals(encodedStrings[47]);
        if (!flag) {
            if (!flag1) {
                flag1 = s.equals(encodedStrings[42]);
                if (flag) {
                    return flag1;
                }
                if (!flag1) {
                    flag1 = s.equals(encodedStrings[35]);
                    if (flag) {
                        return flag1;
                    }
                    if (!flag1) {
                        flag1 = s.equals(encodedStrings[44]);
                        if (flag) {
                            return flag1;
                        }
                        if (!flag1) {
                            return false;
                        }
                    }
                }
            }
            flag1 = true;
        }
        return flag1;
    }

    /**
     * Empties the edit fields through clearAll; currentNode is left as it is.
     */
    public void reset() {
        clearAll();
    }

    /**
     * Stores the target used by saveNode to look up an existing site by key.
     */
    public void setListener(PanelListener panellistener) {
        listener = panellistener;
    }

    /**
     * The last path component is cast to ConnectionSettings, so the tree must hold only that type.
     * A non-root node is loaded and the auth panel is refreshed. Selecting the root disables the
     * edit and server fields and sets suppressSave, unless it is already set, so repeated root
     * selections disable the fields only once.
     */
    private void onTreeSelection(TreeSelectionEvent treeselectionevent) {
        boolean flag = AppContext.controlFlag;
        ConnectionSettings node = (ConnectionSettings) treeselectionevent.getPath().getLastPathComponent();
        boolean flag1 = node.isRoot();
        SiteSettingsPanel siteSettingspanel;
        if (!flag) {
            if (!flag1) {
                loadNode(node);
                updateFileChooserVisibility();
                if (!flag) {
                    return;
                }
            }
            siteSettingspanel = this;
            if (flag) {
                siteSettingspanel.suppressSave = true;
                return;
            }
            flag1 = siteSettingspanel.suppressSave;
        }
        if (flag1) {
            return;
        }
        setFieldsEnabled(false);
        setAuthEnabled(false);
        siteSettingspanel = this;
        siteSettingspanel.suppressSave = true;
    }

    /**
     * Copies a node into the widgets in an order that matters. currentNode is replaced first, so
     * the server-flag calls in applyNodeDetails act on the new node. The protocol is selected
     * before applyNodeSecurity runs, because refreshVisibility may fill key fields from the
     * profile, and applyNodeSecurity then clears them and fills them from the node. Fields
     * disabled by an earlier root selection are re-enabled at the start.
     */
    private void loadNode(ConnectionSettings node) {
        boolean flag = AppContext.controlFlag;
        currentNode = node;
        boolean flag1 = suppressSave;
        if (!flag) {
            if (flag1) {
                setFieldsEnabled(true);
                suppressSave = false;
            }
            hostField.setText(node.getHost());
            portField.setText(Integer.toString(node.getPort()));
            userField.setText(node.getUser());
            passwordField.setText(node.getPassword());
            // The login option is set before setPasswordEnabled, so a node with anonymous login
            // shows a disabled, empty password even though its password was just written.
            anonymousLoginBox.setSelected(node.isAnonymousLogin());
            setPasswordEnabled(true);
            flag1 = config.isProxyPathEnabled();
        }
        if (!flag) {
            if (flag1) {
                proxyPathField.setText(node.getProxyPath());
            }
            flag1 = config.isProxyValueEnabled();
        }
        if (!flag) {
            if (flag1) {
                proxyValueField.setText(node.getProxyValue());
            }
            selectProtocolByCode(node.getProtocolCode());
            flag1 = config.isProxyToggleEnabled();
        }
        if (!flag) {
            if (flag1) {
                proxyToggleBox.setSelected(node.isProxyToggle());
                proxyHostField.setText(node.getProxyHostText());
            }
            flag1 = config.isServerPanelEnabled();
        }
        if (!flag) {
            if (flag1) {
                applyNodeDetails(node);
            }
            hostField.requestFocus();
            secureBox.setSelected(node.isSecure());
            anonymousBox.setSelected(node.isAnonymous());
            flag1 = config.isTransferOptionsVisible();
        }
        if (!flag) {
            if (flag1) {
                transferModeCombo.setSelectedItem(TransferMode.fromName(node.getTransferMode()));
                // Node times are in milliseconds and the spinners show seconds, truncated: 45000
                // ms shows 45.
                timeoutSpinner.setNumber(node.getTimeout() / 1000L);
                retrySpinner.setNumber(node.getRetryDelay() / 1000L);
                keepAliveBox.setSelected(node.isKeepAlive());
            }
            flag1 = config.isKeyAuthEnabled();
        }
        if (!flag) {
            if (flag1) {
                applyNodeSecurity(node);
            }
            flag1 = config.isEncodingEnabled();
        }
        if (!flag) {
            if (flag1) {
                encodingCombo.setSelectedItem(node.getEncoding());
            }
            flag1 = config.isModeEnabled();
        }
        SiteSettingsPanel siteSettingspanel;
        label1:
        {
            if (!flag) {
                if (flag1) {
                    recursiveBox.setSelected(node.isRecursive());
                }
                siteSettingspanel = this;
                if (flag) {
                    break label1;
                }
                flag1 = siteSettingspanel.config.isSecurityEnabled();
            }
            if (flag1) {
                logBox.setSelected(node.isLog());
                reportBox.setSelected(node.isReport());
            }
            // The key tab's enabled chain is rebuilt from the node's use-path flag, mirroring
            // buildKeyPanel.
            usePathBox.setSelected(node.isUsePath());
            keyAuthLabel.setEnabled(usePathBox.isSelected());
            keyPathLabel.setEnabled(usePathBox.isSelected());
            keyPathField.setText(node.getKeyPath());
            keyPathPassField.setText(node.getKeyPathPassword());
            keyFileNameField.setText(node.getKeyFileName());
            pathLabel.setEnabled(node.isPathLabelEnabled());
            pathField.setText(node.getPath());
            useAltBox.setSelected(node.isUseAlt());
            remoteField.setText(node.getRemote());
            siteSettingspanel = this;
        }
        try {
            // The limit is stored as text and parsed here. A null text also ends in
            // NumberFormatException and so leaves the spinner unchanged.
            siteSettingspanel.limitSpinner.setNumber(new Long(node.getLimit()).longValue());
        } catch (NumberFormatException _ex) {
            // a stored limit that is not a number leaves the spinner unchanged
        }
        limitEnabledBox.setSelected(node.isLimitEnabled());
        keyPathField.setEnabled(keyAuthLabel.isEnabled());
        keyPathButton.setEnabled(keyAuthLabel.isEnabled());
        keyPathPassLabel.setEnabled(keyAuthLabel.isEnabled());
        keyPathPassField.setEnabled(keyAuthLabel.isEnabled());
        keyPathField.setEnabled(keyAuthLabel.isEnabled());
        keyFileNameField.setEnabled(keyPathLabel.isEnabled());
        keyFileButton.setEnabled(keyPathLabel.isEnabled());
        // pathLabel was set from the node just above, but this later line makes it follow
        // usePathBox, and pathField then follows pathLabel.
        pathLabel.setEnabled(usePathBox.isSelected());
        pathField.setEnabled(pathLabel.isEnabled());
        useAltBox.setEnabled(usePathBox.isSelected());
    }

    /**
     * Loads key authentication from a node. For protocol code entry 56, the code paired with label
     * 13, the key widgets are enabled. A key-only node leaves the password usable, while any other
     * node has it disabled and emptied. The remember box follows the node, and the key file and
     * password are filled and enabled only when key auth is on; otherwise they are emptied and
     * disabled. Other codes disable the key widgets and leave the password usable.
     */
    private void applyNodeSecurity(ConnectionSettings connectionsettings) {
        boolean flag = AppContext.controlFlag;
        // Clearing first means a node without key auth cannot inherit the previous node's key file
        // or password.
        clearCheckboxes();
        if (!flag) {
            if (connectionsettings.getProtocolCode().equals(encodedStrings[56])) {
                setKeyFieldsEnabled(true);
                if (!flag) {
                    if (connectionsettings.isKeyOnly()) {
                        keyOnlyBox.setSelected(true);
                        setPasswordEnabled(true);
                        if (flag) {
                            keyOnlyBox.setSelected(false);
                            setPasswordEnabled(false);
                        }
                    } else {
                        keyOnlyBox.setSelected(false);
                        setPasswordEnabled(false);
                    }
                } else {
                    setPasswordEnabled(false);
                }
                rememberPassBox.setSelected(connectionsettings.isRememberPass());
                if (!flag) {
                    if (connectionsettings.isKeyAuth()) {
                        keyAuthBox.setSelected(true);
                        keyFileField.setEnabled(true);
                        keyFileField.setText(connectionsettings.getKeyFile());
                        keyBrowseButton.setEnabled(true);
                        keyPassField.setEnabled(true);
                        keyPassField.setText(connectionsettings.getKeyPassword());
                        if (!flag) {
                            return;
                        }
                    }
                    keyAuthBox.setSelected(false);
                    keyFileField.setText("");
                    keyFileField.setEnabled(false);
                    keyBrowseButton.setEnabled(false);
                    keyPassField.setEnabled(false);
                    keyPassField.setText("");
                }
                if (!flag) {
                    return;
                }
            }
            setKeyFieldsEnabled(false);
        }
        setPasswordEnabled(true);
    }

    /**
     * The field ends up enabled only if enabled is true and anonymousLoginBox is not selected. For
     * example, enabled true with the login option selected gives a disabled field. A disabled
     * field is also emptied, which is why an anonymous node loads with no password shown.
     */
    private void setPasswordEnabled(boolean enabled) {
        boolean flag1 = AppContext.controlFlag;
        JPasswordField jpasswordfield = passwordField;
        boolean flag2 = anonymousLoginBox.isSelected();
        if (!flag1) {
            if (flag2) {
                flag2 = false;
            } else {
                flag2 = enabled;
            }
        }
        if (!flag1) {
            if (flag2) {
                flag2 = true;
            } else {
                flag2 = false;
            }
        }
        jpasswordfield.setEnabled(flag2);
        jpasswordfield = passwordField;
        if (!flag1) {
            if (jpasswordfield.isEnabled()) {
                return;
            }
            jpasswordfield = passwordField;
        }
        jpasswordfield.setText("");
    }

    /**
     * Loads the server section from a node. modeCombo is set to the node's server protocol, or to
     * entry 10 when the node's server flag is off. The check then reads the combo's actual
     * selection rather than the requested value, because a non-editable combo ignores an item it
     * does not list. A non-off selection fills and enables the server fields and sets the node's
     * flag; otherwise they are disabled and emptied and the flag is cleared.
     */
    private void applyNodeDetails(ConnectionSettings connectionsettings) {
        boolean flag = AppContext.controlFlag;
        JComboBox jcombobox = modeCombo;
        ConnectionSettings connectionsettings0 = connectionsettings;
        String s;
        if (!flag) {
            if (!connectionsettings0.isServerEnabled()) {
                s = encodedStrings[10];
            } else {
                connectionsettings0 = connectionsettings;
                s = connectionsettings0.getServerProtocol();
            }
        } else {
            s = connectionsettings0.getServerProtocol();
        }
        jcombobox.setSelectedItem(s);
        SiteSettingsPanel siteSettingspanel = this;
        if (!flag) {
            if (!siteSettingspanel.modeCombo.getSelectedItem().equals(encodedStrings[10])) {
                // serverHostField carries the node's server home dir, matching what saveNode
                // stores from it.
                serverHostField.setText(connectionsettings.getServerHomeDir());
                serverPortField.setText(connectionsettings.getServerPassword());
                serverUserField.setText(connectionsettings.getServerUser());
                serverPasswordField.setText(connectionsettings.getServerPassword());
                serverPortField.setText(Integer.toString(connectionsettings.getServerPort()));
                serverPathField.setText(connectionsettings.getServerPath());
                setAuthEnabled(true);
                ConnectionSettings connectionsettings1 = currentNode;
                if (!flag) {
                    if (connectionsettings1 == null) {
                        return;
                    }
                    connectionsettings1 = currentNode;
                }
                connectionsettings1.setServerEnabled(true);
                if (!flag)
                    return;
            }
            setAuthEnabled(false);
            clearProfileFields();
            siteSettingspanel = this;
        }
        ConnectionSettings connectionsettings2 = siteSettingspanel.currentNode;
        if (!flag) {
            if (connectionsettings2 == null) {
                return;
            }
            connectionsettings2 = currentNode;
        }
        connectionsettings2.setServerEnabled(false);
    }

    /**
     * Enables or disables the five server fields. It does nothing when the server panel is
     * disabled, because the fields are not created in that case.
     */
    private void setAuthEnabled(boolean enabled) {
        SiteSettingsPanel siteSettingspanel = this;
        if (!AppContext.controlFlag) {
            if (!siteSettingspanel.config.isServerPanelEnabled()) {
                return;
            }
            serverHostField.setEnabled(enabled);
            serverPortField.setEnabled(enabled);
            serverUserField.setEnabled(enabled);
            serverPasswordField.setEnabled(enabled);
            siteSettingspanel = this;
        }
        siteSettingspanel.serverPathField.setEnabled(enabled);
    }

    /**
     * Empties the five server fields. Callers reach it only when the server panel exists, since
     * those fields are created only with it.
     */
    private void clearProfileFields() {
        serverHostField.setText("");
        serverPortField.setText("");
        serverUserField.setText("");
        serverPasswordField.setText("");
        serverPathField.setText("");
    }

    /**
     * Unselects the key-only and key auth boxes and empties the key file and password.
     * rememberPassBox and the enabled states are left unchanged.
     */
    private void clearCheckboxes() {
        keyOnlyBox.setSelected(false);
        keyAuthBox.setSelected(false);
        keyFileField.setText("");
        keyPassField.setText("");
    }

    /**
     * Enables or disables the connection rows together: host, port, user, password, protocol, the
     * anonymous and secure boxes, each config-enabled proxy row, modeCombo when the server panel
     * exists, and the key widgets when key auth is enabled. The transfer combo, spinners and key
     * tab widgets are not included.
     */
    private void setFieldsEnabled(boolean enabled) {
        boolean flag1 = AppContext.controlFlag;
        hostField.setEnabled(enabled);
        portField.setEnabled(enabled);
        userField.setEnabled(enabled);
        passwordField.setEnabled(enabled);
        protocolCombo.setEnabled(enabled);
        anonymousBox.setEnabled(enabled);
        secureBox.setEnabled(enabled);
        boolean flag2 = config.isProxyPathEnabled();
        if (!flag1) {
            if (flag2) {
                proxyPathField.setEnabled(enabled);
                proxyBrowseButton.setEnabled(enabled);
            }
            flag2 = config.isProxyValueEnabled();
        }
        if (!flag1) {
            if (flag2) {
                proxyValueField.setEnabled(enabled);
            }
            flag2 = config.isProxyToggleEnabled();
        }
        if (!flag1) {
            if (flag2) {
                proxyToggleBox.setEnabled(enabled);
                proxyHostField.setEnabled(enabled);
                proxyUseButton.setEnabled(enabled);
            }
            flag2 = config.isServerPanelEnabled();
        }
        SiteSettingsPanel siteSettingspanel;
        if (!flag1) {
            if (flag2) {
                modeCombo.setEnabled(enabled);
            }
            siteSettingspanel = this;
            if (flag1) {
                siteSettingspanel.setKeyFieldsEnabled(enabled);
                return;
            }
            flag2 = siteSettingspanel.config.isKeyAuthEnabled();
        }
        if (!flag2) {
            return;
        }
        siteSettingspanel = this;
        siteSettingspanel.setKeyFieldsEnabled(enabled);
    }

    /**
     * Empties the main fields and each config-enabled optional section. The server combo goes back
     * to entry 10, the key auth boxes are unselected, and the key tab path gets defaultText.
     * Protocol, port and transfer settings keep their current values.
     */
    private void clearAll() {
        boolean flag = AppContext.controlFlag;
        String s = "";
        hostField.setText(s);
        userField.setText(s);
        passwordField.setText(s);
        boolean flag1 = config.isProxyPathEnabled();
        if (!flag) {
            if (flag1) {
                proxyPathField.setText(s);
            }
            flag1 = config.isProxyValueEnabled();
        }
        if (!flag) {
            if (flag1) {
                proxyValueField.setText(s);
            }
            flag1 = config.isProxyToggleEnabled();
        }
        if (!flag) {
            if (flag1) {
                proxyHostField.setText(s);
                proxyToggleBox.setSelected(false);
            }
            flag1 = config.isServerPanelEnabled();
        }
        if (!flag) {
            if (flag1) {
                modeCombo.setSelectedItem(encodedStrings[10]);
                serverHostField.setText(s);
                serverPortField.setText(s);
                serverUserField.setText(s);
                serverPasswordField.setText(s);
                serverPathField.setText(s);
            }
            flag1 = config.isKeyAuthEnabled();
        }
        SiteSettingsPanel siteSettingspanel;
        if (!flag) {
            if (flag1) {
                keyOnlyBox.setSelected(false);
                keyAuthBox.setSelected(false);
                keyFileField.setText(s);
                keyPassField.setText(s);
            }
            siteSettingspanel = this;
            if (flag) {
                siteSettingspanel.pathField.setText(defaultText);
                return;
            }
            flag1 = siteSettingspanel.config.isKeyTabEnabled();
        }
        if (!flag1) {
            return;
        }
        siteSettingspanel = this;
        siteSettingspanel.pathField.setText(defaultText);
    }

    /**
     * Toggles the key-only and key auth boxes, the browse button, the file field and the password
     * field as a group; rememberPassBox is not included.
     */
    private void setKeyFieldsEnabled(boolean enabled) {
        keyOnlyBox.setEnabled(enabled);
        keyAuthBox.setEnabled(enabled);
        keyBrowseButton.setEnabled(enabled);
        keyFileField.setEnabled(enabled);
        keyPassField.setEnabled(enabled);
    }

    /**
     * Returns the node being edited; it reflects widget values only after saveNode.
     */
    public ConnectionSettings getCurrentNode() {
        return currentNode;
    }

    /**
     * Writes every widget into currentNode, creating a node if there is none. When the node's kind
     * equals entry 65, a copy taken before writing lets the end of the method detect changes. A
     * changed node whose code is entry 56 or 66 gets a site key of host followed by port, and the
     * link id and site link are copied from the site the listener finds, or cleared when none is
     * found. Any exception is printed, and the node is left with whatever was written before it.
     */
    public void saveNode() {
        boolean flag = AppContext.controlFlag;
        try {
            ConnectionSettings connectionsettings = null;
            ConnectionSettings connectionsettings1 = currentNode;
            label1:
            {
                if (!flag) {
                    // A freshly created node skips the snapshot, so the site lookup at the end
                    // does not run for it.
                    if (connectionsettings1 == null) {
                        currentNode = new ConnectionSettings();
                        if (!flag) {
                            break label1;
                        }
                    }
                    connectionsettings1 = currentNode;
                }
                if (!flag) {
                    if (connectionsettings1.getKind().equals(encodedStrings[65])) {
                        connectionsettings1 = new ConnectionSettings(currentNode);
                        connectionsettings = connectionsettings1;
                    }
                } else {
                    connectionsettings = connectionsettings1;
                }
            }
            currentNode.setHost(hostField.getText());
            try {
                // A port that does not parse, such as an empty field or "abc", is stored as 0.
                currentNode.setPort(Integer.parseInt(portField.getText()));
            } catch (Exception _ex) {
                currentNode.setPort(0);
            }
            currentNode.setUser(userField.getText());
            currentNode.setSecure(secureBox.isSelected());
            currentNode.setAnonymous(anonymousBox.isSelected());
            boolean flag1 = config.isProxyPathEnabled();
            if (!flag) {
                if (flag1) {
                    currentNode.setProxyPath(proxyPathField.getText());
                }
                flag1 = config.isProxyValueEnabled();
            }
            Object obj;
            label2:
            {
                if (!flag) {
                    if (flag1) {
                        currentNode.setProxyValue(proxyValueField.getText());
                    }
                    obj = config;
                    if (flag) {
                        break label2;
                    }
                    flag1 = ((AppContext) obj).isProxyToggleEnabled();
                }
                if (flag1) {
                    currentNode.setProxyToggle(proxyToggleBox.isSelected());
                    currentNode.setProxyHostText(proxyHostField.getText());
                }
                currentNode.setPassword(new String(passwordField.getPassword()));
                // The stored protocol code is found by the displayed label; a label missing from
                // labelToCode would give null.
                obj = labelToCode.get(protocolCombo.getSelectedItem());
            }
            String s = (String) obj;
            currentNode.setProtocolCode(s);
            currentNode.setTransferMode(transferModeCombo.getSelectedItem().toString());
            // Seconds back to milliseconds: a spinner value of 30 is stored as 30000.
            currentNode.setTimeout(timeoutSpinner.getNumber() * 1000L);
            currentNode.setRetryDelay(retrySpinner.getNumber() * 1000L);
            currentNode.setKeepAlive(keepAliveBox.isSelected());
            currentNode.setRemote(remoteField.getText());
            // The limit is stored as the spinner value's text, which loadNode parses back into a
            // number.
            currentNode.setLimit(limitSpinner.getValue().toString());
            currentNode.setLimitEnabled(limitEnabledBox.isSelected());
            SiteSettingsPanel siteSettingspanel = this;
            label3:
            {
                if (!flag) {
                    // With the server panel enabled, the chosen server protocol is always stored;
                    // the fields are copied and the flag set only for choices other than entry 10.
                    // Otherwise, and whenever the panel is disabled, the node's server flag is
                    // cleared.
                    if (siteSettingspanel.config.isServerPanelEnabled()) {
                        currentNode.setServerProtocol((String) modeCombo.getSelectedItem());
                        SiteSettingsPanel siteSettingspanel1 = this;
                        if (!flag) {
                            if (!siteSettingspanel1.modeCombo.getSelectedItem().equals(encodedStrings[10])) {
                                currentNode.setServerEnabled(true);
                                currentNode.setServerHomeDir(serverHostField.getText());
                                int i = -1;
                                try {
                                    i = Integer.parseInt(serverPortField.getText());
                                } catch (Exception _ex) {
                                    // an unparsable port is stored as -1
                                }
                                currentNode.setServerPort(i);
                                currentNode.setServerUser(serverUserField.getText());
                                currentNode.setServerPassword(new String(serverPasswordField.getPassword()));
                                currentNode.setServerPath(serverPathField.getText());
                                if (!flag) {
                                    break label3;
                                }
                            }
                            siteSettingspanel1 = this;
                        }
                        siteSettingspanel1.currentNode.setServerEnabled(false);
                        if (flag) {
                            siteSettingspanel = this;
                            siteSettingspanel.currentNode.setServerEnabled(false);
                        }
                    } else {
                        siteSettingspanel = this;
                        siteSettingspanel.currentNode.setServerEnabled(false);
                    }
                } else {
                    siteSettingspanel.currentNode.setServerEnabled(false);
                }
            }
            SiteSettingsPanel siteSettingspanel2 = this;
            label4:
            {
                if (!flag) {
                    // With key auth enabled, the node is marked as having it available. Key
                    // settings are copied only for code entry 56; other codes store key auth and
                    // key-only as false and the key file and password as empty. rememberPassBox is
                    // not stored in that case.
                    if (siteSettingspanel2.config.isKeyAuthEnabled()) {
                        currentNode.setKeyAuthAvailable(true);
                        ConnectionSettings connectionsettings2 = currentNode;
                        if (!flag) {
                            if (connectionsettings2.getProtocolCode().equals(encodedStrings[56])) {
                                currentNode.setKeyAuth(keyAuthBox.isSelected());
                                currentNode.setKeyOnly(keyOnlyBox.isSelected());
                                currentNode.setRememberPass(rememberPassBox.isSelected());
                                currentNode.setKeyFile(keyFileField.getText());
                                currentNode.setKeyPassword(new String(keyPassField.getPassword()));
                                if (!flag) {
                                    break label4;
                                }
                            }
                            currentNode.setKeyAuth(false);
                            currentNode.setKeyOnly(false);
                            currentNode.setKeyFile("");
                            connectionsettings2 = currentNode;
                        }
                        connectionsettings2.setKeyPassword("");
                        if (flag) {
                            siteSettingspanel2 = this;
                            siteSettingspanel2.currentNode.setKeyAuthAvailable(false);
                        }
                    } else {
                        siteSettingspanel2 = this;
                        siteSettingspanel2.currentNode.setKeyAuthAvailable(false);
                    }
                } else {
                    siteSettingspanel2.currentNode.setKeyAuthAvailable(false);
                }
            }
            boolean flag2 = config.isEncodingEnabled();
            label5:
            {
                // The encoding combo is saved only for codes 67, 66 and 64. Entry 8 sets plain
                // mode and clears both protected flags, entry 9 clears plain and sets both
                // protected flags, and entry 7 clears all three. Other codes leave the node's
                // encoding and flags as they were.
                if (!flag) {
                    if (flag2) {
                        String s1 = currentNode.getProtocolCode();
                        String s2 = s1;
                        if (!flag) {
                            if (!s2.equals(encodedStrings[67])) {
                                s2 = s1;
                                if (!flag) {
                                    if (!s2.equals(encodedStrings[66])) {
                                        flag2 = s1.equals(encodedStrings[64]);
                                        if (flag) {
                                            break label5;
                                        }
                                        if (!flag2) {
                                            flag2 = config.isSecurityEnabled();
                                            break label5;
                                        }
                                    }
                                    s2 = encodingCombo.getSelectedItem().toString();
                                }
                            } else {
                                s2 = encodingCombo.getSelectedItem().toString();
                            }
                        }
                        String s3 = s2;
                        currentNode.setEncoding(s3);
                        flag2 = s3.equals(encodedStrings[8]);
                        if (!flag) {
                            if (flag2) {
                                currentNode.setProtectedMode(false);
                                currentNode.setProtectedData(false);
                                currentNode.setPlainMode(true);
                                if (!flag) {
                                    flag2 = config.isSecurityEnabled();
                                    break label5;
                                }
                            }
                            flag2 = s3.equals(encodedStrings[9]);
                        }
                        if (!flag) {
                            if (flag2) {
                                currentNode.setPlainMode(false);
                                currentNode.setProtectedMode(true);
                                currentNode.setProtectedData(true);
                                if (!flag) {
                                    flag2 = config.isSecurityEnabled();
                                    break label5;
                                }
                            }
                            flag2 = s3.equals(encodedStrings[7]);
                        }
                        if (!flag) {
                            if (flag2) {
                                currentNode.setPlainMode(false);
                                currentNode.setProtectedMode(false);
                                currentNode.setProtectedData(false);
                            }
                            flag2 = config.isSecurityEnabled();
                        }
                    } else {
                        flag2 = config.isSecurityEnabled();
                    }
                }
            }
            if (!flag) {
                if (flag2) {
                    currentNode.setLog(logBox.isSelected());
                    currentNode.setReport(reportBox.isSelected());
                }
                flag2 = config.isModeEnabled();
            }
            if (!flag) {
                if (flag2) {
                    currentNode.setRecursive(recursiveBox.isSelected());
                }
                flag2 = config.isKeyTabEnabled();
            }
            SiteSettingsPanel siteSettingspanel3;
            label6:
            {
                if (!flag) {
                    if (flag2) {
                        currentNode.setUsePath(usePathBox.isSelected());
                        String s4 = keyPathField.getText();
                        String s5 = s4;
                        label7:
                        {
                            // Each key tab text has a companion set-flag that is true for
                            // non-empty text; an empty field stores false alongside the empty
                            // text.
                            if (!flag) {
                                if (s5 == null) {
                                    currentNode.setKeyPathSet(false);
                                    break label7;
                                }
                                s5 = s4;
                            }
                            if (s5.length() > 0) {
                                currentNode.setKeyPathSet(true);
                                if (flag) {
                                    currentNode.setKeyPathSet(false);
                                }
                            } else {
                                currentNode.setKeyPathSet(false);
                            }
                        }
                        currentNode.setKeyPath(keyPathField.getText());
                        currentNode.setKeyPathPassword(new String(keyPathPassField.getPassword()));
                        String s6 = keyFileNameField.getText();
                        String s7 = s6;
                        label8:
                        {
                            if (!flag) {
                                if (s7 == null) {
                                    currentNode.setKeyFileNameSet(false);
                                    break label8;
                                }
                                s7 = s6;
                            }
                            if (s7.length() > 0) {
                                currentNode.setKeyFileNameSet(true);
                                if (flag) {
                                    currentNode.setKeyFileNameSet(false);
                                }
                            } else {
                                currentNode.setKeyFileNameSet(false);
                            }
                        }
                        currentNode.setKeyFileName(keyFileNameField.getText());
                        currentNode.setUseAlt(useAltBox.isSelected());
                        String s8 = pathField.getText();
                        String s9 = s8;
                        label9:
                        {
                            if (!flag) {
                                if (s9 == null) {
                                    currentNode.setPathSet(false);
                                    break label9;
                                }
                                s9 = s8;
                            }
                            if (s9.length() > 0) {
                                currentNode.setPathSet(true);
                                if (flag) {
                                    currentNode.setPathSet(false);
                                }
                            } else {
                                currentNode.setPathSet(false);
                            }
                        }
                        currentNode.setPath(s8);
                    }
                    siteSettingspanel3 = this;
                    if (flag) {
                        break label6;
                    }
                    flag2 = siteSettingspanel3.anonymousLoginBox.isSelected();
                }
                // A selected login option blanks the stored password, overriding the value copied
                // from the password field earlier.
                if (flag2) {
                    currentNode.setPassword("");
                }
                siteSettingspanel3 = this;
            }
            siteSettingspanel3.currentNode.setAnonymousLogin(anonymousLoginBox.isSelected());
            ConnectionSettings connectionsettings3 = connectionsettings;
            if (!flag) {
                if (connectionsettings3 == null) {
                    return;
                }
                connectionsettings3 = connectionsettings;
            }
            // The site lookup runs only when there was a snapshot and it no longer matches the
            // updated node.
            boolean flag3 = connectionsettings3.matches(currentNode);
            String s10;
            label10:
            {
                if (!flag) {
                    if (flag3) {
                        return;
                    }
                    s10 = currentNode.getProtocolCode();
                    if (flag) {
                        break label10;
                    }
                    flag3 = s10.equals(encodedStrings[56]);
                }
                if (!flag3) {
                    s10 = currentNode.getProtocolCode();
                    if (flag) {
                        break label10;
                    }
                    if (!s10.equals(encodedStrings[66])) {
                        return;
                    }
                }
                // Site key is the host immediately followed by the port: host text ab with port 21
                // gives ab21.
                s10 = currentNode.getHost() + "" + currentNode.getPort();
            }
            String s11 = s10;
            // listener must be set by now; the key is stored on the node only after the lookup
            // returns.
            ConnectionSettings connectionsettings4 = listener.findSite(s11);
            currentNode.setSiteKey(s11);
            ConnectionSettings connectionsettings5 = connectionsettings4;
            if (!flag) {
                if (connectionsettings5 != null) {
                    currentNode.setLinkId(connectionsettings4.getLinkId());
                    currentNode.setSiteLink(connectionsettings4.getSiteLink());
                    if (!flag) {
                        return;
                    }
                }
                currentNode.setLinkId("");
                connectionsettings5 = currentNode;
            }
            connectionsettings5.setSiteLink((SiteLink) null);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows authPanel only while key auth is enabled and the protocol combo shows label entry 13;
     * any other state hides it. It returns early if authPanel has not been created yet.
     */
    private void updateFileChooserVisibility() {
        boolean flag = AppContext.controlFlag;
        JPanel jpanel = this;
        if (!flag) {
            if (((SiteSettingsPanel) jpanel).authPanel == null) {
                return;
            }
            jpanel = this;
        }
        if (!flag) {
            if (((SiteSettingsPanel) jpanel).config.isKeyAuthEnabled()) {
                jpanel = this;
                if (!flag) {
                    if (((SiteSettingsPanel) jpanel).protocolCombo.getSelectedItem().equals(encodedStrings[13])) {
                        authPanel.setVisible(true);
                        if (!flag)
                            return;
                    }
                    jpanel = authPanel;
                }
            } else {
                jpanel = authPanel;
            }
        }
        jpanel.setVisible(false);
    }

    /**
     * Replaces the node without touching the widgets; the next saveNode writes the current widget
     * values into it.
     */
    public void setCurrentNode(ConnectionSettings connectionsettings) {
        currentNode = connectionsettings;
    }

    /**
     * Moves keyboard focus to the host field.
     */
    public void focusHost() {
        hostField.requestFocus();
    }

    /**
     * Package-level static accessors from here down let other classes in this package, given a
     * panel, read private widgets and call private methods that the fields' access would otherwise
     * hide.
     */
    static JCheckBox getAnonymousLoginBox(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.anonymousLoginBox;
    }

    static JPasswordField getPasswordField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.passwordField;
    }

    static JFileChooser getFileChooser(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.fileChooser;
    }

    static JTextField getKeyPathField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPathField;
    }

    static JFileChooser getKeyFileChooser(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyFileChooser;
    }

    static JTextField getKeyFileNameField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyFileNameField;
    }

    static JButton getKeyFileButton(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyFileButton;
    }

    static JButton getKeyPathButton(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPathButton;
    }

    static JLabel getKeyPathLabel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPathLabel;
    }

    static JLabel getKeyAuthLabel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyAuthLabel;
    }

    static JPasswordField getKeyPathPassField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPathPassField;
    }

    static JLabel getKeyPathPassLabel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPathPassLabel;
    }

    static JLabel getPathLabel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.pathLabel;
    }

    static JTextField getPathField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.pathField;
    }

    static JCheckBox getUseAltBox(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.useAltBox;
    }

    static JTextField getKeyFileField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyFileField;
    }

    static JButton getKeyBrowseButton(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyBrowseButton;
    }

    static JPasswordField getKeyPassField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.keyPassField;
    }

    /**
     * Forwards a tree selection to the private handler, which loads a node or disables the fields
     * for the root.
     */
    static void dispatchTreeSelection(SiteSettingsPanel siteSettingspanel, TreeSelectionEvent treeselectionevent) {
        siteSettingspanel.onTreeSelection(treeselectionevent);
    }

    static PanelListener getListener(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.listener;
    }

    /**
     * Sets suppressSave and returns the same value, so a caller can use it inside an expression.
     */
    static boolean setSelectionFlag(SiteSettingsPanel siteSettingspanel, boolean flag) {
        siteSettingspanel.suppressSave = flag;
        return flag;
    }

    /**
     * Forwards to the private setFieldsEnabled with the given state.
     */
    static void setFieldsEnabledFor(SiteSettingsPanel siteSettingspanel, boolean flag) {
        siteSettingspanel.setFieldsEnabled(flag);
    }

    /**
     * Forwards to the private setAuthEnabled; it has no effect when the server panel is disabled.
     */
    static void setAuthEnabledFor(SiteSettingsPanel siteSettingspanel, boolean flag) {
        siteSettingspanel.setAuthEnabled(flag);
    }

    /**
     * Forwards to the private clearAll.
     */
    static void clearAllFor(SiteSettingsPanel siteSettingspanel) {
        siteSettingspanel.clearAll();
    }

    static JTextField getPortText(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.portField;
    }

    static JPanel getAuthPanel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.authPanel;
    }

    static JPanel getEncodingPanel(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.encodingPanel;
    }

    /**
     * Re-syncs the server fields with modeCombo's current choice; only meaningful when the server
     * panel exists.
     */
    static void updateEnabledStateFor(SiteSettingsPanel siteSettingspanel) {
        siteSettingspanel.updateEnabledState();
    }

    static JCheckBox getProxyToggleBox(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.proxyToggleBox;
    }

    static JTextField getProxyHostField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.proxyHostField;
    }

    static JButton getProxyUseButton(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.proxyUseButton;
    }

    static JTextField getProxyPathField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.proxyPathField;
    }

    static JCheckBox getAnonymousBox(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.anonymousBox;
    }

    static JTextField getRemoteField(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.remoteField;
    }

    static NumberSpinner getLimitSpinner(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.limitSpinner;
    }

    /**
     * Gives package code the AppContext this panel reads its flags and labels from.
     */
    static AppContext getConfig(SiteSettingsPanel siteSettingspanel) {
        return siteSettingspanel.config;
    }

    /**
     * Returns the string's chars; a single-char string has its char XORed with 0x61, while longer
     * strings pass through unchanged.
     */
    private static char[] encodeString(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2) {
            ac[0] ^= 0x61;
        }
        return ac;
    }

    /**
     * XORs each char in place with one of five fixed values, picked by position modulo 5:
     * positions 0, 5 and 10 use the first case, and positions 4 and 9 use the default. The array
     * passed in is modified. The result is interned, so equal results share one String instance.
     */
    private static String decodeString(char ac[]) {
        int k = ac.length;
        char ac1[] = ac;
        for (int j = 0; k > j; j++) {
            char c = ac1[j];
            int key;
            switch (j % 5) {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 125;
                    break;
                case 2:
                    key = 110;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 97;
                    break;
            }
            ac1[j] = (char) (c ^ key);
        }
        return new String(ac1).intern();
    }
}
