package com.elrorio.ftpapplet;

import java.util.Date;

import javax.swing.JTable;

/**
 * The local file table: sizes and dates drawn by the pane's renderers.
 */
public class FileTable extends JTable {
   public FileTable(LocalFilePane pane, FileTableModel model) {
      super(model);
      setDefaultRenderer(Long.class, LocalFilePane.rendererOf(pane));
      setDefaultRenderer(Date.class, LocalFilePane.dateRendererOf(pane));
      setShowGrid(false);
   }
}
