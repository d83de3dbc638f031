package com.elrorio.ftpapplet;

/**
 * The file actions of a pane that the main window switches on and off.
 */
public interface ToolButton {
   void setTransferEnabled(boolean enabled);

   void setDeleteEnabled(boolean enabled);

   void setRenameEnabled(boolean enabled);

   void setRefreshEnabled(boolean enabled);

   void setStatusText(String text);
}
