/*
 * Stand-in for cz.autel.dmi.HIGLayout (the HIGLayout library is not on Maven Central): a small grid
 * LayoutManager2 written from the calls in the dialogs. Widths and heights > 0 are fixed pixels,
 * 0 (or a row/column beyond the declared ones) takes the largest preferred size of its components;
 * columns with a weight share the extra width. Constraints are copied on add.
 */
package cz.autel.dmi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class HIGLayout implements LayoutManager2 {
   private final int[] widths;
   private final int[] heights;
   private final Map<Integer, Integer> colWeights = new HashMap<Integer, Integer>();
   private final Map<Component, HIGConstraints> constraints = new HashMap<Component, HIGConstraints>();

   public HIGLayout(int[] widths, int[] heights) {
      this.widths = widths.clone();
      this.heights = heights.clone();
   }

   public void setColumnWeight(int col, int weight) {
      this.colWeights.put(col, weight);
   }

   public void addLayoutComponent(Component comp, Object constraint) {
      if (constraint instanceof HIGConstraints) {
         this.constraints.put(comp, new HIGConstraints((HIGConstraints) constraint));
      }
   }

   public void addLayoutComponent(String name, Component comp) {
   }

   public void removeLayoutComponent(Component comp) {
      this.constraints.remove(comp);
   }

   public Dimension preferredLayoutSize(Container parent) {
      int[][] sizes = sizes(parent);
      Insets in = parent.getInsets();
      return new Dimension(sum(sizes[0]) + in.left + in.right, sum(sizes[1]) + in.top + in.bottom);
   }

   public Dimension minimumLayoutSize(Container parent) {
      return preferredLayoutSize(parent);
   }

   public Dimension maximumLayoutSize(Container parent) {
      return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
   }

   public float getLayoutAlignmentX(Container parent) {
      return 0.5f;
   }

   public float getLayoutAlignmentY(Container parent) {
      return 0.5f;
   }

   public void invalidateLayout(Container parent) {
   }

   public void layoutContainer(Container parent) {
      synchronized (parent.getTreeLock()) {
         int[][] sizes = sizes(parent);
         Insets in = parent.getInsets();
         int[] cols = share(sizes[0], this.colWeights, parent.getWidth() - in.left - in.right);
         int[] rows = sizes[1];
         for (Component comp : parent.getComponents()) {
            HIGConstraints c = this.constraints.get(comp);
            if (c == null || !comp.isVisible()) {
               continue;
            }
            int x = in.left + sum(cols, c.col - 1);
            int y = in.top + sum(rows, c.row - 1);
            int cw = cols[c.col - 1];
            int ch = rows[c.row - 1];
            Dimension pref = comp.getPreferredSize();
            int w = Math.min(pref.width, cw);
            int h = Math.min(pref.height, ch);
            String a = c.anchors;
            boolean l = a.indexOf('l') >= 0;
            boolean r = a.indexOf('r') >= 0;
            boolean t = a.indexOf('t') >= 0;
            boolean b = a.indexOf('b') >= 0;
            int cx = l && r ? x : l ? x : r ? x + cw - w : x + (cw - w) / 2;
            int cy = t && b ? y : t ? y : b ? y + ch - h : y + (ch - h) / 2;
            comp.setBounds(cx, cy, l && r ? cw : w, t && b ? ch : h);
         }
      }
   }

   private int[][] sizes(Container parent) {
      int ncols = this.widths.length;
      int nrows = this.heights.length;
      for (Component comp : parent.getComponents()) {
         HIGConstraints c = this.constraints.get(comp);
         if (c != null) {
            ncols = Math.max(ncols, c.col);
            nrows = Math.max(nrows, c.row);
         }
      }
      int[] cols = new int[ncols];
      int[] rows = new int[nrows];
      for (Component comp : parent.getComponents()) {
         HIGConstraints c = this.constraints.get(comp);
         if (c == null || !comp.isVisible()) {
            continue;
         }
         Dimension pref = comp.getPreferredSize();
         cols[c.col - 1] = Math.max(cols[c.col - 1], pref.width);
         rows[c.row - 1] = Math.max(rows[c.row - 1], pref.height);
      }
      for (int i = 0; i < this.widths.length; i++) {
         if (this.widths[i] > 0) {
            cols[i] = this.widths[i];
         }
      }
      for (int i = 0; i < this.heights.length; i++) {
         if (this.heights[i] > 0) {
            rows[i] = this.heights[i];
         }
      }
      return new int[][] {cols, rows};
   }

   private static int[] share(int[] sizes, Map<Integer, Integer> weights, int available) {
      int[] result = sizes.clone();
      int total = 0;
      for (Map.Entry<Integer, Integer> e : weights.entrySet()) {
         if (e.getKey() >= 1 && e.getKey() <= sizes.length) {
            total += e.getValue();
         }
      }
      int extra = available - sum(sizes);
      if (total <= 0 || extra == 0) {
         return result;
      }
      for (Map.Entry<Integer, Integer> e : weights.entrySet()) {
         int i = e.getKey() - 1;
         if (i >= 0 && i < sizes.length) {
            result[i] = Math.max(0, result[i] + extra * e.getValue() / total);
         }
      }
      return result;
   }

   private static int sum(int[] values) {
      return sum(values, values.length);
   }

   private static int sum(int[] values, int count) {
      int total = 0;
      for (int i = 0; i < count; i++) {
         total += values[i];
      }
      return total;
   }
}
