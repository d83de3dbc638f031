/*
 * A right-aligned row in the context's background colour holding Open and Cancel buttons, with
 * labels translated by the context. Both buttons share the callback and the key handler. Open is
 * added first, so it sits to the left of Cancel.
 */
package com.elrorio.ftpapplet;

import java.awt.FlowLayout;

import javax.swing.JPanel;

/** FileChooserDialog's button row: Open and Cancel, both reported to the dialog through PanelCallback. */
class FileTreePanel extends JPanel {
   private OpenButton openButton;
   private CancelButton cancelButton;

   FileTreePanel(AppContext context, PanelCallback callback, KeyHandler keyHandler) {
      this.setLayout(new FlowLayout(FlowLayout.RIGHT));
      this.setBackground(context.getBackgroundColor());
      this.openButton = new OpenButton(callback, keyHandler, context, context.translate("Open"));
      this.cancelButton = new CancelButton(callback, keyHandler, context, context.translate("Cancel"));
      this.add(this.openButton);
      this.add(this.cancelButton);
   }
}
