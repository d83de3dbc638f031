/*
 * Stand-in for cz.autel.dmi.HIGConstraints (the HIGLayout library is not on Maven Central).
 * Written from the calls in the dialogs: rc(row, col) places a component in a cell and fills it,
 * rc(row, col, anchors) sticks it to the named sides ("l", "r", "t", "b"); a blank anchor centres it
 * at its preferred size. Rows and columns count from 1.
 */
package cz.autel.dmi;

public class HIGConstraints {
   int row;
   int col;
   String anchors;

   public HIGConstraints() {
      this.row = 1;
      this.col = 1;
      this.anchors = "lrtb";
   }

   HIGConstraints(HIGConstraints other) {
      this.row = other.row;
      this.col = other.col;
      this.anchors = other.anchors;
   }

   public HIGConstraints rc(int row, int col) {
      return rc(row, col, "lrtb");
   }

   public HIGConstraints rc(int row, int col, String anchors) {
      this.row = row;
      this.col = col;
      this.anchors = anchors == null ? "" : anchors;
      return this;
   }
}
