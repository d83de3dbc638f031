package com.elrorio.ftpapplet;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elrorio.filetransfer.ConfigurableTransfer;
import com.elrorio.filetransfer.ConfigurableTransferEntry;
import com.elrorio.filetransfer.S3ProxyServer;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class BucketNameDialogTest {

   @Test
   void createPathMakesTheBucket() throws Exception {
      S3ProxyServer server = new S3ProxyServer();
      try {
         // the create path, not the save path, is to make the bucket
         List<String> saved = new ArrayList<String>();
         AppContext app = server.connect(new AppContext() {
            public void saveBucket(String name) {
               saved.add(name);
            }
         }, S3ProxyServer.SECRET_KEY);
         SwingUtilities.invokeAndWait(() -> {
            BucketNameDialog dialog = new BucketNameDialog(app, true, null, "bucket");
            BucketNameDialog.getNameField(dialog).setText("made-by-dialog");
            BucketNameDialog.getNameField(dialog).dispatchEvent(new KeyEvent(BucketNameDialog.getNameField(dialog), KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_E, 'e'));
            for (Component button : BucketNameDialog.getOptionsPanel(dialog).getComponents()) {
               if (button instanceof OkButton) {
                  button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0L, 0, 5, 5, 1, false));
                  button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0L, 0, 5, 5, 1, false));
               }
            }
         });

         List<String> buckets = new ArrayList<String>();
         for (Enumeration entries = app.getTransfer().listDirectory(); entries.hasMoreElements(); ) {
            buckets.add(((ConfigurableTransferEntry)entries.nextElement()).getFilename());
         }
         assertTrue(buckets.contains("made-by-dialog") && saved.isEmpty(), buckets + " " + saved);
      } finally {
         server.stop();
      }
   }
}
