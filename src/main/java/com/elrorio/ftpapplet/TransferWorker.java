/*
 * A background thread that runs a batch of transfers. It reads the transfer's entry listing once
 * and deals the files round-robin into one group per configured thread. It starts a TransferTask
 * for each non-empty group, all sharing that listing, and polls until none of them reports
 * running. Then it notifies the context. The finally block puts back any file set by prepare,
 * closes the progress monitor and clears the running flag, even after an exception, but
 * onTransfersComplete is reached only on success. Call prepare and setDelay before start.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.BaseTransfer;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

public class TransferWorker extends Thread {

    private BaseTransfer transfer;
    private AppContext owner;
    private Vector files;
    private long delay = 0;
    private File tempFile = null;
    private volatile boolean running = false;
    private static final String statusKey = "".intern();
    
    public TransferWorker(BaseTransfer transfer, AppContext owner, Vector files) {
        this.transfer = transfer;
        this.owner = owner;
        this.files = files;
    }

    /**
     * The flag is set before the thread begins, so isRunning is already true as soon as start
     * returns.
     */
    public synchronized void start() {
        running = true;
        super.start();
    }

    public void run() {
		try {
			owner.setStatus(this.owner.translate(statusKey));
			Enumeration enm = transfer.getEntries();
			Vector listing = new Vector();
			while (enm.hasMoreElements()) {
				listing.add(enm.nextElement());
			}

			int filesSize = files.size();
		    int size = owner.getThreadCount();

            // one group of files per thread, filled round-robin
            Vector groups = new Vector();
            for (int i = 0; i < size; i++) {
            	groups.add(new Vector());
            }
            
            int index = 0;
            // With 5 files and 2 groups, group 0 gets files 0, 2 and 4, and group 1 gets files 1
            // and 3.
            for (int i = 0; i < filesSize; i++) {
            	if (index >= groups.size()) {
            		index = 0;
            	}
            	Vector group = (Vector) groups.get(index);
            	group.add(files.get(i));
                groups.setElementAt(group, index++);
            }
            
            Vector threads = new Vector();
            for (int i = 0; i < groups.size(); i++) {
                Vector group = (Vector) groups.get(i);                   
                // When there are fewer files than threads, the empty groups get no task.
                if (group.size() != 0) {
                    TransferTask thread = new TransferTask(owner, group, listing);
                    thread.setDelay(delay);
                    threads.add(thread);                        
                }
            }
            
    	    for (int i = 0; i < threads.size(); i++) {
  	            ((TransferTask)threads.get(i)).start();
    	    }
    	    
            // wait until every task has finished
            for (int i = 0; i < threads.size(); i++) {
	            // After each 100 ms sleep, the decrement re-checks the same task, so the loop ends
	            // only after each task in turn has stopped running.
	            if (((TransferTask)threads.get(i)).isRunning()) {
		            try {
		                Thread.sleep(100);
		                i--;
		            } catch (Exception e) {
		            
		            }
	            }
            }
            
            owner.onTransfersComplete();
        } catch (Exception ex) {
            // Errors are only printed, and the finally block still cleans up.
            ex.printStackTrace();
        } finally {
            if (tempFile != null) {
                transfer.setFile(tempFile);
            }
            owner.getProgressMonitor().close();
            running = false;
        }
    }
    
    public void setDelay(long delay) {
        this.delay = delay;
    }
    
    /**
     * The source file replaces the transfer's file for this run, and restoredFile is put back into
     * the transfer when run ends.
     */
    public void prepare(File sourceFile, File restoredFile) {
        transfer.setFile(sourceFile);
        tempFile = restoredFile;
    }

    public boolean isRunning() {
        return running;
    }
}
