/*
 * Stand-in for com.incors.plaf.alloy.AlloyLookAndFeel (a commercial look and feel, not on Maven Central):
 * a plain look and feel on Metal. setProperty keeps the settings MainFrame passes; it checks no licence
 * and unlocks nothing.
 */
package com.incors.plaf.alloy;

import java.util.HashMap;
import java.util.Map;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
   private static final Map<String, String> properties = new HashMap<String, String>();

   public static void setProperty(String key, String value) {
      synchronized (properties) {
         properties.put(key, value);
      }
   }

   public String getName() {
      return "Alloy";
   }

   public String getID() {
      return "Alloy";
   }

   public String getDescription() {
      return "Alloy look and feel (stand-in on Metal)";
   }
}
