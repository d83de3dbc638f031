package com.elrorio.ftpapplet.log;

import javax.swing.JPopupMenu;

/** Popup menu of the log table; row is the row it was opened on. */
public class TableMenu extends JPopupMenu {
   public static final String CANCEL_ACTION = "cancel";
   public static final String REMOVE_ACTION = "remove";
   public static final String REMOVE_FINISHED_ACTION = "removeFinished";
   public static final String REMOVE_ALL_ACTION = "removeAll";
   int row = -1;
}
