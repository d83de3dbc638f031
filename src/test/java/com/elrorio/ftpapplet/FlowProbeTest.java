package com.elrorio.ftpapplet;

import com.elrorio.ftpapplet.log.LogPanel;
import org.junit.jupiter.api.Test;

class FlowProbeTest {
   @Test
   void probe() throws Exception {
      AppContext c = new AppContext(); c.setMessages(new MessageBundle(null, c, true));
      try { new LogPanel(c); System.out.println("PROBE LogPanel ok"); } catch (Throwable t) { System.out.println("PROBE LogPanel " + t); t.printStackTrace(System.out); }
      try { new com.elrorio.ftpapplet.log.FileLogStream(); System.out.println("PROBE FLS ok"); } catch (Throwable t) { System.out.println("PROBE FLS " + t); }
   }
}
