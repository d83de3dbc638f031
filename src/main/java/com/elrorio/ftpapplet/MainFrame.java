/*
 * Builds and runs the main window of a file transfer client with local and remote file panes side
 * by side, transfer queues, a log panel, and connect and disconnect buttons. A single AppContext
 * is created first and handed to every pane, button and queue, so they all share its settings,
 * messages and colors. initialize runs startup in a fixed order: configureContext loads the
 * preference file and message bundle, then the look and feel, window size, menu and panels are
 * built from them. Window size and state go back to the same preference file on every resize.
 * Button and item events are passed on to the source's execute method.
 */
package com.elrorio.ftpapplet;

import com.incors.plaf.alloy.AlloyLookAndFeel;
import com.elrorio.ftpapplet.log.LogPanel;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.net.URL;
import java.security.Security;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class MainFrame extends javax.swing.JFrame implements java.awt.event.ActionListener, ItemListener, ComponentListener {
    /**
     * Compared against the stored preference in resolveLookAndFeel; defaultLookAndFeelName is also
     * the fallback when no preference is stored or the stored name is not recognised.
     */
    private static final String defaultLookAndFeelName =
        decryptString(stringToChars(""));
    private static final String metalLookAndFeelName =
        decryptString(stringToChars(""));
    private static final String windowsLookAndFeelName =
        decryptString(stringToChars(""));
    private static final String motifLookAndFeelName =
        decryptString(stringToChars(""));
    /**
     * Class-relative resource path of the window icon that initialize loads.
     */
    private static final String iconResourcePath =
        decryptString(stringToChars(""));

    /**
     * Shared state for the whole window; it must exist before configureContext and createMainPanel
     * run, because both call into it.
     */
    private AppContext context;
    private LocalFilePane localPane;
    private RemoteFilePane remotePane;
	/**
	 * Start directory: configureContext sets it, normalizeDirectory and navigateDirectory rewrite
	 * it, and initialize then stores it in settingsTable and passes it to the context. A null
	 * value means no local directory is set.
	 */
	private String currentPath;
	/**
	 * Read only by createMainPanel to choose the initially selected view button; a null value
	 * selects list view.
	 */
	private String transferMode;
	protected boolean modified = false;

	/**
	 * A value of zero would make createMainPanel use the FileList constructors that take no row
	 * height.
	 */
	private int rowHeight;
	private java.awt.Color labelForeground;
    private java.awt.Color highlightColor;
    private java.awt.Color backgroundColor;
    /**
     * Starts as strings[7]; loadBaseDirectory replaces it with the preference stored under that
     * same key, and loadResources builds the message bundle path from it.
     */
    private String configDirectory = strings[7];
    private ConnectButton connectButton;
    private DisconnectButton disconnectButton;
    private com.elrorio.ftpapplet.FileList localFileList;
    private com.elrorio.ftpapplet.FileList remoteFileList;
    private javax.swing.JLabel localLabel;
    private javax.swing.JLabel remoteLabel;
	private LogPanel statusPanel;
	private javax.swing.JPanel buttonPanel;
	private MessageBundle messages;
	private boolean connectVisible = true;
	private boolean disconnectVisible = true;
	/**
	 * Gets the normalized currentPath under strings[38] before initialize wraps it in the
	 * SettingsStore.
	 */
	private java.util.Hashtable settingsTable = new java.util.Hashtable();	
    /**
     * Used only when the preferences lack either the stored width or the stored height.
     */
    private static int defaultWidth = 900;
    private static int defaultHeight = 575;
    private TransferQueue localQueue;
    private TransferQueue remoteQueue;
    private MenuBar menuBar;
    /**
     * Static, so a change made by loadBaseDirectory is seen by every MainFrame in the process.
     */
    protected static String baseDirectory =
        decryptString(stringToChars(""));
    /**
     * Name of the preference file in getConfigDirectory, used both by loadSettings and by
     * saveSettings.
     */
    private String configFileName = strings[40];
    /**
     * Filled by loadSettings inside configureContext; initialize, initLookAndFeel,
     * loadBaseDirectory and saveSettings all read it afterwards.
     */
    private java.util.Properties preferences;
    private javax.swing.JPanel viewPanel;    
    private ListViewButton listViewButton;
    private TreeViewButton treeViewButton;       
    private javax.swing.ButtonGroup viewGroup;
    
    
    
	public MainFrame() {
	    super(strings[41]);
        initialize();
    }    

    /**
     * Turns off the local queue controls and the transfer, delete, rename and refresh actions of
     * the local pane menu, but only transfer and refresh on the remote menu, then sets the remote
     * status text. messages must already be loaded.
     */
    public void disableTransfers() {
        localQueue.disableControls();
        ToolButton localListView = localPane.getPopupMenu();
        localListView.setTransferEnabled(false);
        localListView.setDeleteEnabled(false);
        localListView.setRenameEnabled(false);
        localListView.setRefreshEnabled(false);
        ToolButton remoteListView = remotePane.getPopupMenu();
        remoteListView.setTransferEnabled(false);
        remoteListView.setRefreshEnabled(false);
        remoteListView.setStatusText(messages.getString(strings[19]));        
    }
    
    /**
     * Mirror of disableTransfers with every flag set to true; the only other difference is the
     * message key for the remote status text.
     */
    public void enableTransfers() {
        localQueue.enableControls();
        ToolButton localListView = localPane.getPopupMenu();
        localListView.setTransferEnabled(true);
        localListView.setDeleteEnabled(true);
        localListView.setRenameEnabled(true);
        localListView.setRefreshEnabled(true);
        ToolButton remoteListView = remotePane.getPopupMenu();
        remoteListView.setTransferEnabled(true);
        remoteListView.setRefreshEnabled(true);
        remoteListView.setStatusText(messages.getString(strings[0]));        
    }

	public void initialize() {
        // The BouncyCastle security provider is registered before anything else is built.
        Security.addProvider(new BouncyCastleProvider());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);    
        context = new AppContext();
        context.setContainer((Container) this);
        addComponentListener(this);
        // Must run before the size lookup below: it creates preferences and messages, which this
        // method, initLookAndFeel and MenuBar all read, so moving it later gives a
        // NullPointerException.
        configureContext();
        initLookAndFeel();
        String userWidth = preferences.getProperty(strings[18]);
        String userHeight = preferences.getProperty(strings[17]);
        String userState = preferences.getProperty(strings[16]);
        // The stored size is used only when both the width and the height are present. For
        // example, a width of 1024 with no height gives 900 by 575. A non-numeric value makes new
        // Integer throw, and nothing here catches it.
        if (userWidth == null || userHeight == null) {
            setSize(new java.awt.Dimension(defaultWidth, defaultHeight));
        } else {
            setSize(new java.awt.Dimension(new Integer(userWidth).intValue(), new Integer(userHeight).intValue()));
        }
        // Only a stored MAXIMIZED_BOTH state is restored; any other stored state leaves the frame
        // in its default state.
        if (userState != null) {
            int state = new Integer(userState).intValue();
            if (state == JFrame.MAXIMIZED_BOTH) {
                setExtendedState(JFrame.MAXIMIZED_BOTH);
            }
        }
        menuBar = new MenuBar(context, messages);
        setJMenuBar(menuBar);
        getContentPane().setLayout(new java.awt.BorderLayout());
        getContentPane().add(createMainPanel(), strings[10]);
        // Runs before currentPath is put into settingsTable and handed to the context, so both
        // receive the normalized path.
        normalizeDirectory();
        settingsTable.put(strings[38], currentPath);
        SettingsStore settingsStore = new SettingsStore(settingsTable);
        context.setSettingsStore(settingsStore);        
        // A failed license check is only printed; startup carries on either way.
        File licenseFile = menuBar.getHelpMenu().getLicenseItem().getLicenseFile();
        if (licenseFile != null) {
            try {
                context.verifyLicense(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                context.verifyLicense(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (currentPath != null) {
            context.setLocalDirectory(new File(currentPath));
        }
        // context.start runs only after the settings store and local directory are set on the
        // context.
        context.start();
        setIconImage(new ImageIcon(MainFrame.class.getResource(MainFrame.iconResourcePath)).getImage());
        AppContext.setFrame(this);
        Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));        
        setVisible(true);
	}
    
    /**
     * Overwrites the preference file with the whole preferences object, so keys read by
     * loadSettings are kept and only width, height and extended state are replaced. For example, a
     * normal 900 by 575 window stores 900, 575 and 0. Write errors are printed, and errors on
     * flush or close are ignored.
     */
    private boolean saveSettings() {
        boolean savedOK = false;
        java.io.FileOutputStream configStream = null;
        try {
            File configFile = new File(getConfigDirectory() + File.separator + this.configFileName);
            configStream = new java.io.FileOutputStream(configFile);
            preferences.remove(strings[18]);
            preferences.remove(strings[17]);
            preferences.remove(strings[16]);               
            preferences.put(strings[18], new Integer(this.getWidth()).toString());
            preferences.put(strings[17], new Integer(this.getHeight()).toString());
            preferences.put(strings[16], new Integer(this.getExtendedState()).toString());
            preferences.store(configStream, null); 
        } catch (Exception e) {
            e.printStackTrace(); 
        } finally {
            try {
                if (configStream != null) {
                    configStream.flush();
                    configStream.close();
                }
            } catch (Exception e) {}
        }
        return savedOK;
    }

    /**
     * Turns on each feature flag and gives upload, download and default mode the same value before
     * the preferences are loaded. loadSettings must come before loadResources, because
     * loadResources calls loadBaseDirectory, which reads preferences.
     */
    private void configureContext() {
		context.setDeleteEnabled(true);
		context.setRenameEnabled(true);
		context.setMakeDirEnabled(true);
		context.setRemoveDirEnabled(true);
		context.setUploadEnabled(true);
		context.setCloseOperation(JFrame.EXIT_ON_CLOSE);
		context.setDownloadEnabled(true);
		context.setLocalBrowseEnabled(true);
		context.setOverwritePromptEnabled(true);
		context.setResumeEnabled(true);
		context.setHiddenFilesEnabled(true);
		context.setSortEnabled(true);
		context.setDragDropEnabled(true);
		context.setMenuEnabled(true);
		context.setToolbarEnabled(true);		
		context.setStatusEnabled(true);		
		context.setLogEnabled(true);
		context.setPassiveEnabled(true);
		context.setProductName(strings[37]);
		context.setUploadMode(131072);
		context.setDownloadMode(131072);	
		context.setDefaultMode(131072);
        backgroundColor = ColorUtil.parseColor(strings[36]); 
        context.setBackgroundColor(backgroundColor);
        loadSettings();
        loadResources();
        currentPath = strings[35];
    }

    /**
     * With an Alloy spec, two Alloy properties are set before it is installed; otherwise the class
     * name goes to UIManager. Any failure is printed and the current look and feel is kept.
     */
    private void initLookAndFeel() {
        try {
            LookAndFeelSpec spec = resolveLookAndFeel(preferences.getProperty(strings[15]));
            if (spec.isAlloy()) {
                AlloyLookAndFeel.setProperty(strings[13], AppContext.alloyPropertyValue);
                AlloyLookAndFeel.setProperty(strings[14], spec.getName());
                UIManager.setLookAndFeel(new AlloyLookAndFeel());                
            } else {
                UIManager.setLookAndFeel(spec.getName());               
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Four cases: a null name gives the default with true; one of the four fixed names is used as
     * given, with true; a name equal to an installed look and feel's display name gives that
     * entry's class name with false; any other name gives the default with true.
     */
    private LookAndFeelSpec resolveLookAndFeel(String name) {
        boolean exact = false;
        String lnfClassName = defaultLookAndFeelName;
        if (name == null) {
            return new LookAndFeelSpec(lnfClassName, true);
        }
        if (name.equals(metalLookAndFeelName) || 
            name.equals(motifLookAndFeelName) ||
            name.equals(windowsLookAndFeelName) ||
            name.equals(defaultLookAndFeelName)) {
            exact = true;
            lnfClassName = name;
        } else {
            UIManager.LookAndFeelInfo[] supportedLNFs = UIManager.getInstalledLookAndFeels();
            for (int i = 0; i < supportedLNFs.length; i++) {
                if (name.equals(supportedLNFs[i].getName())) {
                    lnfClassName = supportedLNFs[i].getClassName();
                    return new LookAndFeelSpec(lnfClassName, exact);
                }
            }
            // unknown names fall back to the default look and feel
            exact = true;
        }
        return new LookAndFeelSpec(lnfClassName, exact);
    }

	/**
	 * Builds the file lists and panes, registers both queues with the context, then builds the
	 * buttons, the explorers, the horizontal split, the view toggle and the log panel. Everything
	 * is wrapped in a vertical split.
	 */
	private javax.swing.JPanel createMainPanel() {
	    javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setBackground(backgroundColor);
	
	    // Fixed at 19, so both checks below take the row-height constructor.
	    rowHeight = 19;
	    localPane = new LocalFilePane(context, messages);
        if (rowHeight != 0) {
            localFileList = new FileList(context, this, rowHeight, false);
        } else {
            localFileList = new FileList(context, this, false);
        }
        remotePane = new RemoteFilePane(context, messages);
        if (rowHeight != 0) {
            remoteFileList = new FileList(context, this, rowHeight, true);
        } else {
            remoteFileList = new FileList(context, this, true);
        }
        localQueue = new TransferQueue(true, context);
        context.setLocalQueue(localQueue);
        remoteQueue = new TransferQueue(false, context);
        context.setRemoteQueue(remoteQueue);
        connectButton = new ConnectButton(this, context, messages.getString(strings[25]));
        connectButton.setVisible(connectVisible);
        disconnectButton = new DisconnectButton(this, context, messages.getString(strings[28]));
        // Starts disabled because there is no connection yet when the window is built.
        disconnectButton.setEnabled(false);
        disconnectButton.setVisible(disconnectVisible);
        buttonPanel = new javax.swing.JPanel();
        buttonPanel.setBackground(context.getBackgroundColor());
        buttonPanel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
        java.awt.GridBagLayout buttonLayout = new java.awt.GridBagLayout();  
        java.awt.GridBagConstraints buttonConstraints = new java.awt.GridBagConstraints();
        buttonConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.setLayout(buttonLayout);
        buttonConstraints.gridx = 0;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 0.5;
        buttonPanel.add(connectButton, buttonConstraints);
        buttonConstraints.gridx = 1;
        buttonConstraints.gridy = 0;
        buttonConstraints.weightx = 0.5;
        buttonPanel.add(disconnectButton, buttonConstraints);
        boolean showRemotePnl = true;
        String showRemote = context.getParameter(strings[27]);
        if (showRemote != null) {
            showRemote = context.getParameter(strings[27]);
            // Boolean parsing gives true only for "true", ignoring case; any other value hides the
            // remote explorer, for example "no" or "1".
            showRemotePnl = new Boolean(showRemote).booleanValue();
        }
        JPanel localExplorer = new JPanel(new java.awt.BorderLayout());
        localExplorer.setBackground(context.getBackgroundColor());
        localExplorer.add(createLocalPanel(), strings[24]);
        // Adding localPane here moves it out of the panel built by createLocalPanel, because an
        // AWT component has only one parent, so the pane ends up in this explorer's center. The
        // same happens to remotePane below.
        localExplorer.add(localPane, strings[10]);
        if (context.isQueueVisible()) {
            localExplorer.add(localQueue, strings[23]);
        }
        // The minimum height is half the preferred height; for example, a preferred height of 400
        // gives a minimum of 200 by 200.
        localExplorer.setMinimumSize(new java.awt.Dimension(200, (localExplorer.getPreferredSize().height) / 2));
        JPanel remoteExplorer = new JPanel(new java.awt.BorderLayout());
        remoteExplorer.setBackground(context.getBackgroundColor());
        remoteExplorer.add(createRemotePanel(), strings[24]);
        remoteExplorer.add(remotePane, strings[10]);
        if (context.isQueueVisible()) {
            remoteExplorer.add(remoteQueue, strings[23]);
        }
        remoteExplorer.setMinimumSize(new java.awt.Dimension(200, (remoteExplorer.getPreferredSize().height) / 2));
        remoteExplorer.setVisible(showRemotePnl);
        // Local goes on the left and remote on the right; a resize weight of 0.5 gives each side
        // half of any extra width.
        javax.swing.JSplitPane verticalPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT, localExplorer, remoteExplorer);
        verticalPane.setBackground(context.getBackgroundColor());
        verticalPane.setResizeWeight(0.5);
        javax.swing.JPanel logPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        logPanel.setBackground(context.getBackgroundColor());
        
        viewPanel = new javax.swing.JPanel();
        viewPanel.setBackground(context.getBackgroundColor());
        viewPanel.setLayout(new java.awt.FlowLayout());
        viewGroup = new javax.swing.ButtonGroup();
        listViewButton = new ListViewButton(this, context, viewGroup);
        treeViewButton = new TreeViewButton(this, context, viewGroup);
        viewGroup.add(listViewButton);
        viewGroup.add(treeViewButton);
        viewPanel.add(treeViewButton);
        viewPanel.add(listViewButton);
        // Tree view is selected only when transferMode equals strings[22], ignoring case; any
        // other value, or null, selects list view.
        if (transferMode != null) {
            if (transferMode.equalsIgnoreCase(strings[22])) {
                viewGroup.setSelected(treeViewButton.getModel(), true);
            } else {
                viewGroup.setSelected(listViewButton.getModel(), true);
            }
        } else {
            viewGroup.setSelected(listViewButton.getModel(), true);
        }
        context.setViewPanel(viewPanel);
        statusPanel = new LogPanel(context);
        context.setLogPanel(statusPanel);
        logPanel.add(viewPanel, strings[26]);
        logPanel.add(statusPanel, strings[10]);
        logPanel.add(buttonPanel, strings[21]);        
        // The top half holds the file explorers and the bottom half holds the log;
        // PreferredHeightListener receives every property change of the split pane.
        javax.swing.JSplitPane splitBar = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, verticalPane, logPanel);
        splitBar.addPropertyChangeListener(new PreferredHeightListener(this));
        splitBar.setBackground(context.getBackgroundColor());
        splitBar.setResizeWeight(0.5);
        panel.setLayout(new java.awt.BorderLayout());
		panel.setBorder(javax.swing.BorderFactory.createEmptyBorder(2,2,2,2));
		panel.add(splitBar, strings[10]);
		return panel;
	}

	/**
	 * Reads localFileList, so it must be called after createMainPanel has built that list.
	 */
	private javax.swing.JPanel createLocalPanel() {
        javax.swing.JPanel leftPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        leftPanel.setBackground(context.getBackgroundColor());
        com.elrorio.ftpapplet.PathField localCombo = new PathField(localFileList, highlightColor, context);
		javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setBackground(context.getBackgroundColor());
		panel.setComponentOrientation(java.awt.ComponentOrientation.LEFT_TO_RIGHT);
		panel.setLayout(new java.awt.BorderLayout());
		localLabel = new javax.swing.JLabel(messages.getString(strings[20]));
		localLabel.setForeground(labelForeground);
        panel.add(localLabel, strings[11]);
        panel.add(localCombo, strings[10]);
        panel.add(localPane, strings[12]);
		leftPanel.add(panel, strings[10]);
		return leftPanel;
	}

	/**
	 * Same layout as createLocalPanel, bound to remoteFileList and remotePane.
	 */
	private javax.swing.JPanel createRemotePanel() {
        javax.swing.JPanel rightPanel = new javax.swing.JPanel(new java.awt.BorderLayout());
        rightPanel.setBackground(context.getBackgroundColor());        
        com.elrorio.ftpapplet.PathField remoteCombo = new PathField(remoteFileList, highlightColor, context);
		javax.swing.JPanel panel = new javax.swing.JPanel();
        panel.setBackground(context.getBackgroundColor());
		panel.setLayout(new java.awt.BorderLayout());
		remoteLabel = new javax.swing.JLabel(messages.getString(strings[9]));
		remoteLabel.setForeground(labelForeground);
		panel.add(remoteLabel, strings[11]);
		panel.add(remoteCombo, strings[10]);
        panel.add(remotePane, strings[12]);
		rightPanel.add(panel, strings[10]);
		return rightPanel;
	}

	/**
	 * Every registered source must implement CommandSource; any other source throws
	 * ClassCastException here.
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
        CommandSource source = (CommandSource)e.getSource();
        source.execute();
	}

	public void itemStateChanged(java.awt.event.ItemEvent e) {
        CommandSource source = (CommandSource)e.getSource();
        source.execute();
	}

	/**
	 * Re-reads every label with the same keys used at construction, but through context.getMessage
	 * rather than the messages field, then reloads both tables and both queues.
	 */
	protected void refreshLabels() {
        localLabel.setText(context.getMessage(strings[20]));    
        remoteLabel.setText(context.getMessage(strings[9]));
        menuBar.refreshLabels();
        remotePane.reloadTable();
        localPane.reloadTable();
        connectButton.setText(context.getMessage(strings[25]));
        disconnectButton.setText(context.getMessage(strings[28]));        
        localQueue.refreshLabels();
        remoteQueue.refreshLabels();
	}

	/**
	 * Resolves the start directory according to the operating system.
	 */
	private void normalizeDirectory() {
        // The system property named by strings[30] is lowercased, and its prefix picks one of
        // three branches. The first two branches have the same body and differ only in the prefix
        // they test. If that property is absent, toLowerCase throws.
        String normalizedPath = null;
        if (currentPath == null) {
			return;
		} else {
            normalizedPath = System.getProperty(strings[30]).toLowerCase();
        }
        boolean atRoot = false;
		if (normalizedPath != null && normalizedPath.startsWith(strings[34])) {	
			// When currentPath equals strings[33], it becomes the strings[35] property plus the
			// strings[31] property plus strings[29] if that file exists. Otherwise, or on any
			// exception, it becomes the strings[35] property alone.
			atRoot = currentPath.equals(strings[33]);		
			if (atRoot) {
				try {
                    currentPath = System.getProperty(strings[35]) + System.getProperty(strings[31]) + strings[29];
					File f = new File(currentPath);
					if (f != null && f.exists()) {
					} else {
                        currentPath = System.getProperty(strings[35]);
					}
				} catch (Exception e) {
                    currentPath = System.getProperty(strings[35]);
				}
                // Each prefix branch ends by calling navigateDirectory with the lowercased
                // property value and then returns, so the fallback branch at the end is skipped.
                navigateDirectory(normalizedPath);
				return;
			}
			atRoot = currentPath.equals(strings[35]);
			if (atRoot) {
                currentPath = System.getProperty(strings[35]);		
			}
            navigateDirectory(normalizedPath);
			return;
		} else if (normalizedPath != null && normalizedPath.startsWith(strings[32])) {
			atRoot = currentPath.equals(strings[33]);		
			if (atRoot) {
				try {
                    currentPath = System.getProperty(strings[35]) + System.getProperty(strings[31]) + strings[29];
					File f = new File(currentPath);
					if (f != null && f.exists()) {
					} else {
                        currentPath = System.getProperty(strings[35]);
					}				
				} catch (Exception e) {
                    currentPath = System.getProperty(strings[35]);				
				}
                navigateDirectory(normalizedPath);
				return;
			}	
			atRoot = currentPath.equals(strings[35]);
			if (atRoot) {
				currentPath = System.getProperty(strings[35]);
			}
            navigateDirectory(normalizedPath);
			return;
		}
		// In the fallback branch, strings[33] turns currentPath into null, which makes
		// navigateDirectory return early and makes initialize skip setLocalDirectory.
		atRoot = currentPath.equals(strings[33]);		
		if (atRoot) {
			currentPath = null;
		} else {
			atRoot = currentPath.equals(strings[35]);
			if (atRoot) {		
				currentPath = System.getProperty(strings[35]);
			}
		}
        navigateDirectory(normalizedPath);
    }

	/**
	 * Trims the trailing character of the current path where needed.
	 */
	private void navigateDirectory(String path) {
        boolean trailingMatch = false;
        // Paths of one character are never trimmed through this first test.
        if (currentPath != null && currentPath.length() > 1) {
            if (currentPath.endsWith("")) {
				trailingMatch = true;
			} else if (currentPath.endsWith("")) {
				trailingMatch = true;
			}
		}
        // Without a trailing match, trimming goes on only when path starts with strings[34] and
        // currentPath is exactly two characters long and passes the endsWith test.
        if (!trailingMatch) {
            if (path == null) {
                return;
            }
    		if (!path.startsWith(strings[34])) {
    			return;
    		}
            if (currentPath == null) {
    			return;
    		}
    		int length = currentPath.length();
            if (length != 2) {
    			return;
    		} else {
    			boolean atRoot = currentPath.endsWith("");
    			if (!atRoot) {			
    				return;
    			}
    		}
        }
        // A null path or a path with another prefix drops the last character, so five characters
        // become four; a strings[34] prefix hands the work to removeLastPathChar instead.
        if (path == null) {
			currentPath = currentPath.substring(0, currentPath.length() - 1);
			return;
		}
		if (path.startsWith(strings[34])) {	
			removeLastPathChar();
			return;
		}	
		currentPath = currentPath.substring(0, currentPath.length() - 1);
	}

	private void removeLastPathChar() {
		int length = currentPath.length();
		if (length != 2) {
			length = currentPath.length();
		} else {
			boolean atRoot = currentPath.endsWith("");
			if (atRoot) {
                currentPath = currentPath + "";
                return;
            }				
            length = currentPath.length();
		}	
        // Paths of three characters or fewer are left alone. A longer path loses its last
        // character unless the character before it is ':'; for example, C:\x (four characters) has
        // '\' at index 2 and becomes C:\.
        if (length <= 3) {
			return;
		}
		// keep the separator that follows a drive letter
		if (currentPath.charAt(currentPath.length() - 2) != ':') {
			currentPath = currentPath.substring(0, currentPath.length() - 1);
		}
	}

	/**
	 * The constructor does all the startup work, including making the frame visible.
	 */
	public static void main(String[] args) {
        new MainFrame();
    }
    
    /**
     * loadBaseDirectory runs first so that configDirectory already holds the stored value when the
     * bundle path strings[2] + configDirectory + strings[1] is built. On any exception, the bundle
     * at strings[3] is loaded with the flag set to true, and setResource is not called for it.
     */
    private void loadResources() {
        try {
            loadBaseDirectory();
            URL url = MainFrame.class.getResource(strings[2] + configDirectory + strings[1]);
            messages = new MessageBundle(url, context, false);
            messages.setResource(url);
            context.setMessages(messages);
        } catch (Exception e) {
            try {
                URL url = MainFrame.class.getResource(strings[3]);
                messages = new MessageBundle(url, context, true);
                context.setMessages(messages);        
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }
    }
    
    /**
     * A missing file leaves preferences empty, so every default applies. try-with-resources closes
     * the stream, and read errors are printed.
     */
    private void loadSettings() {
        preferences = new java.util.Properties();
        File configFile = new java.io.File(getConfigDirectory(), configFileName);
        if (configFile != null && configFile.exists()) {
            try (java.io.FileInputStream configStream =
                    new java.io.FileInputStream(configFile)) {
                preferences.load(configStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the strings[35] property, or the strings[39] property when that one is null or empty.
     * loadSettings and saveSettings both call this, so they always use the same directory.
     */
    private String getConfigDirectory() {
        String configName = System.getProperty(strings[35]);
        if (configName == null || configName.equals("")) {
            configName = System.getProperty(strings[39]);
        }
        return configName;
    }     
    
    /**
     * The local variable hides the field of the same name, which is why the assignment uses this.
     * An empty value changes nothing. A non-empty value replaces the field, and then the first
     * matching suffix, strings[8] before strings[6], picks baseDirectory; with neither suffix,
     * baseDirectory keeps its value.
     */
    private void loadBaseDirectory() {
        String configDirectory = (String)preferences.get(strings[7]);
        if (configDirectory == null) {
            return;
        }
        if (configDirectory.length() > 0) {
            this.configDirectory = configDirectory;    
            if (configDirectory.endsWith(strings[8])) {
                baseDirectory = strings[5];
                return;
            } else if (configDirectory.endsWith(strings[6])) {
                baseDirectory = strings[4];
                return;
            }
        }
    }   

    public void componentHidden(ComponentEvent componentEvent) {
    }

    public void componentMoved(java.awt.event.ComponentEvent componentEvent) {
    }

    /**
     * Every resize event rewrites the preference file, so dragging the window border writes it
     * many times.
     */
    public void componentResized(java.awt.event.ComponentEvent componentEvent) {
        this.saveSettings();
    }    
    
    public void componentShown(ComponentEvent componentEvent) {
    }

    /**
     * Static accessor that gives package code the log panel of a given frame.
     */
    static LogPanel getStatusPanel(MainFrame instance) {
        return instance.statusPanel;
    }

    // first step of decoding a masked string constant
    private static char[] stringToChars(String str) {
        char[] chars = str.toCharArray();
        // A one-character input gets an extra XOR on its only element, so after decryptString's
        // own XOR at index 0 that element has been XORed twice.
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ (char)76);
        }
        return chars;
    }

    // second step of decoding: XOR with a repeating five-value key
    private static String decryptString(char[] chars) {
        // Each character is XORed with one of five values picked by i % 5; for example, index 7
        // gives 7 % 5 = 2 and uses the third case. XOR undoes itself, so applying the same key
        // twice returns the input.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char)(chars[i] ^ (char)122);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ (char)126);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ (char)113);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ (char)21);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ (char)76);
            }
        }
        // Interning makes equal constants the same String object.
        return (new String(chars)).intern();
    }
    
    /**
     * Every use above reads this table by fixed index, so inserting or removing an entry shifts
     * all of them. It is declared after the other static fields, which do not read it; a static
     * initializer placed above it that read it would find null.
     */
    private static final String[] strings = {
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
        decryptString(stringToChars("")),
    };
    

}
