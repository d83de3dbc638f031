/*
 * Sends captured log output to a temporary file instead of straight into a text area. The parent
 * class queues text written through the inherited print methods and hands run to the Swing event
 * thread, where drainQueue encodes each queued string and writes it to the file. appendTo later
 * reads the whole file back into a text area. The file is created and registered with
 * TempFileRegistry on construction, and reopen starts it over at the same path.
 */
package com.elrorio.ftpapplet.log;

import com.elrorio.ftpapplet.TempFileRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;

/**
 * Log stream that buffers its output in a temporary file
 * and copies the file contents into a text area.
 */
public class FileLogStream extends TextAreaPrintStream {
	private FileOutputStream stream;
	private File file;

	/**
	 * A failure while creating or opening the temporary file is only printed, which leaves file or
	 * stream null.
	 */
	public FileLogStream() {
		stream = null;
		file = null;
        try {
            pending = new ConcurrentLinkedQueue<String>();
            file = File.createTempFile(affixes[1], affixes[0]);
            TempFileRegistry.register(file);
            stream = new FileOutputStream(file);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opening a FileOutputStream on the existing path truncates the file, so reopen discards
     * earlier log text and also starts with a fresh, empty queue.
     */
    public void reopen() {
        try {
            pending = new ConcurrentLinkedQueue<String>();
            file = new File(file.getAbsolutePath());
            stream = new FileOutputStream(file);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
		return file;
	}

    private static int bufferSize = 65536;
    private static String charsetName = decodeChars(toXorChars(""));
    /**
     * Reads the file from its start in chunks of bufferSize bytes and appends each chunk, decoded
     * with charsetName, to the text area. A 100000-byte file gives one append of 65536 bytes and
     * then one of 34464.
     */
    public void appendTo(JTextArea textArea) {
        try {
            FileInputStream stream = new FileInputStream(file);
            byte[] buffer = new byte[bufferSize];
            int count = 0;
            while ((count = stream.read(buffer, 0, buffer.length)) != -1) {
                textArea.append(new String(Arrays.copyOf(buffer, count), charsetName));
                if (LogState.state != 0) {
                    return;
                }
                if (LogState.state != 0) {
                    break;
                }
            }
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overrides the parent's run so that queued text goes only to the file and nothing is appended
     * to a text area here.
     */
    public void run() {
        drainQueue();
    }

    /**
     * Writes queued strings in order while the file channel stays open. When the queue runs empty
     * the loop ends with open set to false, which triggers the flush below. A closed channel ends
     * it with open set to true instead.
     */
    protected void drainQueue() {
        try {
            String output = null;
            boolean stopped = false;
            boolean open;
            while (true) {
                if ((output = pending.poll()) != null) {
                    byte[] buffer = output.getBytes(charsetName);
                    open = stream.getChannel().isOpen();
                    if (LogState.state != 0) {
                        break;
                    }
                    if (open) {
                        stream.write(buffer, 0, buffer.length);
                        continue;
                    }
                    // the stream was closed: stop draining without flushing
                    stopped = true;
                }
                open = stopped;
                break;
            }
            if (!open) {
                stream.flush();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With LogState.state at zero, a stream that was never opened is skipped rather than closed.
     */
    public void close() {
        try {
            if (LogState.state == 0 && stream == null) {
                return;
            }
            stream.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String[] affixes = {
            decodeChars(toXorChars("")),
            decodeChars(toXorChars(""))
    };

    private static char[] toXorChars(String input) {
        char[] chars = input.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 113;
        }
        return chars;
    }

    /**
     * XORs each character with a key chosen by its index modulo 5, so the key sequence repeats
     * every five characters.
     */
    private static String decodeChars(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
