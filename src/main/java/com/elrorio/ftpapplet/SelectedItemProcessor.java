/*
 * A background thread that deletes the entries picked in a file table through the panel's transfer
 * object, treating directories and files separately. run brackets its work with beginTask and
 * endTask, counts each delete that succeeds and keeps those entries. When a delete fails, it logs
 * the name and reconnects if the connection is gone. Afterwards it drops the cached listing for
 * the current path, refreshes, and then reports completion or shows a message.
 */
package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.ConfigurableTransfer;
import java.util.Vector;

public class SelectedItemProcessor extends Thread
{

    /**
     * Only stores references to the panel, model and row array; nothing runs until the thread is
     * started.
     */
    public SelectedItemProcessor(AppContext panel, FileTableModel fileTableModel, int rows[])
    {
        this.panel = panel;
        selectedRows = rows;
        tableModel = fileTableModel;
        processedItems = new Vector();
    }

    @Override
    public void run()
    {
        // The flag is read once into a local when the thread starts. If it is set then, the loop
        // stops at the first row, nothing is deleted or refreshed, and a message is shown instead
        // of completion.
        boolean controlFlag = AppContext.controlFlag;
        boolean failed = false;
        panel.beginTask();
        int fileCount = 0;
        int dirCount = 0;
        for(int row = 0; row < selectedRows.length; row++)
        {
            int index = selectedRows[row];
            // Column 1 of the model is cast to FileEntry; this happens outside the try, so a
            // different value type would escape run.
            FileEntry entry = (FileEntry)tableModel.getValueAt(index, 1);
            String name = entry.getName();
            int type = entry.getType();
            if(controlFlag)
            {
                break;
            }
            // entries with this name are skipped
            if(name.equals(strings[1]))
            {
                continue;
            }
            try
            {
                // Type 1 is treated as a directory; any other type value goes down the file
                // branch.
                if(type == 1)
                {
                    // Only the extended, configurable case uses the one-argument
                    // ConfigurableTransfer call; every other case passes true to deleteDirectory.
                    if(!panel.isExtendedMode())
                    {
                        panel.getTransfer().deleteDirectory(name, true);
                    } else
                    if(panel.isConfigurable())
                    {
                        ((ConfigurableTransfer)panel.getTransfer()).deleteDirectory(name);
                    } else
                    {
                        panel.getTransfer().deleteDirectory(name, true);
                    }
                    // An entry is recorded and counted only after its delete call returns without
                    // throwing.
                    processedItems.addElement(entry);
                    dirCount++;
                } else
                {
                    if(!panel.isExtendedMode())
                    {
                        panel.getTransfer().deleteFile(name);
                    } else
                    if(panel.isConfigurable())
                    {
                        panel.getTransfer().deleteFile(name);
                    } else
                    {
                        panel.getTransfer().deleteFile(name);
                    }
                    processedItems.addElement(entry);
                    fileCount++;
                }
            }
            catch(Exception exception)
            {
                // One failure is enough to suppress the completion report, but the loop goes on to
                // the next row unless reconnecting ends it.
                failed = true;
                panel.log(strings[0] + name + strings[4]);
                try
                {
                    // if the connection is gone, wait and reconnect; stop when reconnecting fails
                    if(!panel.getTransfer().isConnected())
                    {
                        // Waits for the retry delay before reconnecting; an interruption or any
                        // other exception here lands in the inner catch and ends the loop.
                        Thread.sleep(panel.getRetryDelay());
                        if(!panel.reconnect())
                        {
                            break;
                        }
                    }
                }
                catch(Exception e)
                {
                    break;
                }
            }
        }
        if(!controlFlag)
        {
            if(panel.getDirectoryCache() != null)
            {
                // The cache entry is keyed by the trimmed path field text; removing it makes the
                // refresh read the listing again instead of using the cached one.
                panel.getDirectoryCache().remove(panel.getPathField().getText().trim());
            }
            panel.refresh(true);
        }
        // Completion is reported only when no row failed and the flag was clear; otherwise
        // strings[2] and strings[3] are looked up as resource keys for the message.
        if(!failed && !controlFlag)
        {
            panel.operationComplete();
        } else
        {
            panel.showMessage(panel.getResourceString(strings[2]), panel.getResourceString(strings[3]));
        }
        panel.endTask();
    }

    private AppContext panel;

    private int selectedRows[];

    /**
     * Holds each entry whose delete succeeded, in selected-row order.
     */
    private Vector processedItems;

    private FileTableModel tableModel;

    private static final String strings[];

    static 
    {
        // Each of the five values is built the same way: the literal's characters are XORed with a
        // key picked by position modulo 5, then the result is interned.
        String values[] = new String[5];
        char chars0[] = "".toCharArray();
        int length0 = chars0.length;
        for(int j = 0; length0 > j; j++)
        {
            char c = chars0[j];
            c ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 86 : 95 : 25 : 65 : 114);
            chars0[j] = c;
        }

        String value0 = (new String(chars0)).intern();
        values[0] = value0;
        char chars1[] = "".toCharArray();
        int length1 = chars1.length;
        for(int j = 0; length1 > j; j++)
        {
            char c = chars1[j];
            c ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 86 : 95 : 25 : 65 : 114);
            chars1[j] = c;
        }

        String value1 = (new String(chars1)).intern();
        values[1] = value1;
        char chars2[] = "".toCharArray();
        int length2 = chars2.length;
        for(int j = 0; length2 > j; j++)
        {
            char c = chars2[j];
            c ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 86 : 95 : 25 : 65 : 114);
            chars2[j] = c;
        }

        String value2 = (new String(chars2)).intern();
        values[2] = value2;
        char chars3[] = "".toCharArray();
        int length3 = chars3.length;
        for(int j = 0; length3 > j; j++)
        {
            char c = chars3[j];
            c ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 86 : 95 : 25 : 65 : 114);
            chars3[j] = c;
        }

        String value3 = (new String(chars3)).intern();
        values[3] = value3;
        char chars4[] = "".toCharArray();
        int length4 = chars4.length;
        for(int j = 0; length4 > j; j++)
        {
            char c = chars4[j];
            c ^= (j % 5 != 0 ? j % 5 != 1 ? j % 5 != 2 ? j % 5 != 3 ? 86 : 95 : 25 : 65 : 114);
            chars4[j] = c;
        }

        String value4 = (new String(chars4)).intern();
        values[4] = value4;
        // The shared array is published only after all five slots are filled.
        strings = values;
    }
}
