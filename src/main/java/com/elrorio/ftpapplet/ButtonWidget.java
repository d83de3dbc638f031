/*
 * A self-drawn flat push button whose size starts from its label and then follows whatever bounds
 * the layout sets. Painting draws a raised box, or a sunken one while pressed. The label is
 * centred, and grey when the button is disabled. A focus rectangle is drawn while the button owns
 * the focus.
 */
package com.elrorio.ftpapplet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * A flat push button drawn by itself: ButtonMouseHandler turns a press and release inside it into an
 * ActionEvent for every listener, and the dialogs tell the buttons apart by their class.
 */
public class ButtonWidget extends JComponent {
   /**
    * Returned as the preferred size. The constructor derives it from the label, and setBounds
    * overwrites it with the last laid-out size.
    */
   int buttonWidth;
   int buttonHeight;
   /**
    * Mirrors the enabled state, which setEnabled keeps in step, and decides whether the label is
    * painted grey.
    */
   boolean clickable;
   boolean active;
   /**
    * While true, the box is drawn sunken and the label is shifted one pixel down and right.
    */
   boolean pressed;
   Vector listeners;
   private String label;

   public ButtonWidget(ActionListener actionListener, KeyListener keyListener, AppContext context, String label) {
      // A null label becomes "" so that measuring and drawing never see null.
      this.label = label == null ? "" : label;
      this.listeners = new Vector();
      this.clickable = true;
      if (actionListener != null) {
         this.listeners.addElement(actionListener);
      }
      if (keyListener != null) {
         this.addKeyListener(keyListener);
      }
      this.setFocusable(true);
      this.setOpaque(true);
      this.setBackground(context.getButtonBackground());
      this.setForeground(context.getButtonForeground());
      this.addMouseListener(new ButtonMouseHandler(this));
      this.setFont(UIManager.getFont("Button.font"));
      FontMetrics metrics = this.getFontMetrics(this.getFont());
      // Width is at least 75. For example, a label 90 pixels wide gives 90 + 20 = 110.
      this.buttonWidth = Math.max(75, metrics.stringWidth(this.label) + 20);
      this.buttonHeight = 25;
   }

   public Dimension getPreferredSize() {
      return new Dimension(this.buttonWidth, this.buttonHeight);
   }

   public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.buttonWidth = width;
      this.buttonHeight = height;
   }

   public void setEnabled(boolean enabled) {
      super.setEnabled(enabled);
      this.clickable = enabled;
      this.repaint();
   }

   public String getText() {
      return this.label;
   }

   protected void paintComponent(Graphics g) {
      int w = this.getWidth();
      int h = this.getHeight();
      g.setColor(this.getBackground() == null ? Color.lightGray : this.getBackground());
      g.fill3DRect(0, 0, w, h, !this.pressed);
      g.setColor(this.clickable ? this.getForeground() : Color.gray);
      FontMetrics metrics = g.getFontMetrics(this.getFont());
      int textX = (w - metrics.stringWidth(this.label)) / 2;
      // This puts the baseline so the text is vertically centred. For example, h 25, font height
      // 15 and ascent 12 give (25 - 15) / 2 + 12 = 17.
      int textY = (h - metrics.getHeight()) / 2 + metrics.getAscent();
      if (this.pressed) {
         textX++;
         textY++;
      }
      g.drawString(this.label, textX, textY);
      if (this.isFocusOwner()) {
         // The focus ring is inset 3 pixels on every side.
         g.drawRect(3, 3, w - 7, h - 7);
      }
   }
}
