/*
 * Moves log lines from a shared queue into a text area in batches of five. Each run drains the
 * queue once until it finds it empty, then flushes the remainder and ends; it does not wait, so
 * lines queued later need a new thread. A line that starts with either of two prefixes is replaced
 * in full by that prefix's fixed replacement text. isRunning reports whether a drain is in
 * progress.
 */
package com.elrorio.ftpapplet;

import java.util.Queue;

import javax.swing.JTextArea;

public class LogWriterThread extends Thread {
    private static final String firstPrefix;
    private static final String secondPrefix;
    private static final String firstReplacement;
    private static final String secondReplacement;
    
    private static final String NEWLINE = "\n";
    private static final int FLUSH_THRESHOLD = 5;
    
    private final Queue<String> queue;
    private final JTextArea textArea;
    private final StringBuilder buffer;
    
    /**
     * volatile so that other threads polling isRunning see begin and finish promptly.
     */
    private volatile boolean running;
    /**
     * Lines buffered since the last flush; it stays between 0 and FLUSH_THRESHOLD.
     */
    private int lineCount;

    final AppContext app;
    
    /**
     * The raw Queue is shared with producers and is used here without any locking.
     */
    public LogWriterThread(AppContext app, Queue queue, JTextArea textArea) {
        super();
        this.app = app;
        this.queue = queue;
        this.textArea = textArea;
        this.buffer = new StringBuilder();
    }
    
    @Override
    public void run() {
        begin();
        drainQueue();
        finish();
    }
    
    public boolean isRunning() {
        return running;
    }
    
    private void begin() {
        running = true;
        lineCount = 0;
    }
    
    private void drainQueue() {
        // With seven queued lines, the fifth triggers a flush of five, and finish appends the
        // remaining two.
        while (!queue.isEmpty()) {
            String line = filter(queue.remove());
            appendLine(line);
        }
    }
    
    private void finish() {
        flushBuffer();
        running = false;
    }

    private String filter(String line) {
        // The first prefix is checked before the second, so a line that matches both gets the
        // first replacement.
        return line.startsWith(firstPrefix)?firstReplacement:line.startsWith(secondPrefix)?secondReplacement:line;
    }
    
    private void appendLine(String line) {
        buffer.append(line).append(NEWLINE);
        lineCount++;
        // An equality test, so the counter reset in flushBuffer is what allows later batches to
        // flush.
        if (lineCount == FLUSH_THRESHOLD) {
            flushBuffer();
        }
    }
    
    private void flushBuffer() {
        textArea.append(buffer.toString());
        lineCount = 0;
        // Clears the batch; a flush with nothing buffered appends an empty string.
        buffer.setLength(0);
    }

    static {
        // The final prefix and replacement fields are assigned here at class load.
        firstReplacement = decodeString("".toCharArray());
        firstPrefix = decodeString("".toCharArray());
        secondReplacement = decodeString("".toCharArray());
        secondPrefix = decodeString("".toCharArray());
    }

    /**
     * Rotating XOR with this class's five keys; it overwrites the passed array and returns an
     * interned string.
     */
    private static String decodeString(char[] xorChars) {
        char[] chars = xorChars;
        int t = 5;
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch (i % t) {
                case 0:
                    chars[i] = (char)(chars[i] ^ 10);
                    break;
                case 1:
                    chars[i] = (char)(chars[i] ^ 115);
                    break;
                case 2:
                    chars[i] = (char)(chars[i] ^ 81);
                    break;
                case 3:
                    chars[i] = (char)(chars[i] ^ 104);
                    break;
                default:
                    chars[i] = (char)(chars[i] ^ 99);
                    break;
            }
        }
        return new String(chars).intern();
    }
}
