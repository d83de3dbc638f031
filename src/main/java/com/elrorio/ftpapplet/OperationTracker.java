/*
 * Keeps static, class-wide counts of active and queued operations, and every counter change is
 * synchronized on the class. The add methods raise a count and turn error display back on. The
 * finish methods lower a count by one and call showErrorDialog once both counts are zero.
 * showErrorDialog shows a message on the Swing event thread if the controller reports errors and
 * display is on, then refreshes the UI. Each added unit needs a matching finish call, or the zero
 * point is never reached.
 */
package com.elrorio.ftpapplet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class OperationTracker {

    private static int activeCount = 0;
    private static int queuedCount = 0;
    private static boolean showErrors = true;
    
    private final static String[] strings = new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode("") };

    // Reverses the XOR masking applied to the string constants.
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

   
    /**
     * The amount may be negative, but only the finish methods check for zero, so lowering a count
     * here never triggers the dialog. Each change is printed to standard output with its label.
     */
    public static synchronized void addActive(int amount) {
        activeCount += amount;
        
        if (activeCount > 0) {
            OperationTracker.setShowErrors(true);
        }
        
        System.out.println(strings[ 3] + activeCount);
    }

    public static synchronized void addQueued(int amount) {
        queuedCount += amount;
        
        if (queuedCount > 0) {
            OperationTracker.setShowErrors(true);
        }
        System.out.println(strings[ 2] + queuedCount);
    }

    public static synchronized void finishActive(AppContext controller) {
        --activeCount;
        System.out.println(strings[ 3] + activeCount);

        // The check runs after the decrement. For example, with active 1 and queued 0, one
        // finishActive call makes both counts zero and triggers the dialog check. If a count goes
        // below zero, the check fails until it returns to zero.
        if ((activeCount == 0) && (queuedCount == 0)) {
            showErrorDialog(controller);
        }
    }

    public static synchronized void finishQueued(AppContext controller) {
        --queuedCount;
        System.out.println(strings[ 2] + queuedCount);

        if ((activeCount == 0) && (queuedCount == 0)) {
            showErrorDialog(controller);
        }
    }
    
    public static synchronized void setShowErrors(boolean value) {
        OperationTracker.showErrors = value;
    }
    
    /**
     * When there are no errors, the UI is refreshed and nothing is shown.
     */
    public static void showErrorDialog(AppContext controller) {
        if (!controller.hasErrors()) {
            UiRefresher.refresh();
            return;
        }
        if (showErrors) {
            // invokeLater builds the dialog on the Swing event thread. As a result the refresh
            // below runs before the dialog appears, not after it is closed.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(controller.getMainWindow(),
                    controller.getText(strings[ 0]),
                    controller.getText(strings[ 1]),
                    JOptionPane.INFORMATION_MESSAGE));
        }
        UiRefresher.refresh();
    }
    
   
}
