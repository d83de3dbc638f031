package com.elrorio.ftpapplet.log;

import javax.swing.JPopupMenu;

/** Popup menu of the log text. */
public class TextMenu extends JPopupMenu {
   public static final String COPY_ACTION = "copy";
   public static final String CLEAR_ACTION = "clear";
}
