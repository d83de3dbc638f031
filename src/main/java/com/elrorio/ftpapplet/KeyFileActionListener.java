/*
 * One listener for three controls of the site settings panel, told apart by the event source. The
 * key path button and the key file button each open their own chooser from the panel and fill the
 * matching field. Any other source is taken to be the use-path check box, whose state switches the
 * tab's fields.
 */
package com.elrorio.ftpapplet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTextField;

/**
 * The key tab of the site settings: the key path and key file buttons choose a file into their field; the
 * use-path box turns the tab's fields on or off.
 */
class KeyFileActionListener implements ActionListener {
   final SiteSettingsPanel owner;

   KeyFileActionListener(SiteSettingsPanel owner) {
      this.owner = owner;
   }

   public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      if (source == SiteSettingsPanel.getKeyPathButton(this.owner)) {
         this.choose(SiteSettingsPanel.getFileChooser(this.owner), SiteSettingsPanel.getKeyPathField(this.owner));
      } else if (source == SiteSettingsPanel.getKeyFileButton(this.owner)) {
         this.choose(SiteSettingsPanel.getKeyFileChooser(this.owner), SiteSettingsPanel.getKeyFileNameField(this.owner));
      } else {
         // One selection state enables or disables all the listed labels, fields, buttons and the
         // alternative box together. The check box itself stays enabled.
         boolean on = ((AbstractButton) source).isSelected();
         SiteSettingsPanel.getPathLabel(this.owner).setEnabled(on);
         SiteSettingsPanel.getPathField(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyAuthLabel(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyPathField(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyPathButton(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyPathPassLabel(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyPathPassField(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyPathLabel(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyFileNameField(this.owner).setEnabled(on);
         SiteSettingsPanel.getKeyFileButton(this.owner).setEnabled(on);
         SiteSettingsPanel.getUseAltBox(this.owner).setEnabled(on);
      }
   }

   /**
    * Only an approved choice changes the field; cancelling leaves its text as it was.
    */
   private void choose(JFileChooser chooser, JTextField field) {
      if (chooser.showOpenDialog(this.owner) == JFileChooser.APPROVE_OPTION) {
         field.setText(chooser.getSelectedFile().getAbsolutePath());
      }
   }
}
