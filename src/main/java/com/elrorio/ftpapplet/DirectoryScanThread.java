/*
 * Runs one transfer batch on a background thread. It lists the remote directory through the
 * BaseTransfer, splits the queued items across one group per configured thread slot, starts a
 * TransferTask for each non-empty group and polls until none is running. Afterwards it can change
 * back to a return directory, drop the host from the context's active transfers and refresh the
 * remote view. setDelay, setResumable and setDestination must be called before start(), because
 * runScan reads those fields once. The running flag stays true from the start of runScan until its
 * finally block.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.BaseTransfer;
import com.elrorio.filetransfer.TransferException;

import java.util.Enumeration;
import java.util.Vector;

public class DirectoryScanThread extends Thread {

    /**
     * Lists the remote directory in runScan; setDestination changes its directory at once, on the
     * calling thread.
     */
    private BaseTransfer transfer = null;
    private AppContext context = null;
    /**
     * Queued items, handed out to groups in index order; the Vector is kept by reference, so
     * caller changes before run() are seen.
     */
    private Vector items = null;
    /**
     * Handed to every worker through TransferTask.setDelay.
     */
    private long delay = 0L;
    /**
     * An empty value means no change of directory after the workers finish; any other value is
     * passed to changeDirectory.
     */
    private String returnDirectory = "";
    private boolean running = false;
    private boolean resumable = false;
    /**
     * Filled by the static block; runScan uses entry 0 as the status text key, entry 2 as the log
     * line for a failed listing and entry 1 as the log line before the retry.
     */
    private static final String[] str;

    static {
        // Each of the three entries XORs every character with a key picked by position mod 5 (6,
        // 35, 6, 28, 29) and interns the result; for example, position 7 gives 7 % 5 = 2 and uses
        // key 6.
        String strings[];
        strings = new String[3];
        char chars[];
        int length;
        chars = "".toCharArray();
        length = chars.length;
        char buffer[] = chars;
        for (int i = 0; i < (length = length); i++) {
            char ch = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 29;
                    break;
            }
            buffer[i] = ch ^= key;
        }

        strings[0] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;
        for (int i = 0; i < (length = length); i++) {
            char ch = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 29;
                    break;
            }
            buffer[i] = ch ^= key;
        }

        strings[1] = (new String(chars)).intern();
        chars = "".toCharArray();
        length = chars.length;
        buffer = chars;
        for (int i = 0; i < (length = length); i++) {
            char ch = buffer[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 29;
                    break;
            }
            buffer[i] = ch ^= key;
        }

        strings[2] = (new String(chars)).intern();
        str = strings;
    }

    /**
     * Only stores the references; no transfer work starts until the thread runs.
     */
    public DirectoryScanThread(BaseTransfer transfer, AppContext context, Vector items) {
        this.transfer = transfer;
        this.context = context;
        this.items = items;
    }

    public void run() {
        this.runScan();
    }

    /**
     * Carries the whole scan, from the listing to the final refresh.
     */
    protected void runScan() {
        // Read once. When false, every step below runs in full; when true, each loop stops after
        // its first pass and the directory return and cleanup steps are skipped.
        boolean flag = AppContext.branchFlag;
        this.running = true;

        try {
            this.context.setStatus(this.context.translate(str[0]));
            Enumeration listing = null;

            try {
                listing = this.transfer.listDirectory();
            } catch (TransferException e) {
                this.context.getLog().append(str[2]);
                this.context.getLog().append(e.getMessage());
                if (flag || this.context.isRetryEnabled()) {
                    this.context.getLog().append(str[1]);
                    listing = this.transfer.listDirectory();
                }
            }

            // The listing is drained into a Vector so that every worker can be given the same list
            // of remote names; a null listing leaves it empty, but the items are still handed out.
            Vector remoteFiles = new Vector();
            int count;
            if (!flag) {
                if (listing != null) {
                    while (listing.hasMoreElements()) {
                        remoteFiles.add(listing.nextElement());
                    }
                }
                count = this.items.size();
            } else if (listing.hasMoreElements()) {
                remoteFiles.add(listing.nextElement());
                count = 1;
            } else {
                count = this.items.size();
            }

            int threadCount = this.context.getThreadCount();
            Vector groups = new Vector();

            int slot = 0;
            // One empty group per thread slot. With a thread count of zero and at least one item,
            // groups.get(0) throws below and the outer catch logs it.
            while (slot < threadCount) {
                groups.add(new Vector());
                slot++;
                if (flag)
                    break;
            }
            if (!flag) {
                slot = 0;
            }

            // spread the queued items over the groups in turn
            Vector group;
            // Round robin: with 5 items and 2 slots, slot goes 0,1, wraps to 0 at index 2, and so
            // on, so group 0 gets items 0, 2 and 4 and group 1 gets items 1 and 3.
            for (int index = 0; index < count; ++index) {
                if (!flag && slot >= groups.size()) {
                    slot = 0;
                }
                group = (Vector) groups.get(slot);
                group.add(this.items.get(index));
                // The group was already changed in place; writing it back at the same slot leaves
                // the Vector's contents as they were.
                groups.setElementAt(group, slot++);
                if (flag)
                    break;
            }

            Vector workers = new Vector();
            int first = 0;

            // Only non-empty groups get a worker, so more slots than items yields fewer workers;
            // all of them share remoteFiles and the context.
            for (int index = 0; index < groups.size(); ++index) {
                group = (Vector) groups.get(index);
                int size = group.size();

                if (flag) {
                    first = size;
                    break;
                }

                if (size != 0) {
                    TransferTask worker = new TransferTask(group, remoteFiles, this.context, this.resumable);
                    worker.setDelay(this.delay);
                    workers.add(worker);
                }
            }

            int index = first;
            while (index < workers.size()) {
                ((TransferTask) workers.get(index)).start();
                index++;
                if (flag)
                    break;
            }
            if (!flag) {
                index = 0;
            }

            // wait until every worker has finished
            for (; index < workers.size(); ++index) {
                boolean busy = ((TransferTask) workers.get(index)).isRunning();
                if (busy) {
                    try {
                        Thread.sleep(100L);
                        --index;
                    } catch (Exception e) {
                        ;
                    }
                }
            }
            // This runs only after every worker has stopped, so their transfers take place in the
            // destination directory.
            if (!flag && !this.returnDirectory.equals("")) {
                this.transfer.changeDirectory(this.returnDirectory);
            }

            if (!flag) {
                if (this.context.getActiveTransfers() != null) {
                    // The entry is removed by the trimmed text of the host field.
                    this.context.getActiveTransfers().remove(this.context.getHostField().getText().trim());
                }
                // Returning here still runs the finally block.
                if (!this.context.isAutoRefresh()) {
                    return;
                }
            }
            this.context.refreshRemote();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            this.context.log(e.getMessage());
            return;
        } finally {
            // Runs on every exit, including the early returns, so isRunning turns false and the
            // log is finished.
            this.context.getLog().finish();
            this.running = false;
        }

    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    /**
     * If changeDirectory throws, returnDirectory keeps its old value.
     */
    public void setDestination(String directory, String returnDirectory) throws TransferException {
        this.transfer.changeDirectory(directory);
        this.returnDirectory = returnDirectory;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * Passed to each TransferTask when it is created.
     */
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }
}
