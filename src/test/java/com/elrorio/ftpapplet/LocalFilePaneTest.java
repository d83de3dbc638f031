/*
 * Drives LocalFilePane over a temporary folder: its listing, sorting by name and size, refresh,
 * opening a folder, and a right-button press that opens its popup menu. The table fills on other
 * threads, so names() polls the model until it holds the expected row count and then reads the
 * names on the event thread.
 */
package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Browse the local folder: list, sort by name and size, refresh, open a folder. */
class LocalFilePaneTest {
   @TempDir
   Path dir;

   @Test
   void listsSortsRefreshesAndOpensAFolder() throws Exception {
      // Sizes are chosen so that name order (a, b) and size order (b at 10 bytes, a at 3000)
      // differ.
      Files.write(this.dir.resolve("b.txt"), new byte[10]);
      Files.write(this.dir.resolve("a.txt"), new byte[3000]);
      Files.createDirectory(this.dir.resolve("sub"));
      Files.write(this.dir.resolve("sub").resolve("inner.txt"), new byte[1]);
      AppContext context = new AppContext();
      LocalFilePane pane = new LocalFilePane(context, null);
      context.setLocalDirectory(this.dir.toFile());
      context.start();
      // The folder comes before the files, and the files are in name order.
      assertEquals(List.of("sub", "a.txt", "b.txt"), names(pane, 3));

      // The first sortBy on column 2 orders by size ascending (b 10 before a 3000). A second call
      // on the same column reverses it (a 3000 before b 10). The folder stays first both times.
      pane.getTableModel().getSorter().sortBy(2);
      assertEquals(List.of("sub", "b.txt", "a.txt"), names(pane, 3));
      pane.getTableModel().getSorter().sortBy(2);
      assertEquals(List.of("sub", "a.txt", "b.txt"), names(pane, 3));

      Files.write(this.dir.resolve("c.txt"), new byte[1]);
      pane.refresh();
      assertEquals(List.of("sub", "a.txt", "b.txt", "c.txt"), names(pane, 4));

      // Row 0 is the folder sub; activateFor opens the selected folder, so the pane then lists
      // sub's one file and reports sub as its current directory.
      SwingUtilities.invokeAndWait(() -> pane.getTable().setRowSelectionInterval(0, 0));
      LocalFilePane.activateFor(pane, null);
      assertEquals(List.of("inner.txt"), names(pane, 1));
      assertEquals(new File(this.dir.toFile(), "sub"), pane.getCurrentDir());
   }

   /** X11 reports the popup trigger on the press: that press opens the local menu. */
   @Test
   void popupTriggerPressOpensTheMenu() throws Exception {
      LocalFilePane pane = new LocalFilePane(new AppContext(), null);
      JFrame frame = new JFrame();
      try {
         SwingUtilities.invokeAndWait(() -> {
            frame.add(pane);
            frame.pack();
            frame.setVisible(true);
            // The last boolean marks this press as the popup trigger; the frame must be visible
            // first for the menu to show.
            pane.getTable().dispatchEvent(new MouseEvent(pane.getTable(), MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
         });
         assertTrue(pane.getPopupMenu().isVisible());
      } finally {
         SwingUtilities.invokeAndWait(frame::dispose);
      }
   }

   /** The names in the table once it holds the given number of rows. */
   private static List<String> names(LocalFilePane pane, int rows) throws Exception {
      List<String> names = new ArrayList<String>();
      for (int i = 0; i < 100; i++) {
         // An empty invokeAndWait lets event-thread work that is already queued run before the
         // model is read.
         SwingUtilities.invokeAndWait(() -> { });
         FileTableModel model = pane.getTableModel();
         if (model.getRowCount() == rows) {
            SwingUtilities.invokeAndWait(() -> {
               for (int row = 0; row < model.getRowCount(); row++) {
                  names.add(((FileEntry) model.getValueAt(row, 1)).getName());
               }
            });
            return names;
         }
         // Polls up to 100 times, 50 ms apart, about five seconds in all, then fails with the row
         // count it last saw.
         Thread.sleep(50);
      }
      throw new AssertionError("table holds " + pane.getTableModel().getRowCount() + " rows");
   }
}
