package com.elrorio.ftpapplet;

/**
 * The look and feel MainFrame installs: a class name, and whether the
 * Alloy look and feel is laid over it (MainFrame.initLookAndFeel).
 */
public class LookAndFeelSpec {
   private final String name;
   private final boolean alloy;

   public LookAndFeelSpec(String name, boolean alloy) {
      this.name = name;
      this.alloy = alloy;
   }

   public boolean isAlloy() {
      return this.alloy;
   }

   public String getName() {
      return this.name;
   }
}
