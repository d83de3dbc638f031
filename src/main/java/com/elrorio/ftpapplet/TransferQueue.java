/*
 * Lists files waiting for transfer in a Swing list with Start and Clear buttons, and passes them
 * to the context as one upload or download batch. The local flag, fixed at construction, picks the
 * direction. The Start button's enabled state is the gate: add sends at once while it is enabled,
 * and callers switch it through enableControls and disableControls. The list model is the queue
 * itself, emptied only after a hand-off returns without an exception, or on Clear.
 */
package com.elrorio.ftpapplet;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The files waiting to go up (local queue) or down (remote queue). While connected they go
 * at once; otherwise they wait until Start is pressed.
 */
public class TransferQueue extends JPanel implements ActionListener {
   private final boolean local;
   private final AppContext context;
   /**
    * Holds the queued objects as given; the JList shows each by toString, which for an UploadItem
    * is its local path.
    */
   private final DefaultListModel items = new DefaultListModel();
   private final JButton startButton = new JButton();
   private final JButton clearButton = new JButton();

   public TransferQueue(boolean local, AppContext context) {
      super(new BorderLayout());
      this.local = local;
      this.context = context;
      setBackground(context.getBackgroundColor());
      add(new JScrollPane(new JList(this.items)), BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      buttons.setBackground(context.getBackgroundColor());
      buttons.add(this.startButton);
      buttons.add(this.clearButton);
      this.startButton.addActionListener(this);
      this.clearButton.addActionListener(this);
      add(buttons, BorderLayout.SOUTH);
      refreshLabels();
      // Start begins disabled, so items added before enableControls stay in the list.
      disableControls();
   }

   /** Queues the items (UploadItem for uploads, LocalFile for downloads). */
   public void add(Vector queued) {
      for (int i = 0; i < queued.size(); i++) {
         this.items.addElement(queued.get(i));
      }
      // When Start is enabled, the whole list goes, including items queued earlier.
      if (this.startButton.isEnabled()) {
         start();
      }
   }

   /** Hands every queued item to the transfer engine. */
   public void start() {
      if (this.items.isEmpty()) {
         return;
      }
      // The batch is a separate Vector, so clearing the list model afterwards leaves the batch
      // that was handed on intact.
      Vector queued = new Vector();
      for (int i = 0; i < this.items.size(); i++) {
         queued.add(this.items.get(i));
      }
      try {
         if (this.local) {
            // Uploads go to the folder that the context's transfer reports at this moment.
            this.context.queueUpload(queued, this.context.getTransfer().getDir());
         } else {
            this.context.queueDownload(queued);
         }
         // Reached only when the hand-off threw nothing; on an exception the stack trace is
         // printed and every item stays queued for another Start.
         this.items.clear();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.startButton) {
         start();
      } else {
         this.items.clear();
      }
   }

   public void disableControls() {
      this.startButton.setEnabled(false);
   }

   public void enableControls() {
      this.startButton.setEnabled(true);
   }

   public void refreshLabels() {
      this.startButton.setText(this.context.translate("Start"));
      this.clearButton.setText(this.context.translate("Clear"));
   }
}
