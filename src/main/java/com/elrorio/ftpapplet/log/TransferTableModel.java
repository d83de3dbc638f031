/*
 * Table model of the transfer log, one row per distinct TransferTarget, with columns path, status
 * and progress. A Row owns its own JLabel and JProgressBar, and getValueAt returns those
 * components, which the renderer from getCellRenderer paints directly. updateTarget, onProgress
 * and process all add the row first when it is missing, so they can come in any order. Most
 * methods are synchronized on the model; each change fires a table event.
 */
package com.elrorio.ftpapplet.log;

import com.elrorio.ftpapplet.AppContext;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/** The transfers of the log table: file, status and progress, one row each. */
public class TransferTableModel extends AbstractTableModel {
   private AppContext context;
   private Vector<Row> rows = new Vector<Row>();

   public TransferTableModel(AppContext context) {
      this.context = context;
   }

   public int getRowCount() {
      return this.rows.size();
   }

   public int getColumnCount() {
      return 3;
   }

   public Object getValueAt(int row, int column) {
      Row item = this.rows.get(row);
      // Column 0 is the path text, column 1 the status JLabel, and any other column the
      // JProgressBar.
      return column == 0 ? item.target.getPath() : column == 1 ? item.status : item.progress;
   }

   /** Shows the status label and the progress bar themselves, other values as text. */
   public TableCellRenderer getCellRenderer() {
      return new DefaultTableCellRenderer() {
         public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int column) {
            // Components are returned as they are so the label and bar paint in the cell; anything
            // else is shown as default text.
            return value instanceof Component ? (Component)value : super.getTableCellRendererComponent(table, value, selected, focused, row, column);
         }
      };
   }

   public synchronized void clear() {
      this.rows.clear();
      this.fireTableDataChanged();
   }

   public synchronized Row findRow(TransferTarget target) {
      for (Row row : this.rows) {
         if (row.target.equals(target)) {
            return row;
         }
      }
      return null;
   }

   public synchronized void addTarget(TransferTarget target) {
      // A target equal by id and path to an existing row adds nothing, so repeated calls keep one
      // row.
      if (this.findRow(target) == null) {
         this.rows.add(new Row(target));
         this.fireTableRowsInserted(this.rows.size() - 1, this.rows.size() - 1);
      }
   }

   public synchronized void updateTarget(TransferTarget target, String status) {
      this.addTarget(target);
      // findRow cannot return null here because addTarget has just ensured the row.
      this.findRow(target).status.setText(status);
      this.fireTableDataChanged();
   }

   public synchronized TransferResponse process(TransferRequest request) {
      this.addTarget(request.getTarget());
      return new TransferResponse(true, request);
   }

   public synchronized TransferInfo findInfo(String id) {
      for (Row row : this.rows) {
         if (row.target.getId().equals(id)) {
            return new TransferInfo(row.target, row.status.getText(), row.progress.getValue());
         }
      }
      return null;
   }

   public void reload() {
      this.fireTableDataChanged();
   }

   public synchronized void onProgress(ProgressEvent event) {
      this.addTarget(event.getTarget());
      long total = event.getTotal();
      // The product is taken in long before the cast: 512 done of 2048 gives 51200 / 2048 = 25
      // percent; a total of 0 gives 100.
      this.findRow(event.getTarget()).progress.setValue(total <= 0L ? 100 : (int)(event.getTransferred() * 100L / total));
      this.fireTableDataChanged();
   }

   /**
    * An index out of range is ignored; the context cancels by the row's id, and the row itself
    * stays.
    */
   synchronized void cancel(int row) {
      if (row >= 0 && row < this.rows.size()) {
         this.context.cancelTransfer(this.rows.get(row).target.getId());
      }
   }

   synchronized void remove(int row) {
      if (row >= 0 && row < this.rows.size()) {
         this.rows.remove(row);
         this.fireTableDataChanged();
      }
   }

   synchronized void removeFinished() {
      // Walking from the end keeps the indices not yet visited from shifting when a row is
      // removed.
      for (int row = this.rows.size() - 1; row >= 0; row--) {
         // A row counts as finished when its bar reads 100, which includes reports with a total of
         // zero or less.
         if (this.rows.get(row).progress.getValue() == 100) {
            this.rows.remove(row);
         }
      }
      this.fireTableDataChanged();
   }

   public static class Row {
      private TransferTarget target;
      private JLabel status = new JLabel();
      private JProgressBar progress = new JProgressBar(0, 100);

      Row(TransferTarget target) {
         this.target = target;
         this.progress.setStringPainted(true);
      }

      public JLabel getStatus() {
         return this.status;
      }
   }
}
