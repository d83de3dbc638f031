package com.elrorio.ui.swing.controls;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** A spinner of whole numbers between a minimum and a maximum, by a step; it starts at the minimum. */
public class NumberSpinner extends JSpinner {
   public NumberSpinner(long min, long max, long step) {
      super(new SpinnerNumberModel(Long.valueOf(min), Long.valueOf(min), Long.valueOf(max), Long.valueOf(step)));
   }

   public void setNumber(long number) {
      this.setValue(Long.valueOf(number));
   }

   public long getNumber() {
      return ((Number) this.getValue()).longValue();
   }
}
