package com.elrorio.ftpapplet;

/** A duration in milliseconds as hours, minutes and seconds (h:mm:ss). */
public class DurationFormat {
   public static String format(long millis) {
      long seconds = millis / 1000L;
      return String.format("%d:%02d:%02d", seconds / 3600L, seconds / 60L % 60L, seconds % 60L);
   }
}
