package com.elrorio.ftpapplet;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/** IconPanel's icon button: shows the icon, the second icon while pressed, and its title as tool tip. */
public class IconButton extends JButton {
   private TitleLabel titleLabel;

   public IconButton(TitleLabel titleLabel, ImageIcon icon, ImageIcon pressedIcon) {
      super(icon);
      this.titleLabel = titleLabel;
      this.setPressedIcon(pressedIcon);
      this.setBorder(BorderFactory.createEmptyBorder());
      this.setFocusPainted(false);
      this.setToolTipText(titleLabel.getText());
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      this.titleLabel.setEnabled(enabled);
   }
}
