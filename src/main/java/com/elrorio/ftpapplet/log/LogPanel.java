/*
 * Swing panel that shows file transfers in a table and log text in a read-only text area, both
 * held in tabs when the configuration asks for them. The text area is built first, then its copy
 * and clear popup menu, then the tabs, because the menu handler and the log print stream both take
 * the text area. Most public methods are synchronized on the panel and forward transfer events to
 * the TransferTableModel and text to the text area. While logging is disabled, requests are
 * rejected and progress events are dropped.
 */
package com.elrorio.ftpapplet.log;

import com.elrorio.ftpapplet.AppContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;

public class LogPanel extends JPanel {
    private AppContext config;
    private JTable table;
    private TransferTableModel model;
    private TableMenu tableMenu;
    private TextMenu textMenu;
    private JTextArea textArea;
    private TextAreaPrintStream logStream;
    /**
     * Starts true. While it is false, process rejects requests and onProgress ignores events.
     */
    private boolean enabled;

    public LogPanel(AppContext config) {
		enabled = true;
        table = null;
        // Gives the panel a model even when no tabs are built. createTablePane replaces it with
        // the instance that the table and its menu handlers use.
        model = new TransferTableModel(config);
		tableMenu = null;
		textMenu = null;
		textArea = null;
        // Replaced by the BorderLayout that initLayout sets.
        setLayout(new GridLayout(1, 0));
        this.config = config;
        initLayout();
    }

    private void initLayout() {
		createTextArea();
		createTextMenu();
        setLayout(new BorderLayout());
        // Tabs and the configured panel height are applied only when the configuration asks for
        // tabs. Otherwise the panel holds nothing but its background.
        if (LogState.state == 0 && config.shouldShowTabs()) {
            add(createTabs(), labels[0]);
			setPreferredSize(new Dimension(getPreferredSize().width, config.getPanelHeight()));
        }
		setBackground(config.getBackgroundColor());
    }

    private static final String[] labels = {
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel(""),
            decodeLabel("") };

    /**
     * Applies a rolling XOR with its own five keys, chosen by index modulo 5.
     */
    private static String decodeLabel(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 112;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    private JTabbedPane createTabs() {
        JTabbedPane tabs = new JTabbedPane();
		tabs.setBackground(config.getBackgroundColor());
        tabs.addTab(config.translate(labels[2]), createTablePane());
        // The log panel is always built, which also creates logStream, even when the log tab
        // itself is not added.
        JComponent logPanel = createLogPanel();
        if (config.isLogTabEnabled()) {
            tabs.addTab(config.translate(labels[1]), logPanel);
        }
        return tabs;
    }

	private void createTextMenu() {
		TextMenuActionHandler ah = new TextMenuActionHandler(textArea);
		textMenu = new TextMenu();
		// Menu item labels are looked up by key in the message table, while the tab titles above
		// go through translate.
		JMenuItem item = new JMenuItem(config.getMessages().get(labels[4]));
		config.applyStyle(item);
		item.setActionCommand(TextMenu.COPY_ACTION);
		item.addActionListener(ah);
		textMenu.add(item);
		item = new JMenuItem(config.getMessages().get(labels[5]));
		item.setActionCommand(TextMenu.CLEAR_ACTION);
		config.applyStyle(item);
		item.addActionListener(ah);
		textMenu.add(item);
	}

	private void createTextArea() {
		textArea = new JTextArea();
		textArea.setBackground(config.getBackgroundColor());
        textArea.setFont(config.getTextFont());
		textArea.setLineWrap(false);
		textArea.setVisible(true);
        textArea.setEditable(false);
        textArea.setWrapStyleWord(true);
		textArea.addMouseListener(new TextAreaMouseHandler(this));
	}

	private JComponent createLogPanel() {
		JPanel panel = new JPanel();
		panel.setBackground(config.getBackgroundColor());
		panel.setLayout(new BorderLayout());
        logStream = new TextAreaPrintStream(textArea, true);
		JScrollPane pane = new JScrollPane(textArea);
		pane.setBackground(config.getBackgroundColor());
		pane.setBorder(BorderFactory.createEmptyBorder());
		panel.add(pane, labels[0]);
		return panel;
	}

	private JComponent createTablePane() {
		// Creating the model here means the table, its mouse handler and the menu action handler
		// all share one instance, and later calls such as clearTable reach that same instance.
		model = new TransferTableModel(config);
		tableMenu = new TableMenu();
		table = new JTable(model);
		table.addMouseListener(new TableMouseHandler(table, model, tableMenu));
		table.setRowSelectionAllowed(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JMenuItem item = new JMenuItem(config.getMessages().get(labels[6]));
		item.setActionCommand(TableMenu.CANCEL_ACTION);
		config.applyStyle(item);
		TableMenuActionHandler ah = new TableMenuActionHandler(model, tableMenu);
		item.addActionListener(ah);
		tableMenu.add(item);
		item = new JMenuItem(config.getMessages().get(labels[7]));
		item.setActionCommand(TableMenu.REMOVE_ACTION);
		config.applyStyle(item);
		item.addActionListener(ah);
		tableMenu.add(item);
        // The remove-finished item uses labels[9] and is added before the remove-all item, which
        // uses labels[8], so the menu order differs from the array order.
        item = new JMenuItem(config.getMessages().get(labels[9]));
        item.setActionCommand(TableMenu.REMOVE_FINISHED_ACTION);
        config.applyStyle(item);
        item.addActionListener(ah);
		tableMenu.add(item);
        item = new JMenuItem(config.getMessages().get(labels[8]));
        item.setActionCommand(TableMenu.REMOVE_ALL_ACTION);
        config.applyStyle(item);
        item.addActionListener(ah);
        tableMenu.add(item);
		// Only the first three columns get the model's renderer, so the table needs at least three
		// columns or getColumn throws.
		for (int i = 0; i < 3; i++) {
			table.getColumnModel().getColumn(i).setCellRenderer(model.getCellRenderer());
			if (LogState.state != 0) {
				break;
			}
		}
		JScrollPane pane = new JScrollPane(table);
		pane.setBorder(BorderFactory.createEmptyBorder());
		pane.setBackground(config.getBackgroundColor());
		return pane;
    }

    public synchronized void refreshTable() {
        table.repaint();
    }
    
    public synchronized void appendLine(String text) {
        // Ends each line with the value of the system property whose name is labels[3].
        textArea.append(text + System.getProperty(labels[3]));
    }

	public synchronized void clearText() {
		textArea.setText("");
    }

    /**
     * Returns null when initLayout did not build the tabs, because logStream is only set in
     * createLogPanel.
     */
    public PrintStream getPrintStream() {
        return logStream;
    }

    public synchronized boolean isLoggingEnabled() {
		return enabled;
	}

	public synchronized void setLoggingEnabled(boolean value) {
		enabled = value;
    }

	public synchronized void clearTable() {
		model.clear();
	}

	public synchronized void setTargetEnabled(TransferTarget target, boolean value) {
		model.findRow(target).getStatus().setEnabled(value);
	}

	public synchronized void addTarget(TransferTarget target) {
		model.addTarget(target);
	}
	
	public synchronized void updateTarget(TransferTarget target, String id) {
		model.updateTarget(target, id);
	}

	/**
	 * When logging is disabled, answers with a TransferResponse built from false and the request
	 * itself, without asking the model.
	 */
	public synchronized TransferResponse process(TransferRequest request) {
        if (LogState.state == 0 && !isLoggingEnabled()) {
			return new TransferResponse(false, request);
		}
		return model.process(request);
	}
	
	public synchronized TransferInfo findInfo(String id) {
		return model.findInfo(id);
	}

	/**
	 * Unlike the methods around it, this one is not synchronized and does not take the panel's
	 * lock.
	 */
	public void reload() {
		model.reload();
	}

	public synchronized void onProgress(ProgressEvent event) {
        if (LogState.state == 0 && !isLoggingEnabled()) {
			return;
		}
		model.onProgress(event);
	}

	// the transfer view (AppContext.getTransferView) and the scan log (AppContext.getLog)
	public void log(String text) {
		appendLine(text);
	}

	public void updateStatus(TransferTarget target, String status) {
		updateTarget(target, status);
	}

	public void updateProgress(ProgressEvent event) {
		onProgress(event);
	}

	public void append(String text) {
		appendLine(text);
	}

	public void finish() {
		repaint();
	}

	/**
	 * Static accessor that lets code in this package reach a panel's private text menu.
	 */
	static TextMenu getTextMenu(LogPanel panel) {
		return panel.textMenu;
	}
}
