package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.sites.ConnectionSettings;
import com.elrorio.ftpapplet.sites.PanelListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

/**
 * The site dialog: the tree of sites beside the site settings panel, the field that loads a site list from a file
 * or a URL, and OK (OkActionListener: keep the chosen site, save the site list) and Cancel.
 */
public class SessionDialog extends JDialog implements PanelListener {
   private static final int PANEL_HEIGHT = 420;

   private final AppContext app;
   private final SiteSettingsPanel panel;
   private final JTree tree;
   private final JTextField pathField;
   private String source;
   private boolean accepted;
   final Properties settings;

   SessionDialog(AppContext app, Frame parent) {
      super(parent, app.translate("Sites"), true);
      this.app = app;
      this.settings = app.getSettings();
      this.panel = new SiteSettingsPanel(app, true, null, PANEL_HEIGHT);
      this.panel.setListener(this);
      this.tree = new JTree(new DefaultTreeModel(app.getSites()));
      this.tree.setRootVisible(false);
      this.tree.addTreeSelectionListener(this.panel.getTreeListener());
      JScrollPane treePane = new JScrollPane(this.tree);
      treePane.setPreferredSize(new Dimension(180, PANEL_HEIGHT));
      this.pathField = new JTextField(30);
      this.pathField.addActionListener(new PathFieldListener(this, this.pathField));
      JPanel pathPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pathPanel.add(new JLabel(app.translate("Site list")));
      pathPanel.add(this.pathField);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.add(new OkButton(new OkActionListener(this), null, app, app.translate("OK")));
      buttons.add(new CancelButton(e -> this.dispose(), null, app, app.translate("Cancel")));
      this.getContentPane().add(pathPanel, BorderLayout.NORTH);
      this.getContentPane().add(treePane, BorderLayout.WEST);
      this.getContentPane().add(this.panel, BorderLayout.CENTER);
      this.getContentPane().add(buttons, BorderLayout.SOUTH);
      this.pack();
   }

   /** The site of the list with this key (host and port), other than the one being edited. */
   public ConnectionSettings findSite(String key) {
      for (Enumeration e = this.app.getSites().children(); e.hasMoreElements(); ) {
         ConnectionSettings site = (ConnectionSettings) e.nextElement();
         if (site != this.panel.getCurrentNode() && key.equals(site.getSiteKey())) {
            return site;
         }
      }
      return null;
   }

   static AppContext getApp(SessionDialog dialog) {
      return dialog.app;
   }

   static AppContext getOwner(SessionDialog dialog) {
      return dialog.app;
   }

   static void setSource(SessionDialog dialog, String source) {
      dialog.source = source;
   }

   static String getSource(SessionDialog dialog) {
      return dialog.source;
   }

   /** Whether the dialog was closed with OK. */
   boolean isAccepted() {
      return this.accepted;
   }

   /** Shows the sites the context holds now. */
   static void refresh(SessionDialog dialog) {
      ((DefaultTreeModel) dialog.tree.getModel()).reload();
   }

   /** Shows the site list's source and empties the settings of the site that was being edited. */
   static void update(SessionDialog dialog) {
      dialog.pathField.setText(dialog.source);
      dialog.panel.reset();
   }

   /** OK acts while the dialog is on the screen. */
   static boolean shouldShowMessage(SessionDialog dialog) {
      return dialog.isShowing();
   }

   /** OK: the edited site becomes the selected site; a site list that was loaded is saved back to its source. */
   static void proceed(SessionDialog dialog) {
      dialog.panel.saveNode();
      dialog.app.setSelectedSite(dialog.panel.getCurrentNode());
      dialog.accepted = true;
      if (dialog.source != null && FileSource.current != null) {
         try {
            File file = FileSource.current.getFile();
            dialog.save(file);
            FileSource.upload(file);
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      dialog.dispose();
   }

   /** Writes the sites as the site list file AppContext.load reads. */
   private void save(File file) throws Exception {
      Properties list = new Properties();
      int i = 0;
      for (Enumeration e = this.app.getSites().children(); e.hasMoreElements(); i++) {
         ((ConnectionSettings) e.nextElement()).writeTo(list, "site." + i + ".");
      }
      try (OutputStream out = new FileOutputStream(file)) {
         list.store(out, null);
      }
   }
}
