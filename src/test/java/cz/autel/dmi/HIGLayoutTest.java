package cz.autel.dmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;
import javax.swing.JLabel;
import javax.swing.JPanel;
import org.junit.jupiter.api.Test;

class HIGLayoutTest {
   private static JLabel label(int w, int h) {
      JLabel label = new JLabel();
      label.setPreferredSize(new Dimension(w, h));
      return label;
   }

   @Test
   void placesComponentsInTheirCells() {
      JPanel panel = new JPanel(new HIGLayout(new int[] {11, 0, 11}, new int[0]));
      HIGConstraints hc = new HIGConstraints();
      JLabel text = label(100, 40);
      JLabel button = label(30, 20);
      panel.add(text, hc.rc(2, 2));
      panel.add(button, hc.rc(4, 2, ""));
      assertEquals(new Dimension(122, 60), panel.getPreferredSize());
      panel.setSize(122, 60);
      panel.doLayout();
      assertEquals(new Rectangle(11, 0, 100, 40), text.getBounds());
      assertEquals(new Rectangle(46, 40, 30, 20), button.getBounds());
   }

   @Test
   void weightedColumnTakesTheExtraWidth() {
      HIGLayout layout = new HIGLayout(new int[] {0, 5, 0}, new int[] {0});
      layout.setColumnWeight(1, 1);
      JPanel panel = new JPanel(layout);
      HIGConstraints hc = new HIGConstraints();
      JLabel icon = label(32, 32);
      JLabel text = label(50, 16);
      panel.add(icon, hc.rc(1, 1));
      panel.add(text, hc.rc(1, 3));
      panel.setSize(200, 32);
      panel.doLayout();
      assertEquals(new Rectangle(0, 0, 145, 32), icon.getBounds());
      assertEquals(new Rectangle(150, 0, 50, 32), text.getBounds());
   }
}
