/*
 * Tests the lifecycle rules through a subclass that records every hook call in one string. It
 * checks that reset and open can follow each other, and that open while ready or after close is
 * refused without calling initialize. It also checks that close runs the reset hook first, that a
 * second close does nothing, and that a failed initialize leaves the state NEW and passes on its
 * exception as the cause.
 */
package com.elrorio.c.lifecycle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import org.junit.jupiter.api.Test;

class AbstractLifecycleTest {
   static class Recorder extends AbstractLifecycle<String> {
      final StringBuilder calls = new StringBuilder();
      /**
       * When set, initialize records its call and then throws this exception.
       */
      Exception failure;

      protected void initialize() throws Exception {
         this.calls.append("init(" + this.target + ")");
         if (this.failure != null) {
            throw this.failure;
         }
      }

      protected void onReset() {
         this.calls.append("reset");
      }

      protected void onClose() {
         this.calls.append("close");
      }
   }

   @Test
   void opensResetsClosesAndRefusesWrongTransitions() throws Exception {
      Recorder life = new Recorder();
      life.open("a");
      assertTrue(life.isReady());
      // A second open while ready must throw before initialize runs, since no init(b) is ever
      // recorded.
      assertThrows(LifecycleException.class, () -> life.open("b"));
      life.reset();
      assertFalse(life.isReady());
      life.open("c");
      life.close();
      assertEquals(LifecycleState.CLOSED, life.state);
      assertThrows(LifecycleException.class, () -> life.open("d"));
      life.close();
      // Ends in "resetclose" with only one close, so close runs onReset and then onClose, and a
      // second close changes nothing.
      assertEquals("init(a)resetinit(c)resetclose", life.calls.toString());
   }

   @Test
   void failedInitialisationIsWrappedAndLeavesItNotReady() {
      Recorder life = new Recorder();
      life.failure = new IOException("no target");
      LifecycleException e = assertThrows(LifecycleException.class, () -> life.open("a"));
      // The cause must be the very same IOException, not a copy of it.
      assertSame(life.failure, e.getCause());
      assertEquals(LifecycleState.NEW, life.state);
   }
}
