package com.elrorio.ftpapplet;

/**
 * A control whose command MainFrame runs when it fires an action or item event.
 */
public interface CommandSource {
   void execute();
}
