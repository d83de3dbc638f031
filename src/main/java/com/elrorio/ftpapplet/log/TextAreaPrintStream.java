/*
 * PrintStream that captures all printed output in an in-memory byte buffer and moves it into a
 * Swing text area. Each write, print and println override calls the inherited method and then
 * scheduleUpdate. scheduleUpdate decodes and empties the byte buffer, queues the text and
 * schedules run on the event thread. run drains the queue into a StringBuilder and, when
 * autoScroll is set, appends it to the text area. Subclasses can override drainQueue and run to
 * send the text elsewhere.
 */
package com.elrorio.ftpapplet.log;

import com.elrorio.stream.GrowableByteArrayOutputStream;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class TextAreaPrintStream extends PrintStream implements Runnable {
    /**
     * Filled by scheduleUpdate on any writing thread and emptied by drainQueue on the event
     * thread, which is why a concurrent queue is used.
     */
    protected Queue<String> pending;
	/**
	 * Holds drained text until appendTo copies it into a text area.
	 */
	private StringBuilder buffer;
	protected JTextArea textArea;
	protected boolean autoScroll;

	public TextAreaPrintStream(JTextArea textArea, boolean autoScroll) {
		super(new GrowableByteArrayOutputStream(), true);
        pending = new ConcurrentLinkedQueue<String>();
        buffer = new StringBuilder();
        this.autoScroll = autoScroll;
        this.textArea = textArea;
    }

    /**
     * Leaves textArea null and autoScroll false, so with LogState.state at zero, run only drains
     * the queue.
     */
    public TextAreaPrintStream() {
        super(new GrowableByteArrayOutputStream(), true);
        pending = new ConcurrentLinkedQueue<String>();
        buffer = new StringBuilder();
    }

    public void write(int b) {
        super.write(b);
        scheduleUpdate();
    }
    public void write(byte[] bytes, int offset, int length) {
        super.write(bytes, offset, length);
        scheduleUpdate();
    }
    public void println() {
        super.println();
        scheduleUpdate();
    }

    public void print(boolean b) {
        super.print(b);
        scheduleUpdate();
    }
    public void print(char i) {
        super.print(i);
        scheduleUpdate();
    }
    public void print(int i) {
        super.print(i);
        scheduleUpdate();
    }
    public void print(long i) {
        super.print(i);
        scheduleUpdate();
    }
    public void print(float i) {
        super.print(i);
        scheduleUpdate();
    }
    public void print(double i) {
        super.print(i);
        scheduleUpdate();
    }
    public void print(char[] chars) {
       super.print(chars);
        scheduleUpdate();
    }
    public void print(String string) {
        super.print(string);
        scheduleUpdate();
    }
    public void print(Object o) {
        super.print(o);
        scheduleUpdate();
    }
    public void println(boolean b) {
        super.println(b);
        scheduleUpdate();
    }
    public void println(char i) {
        super.println(i);
        scheduleUpdate();
    }
    public void println(int i) {
        super.println(i);
        scheduleUpdate();
    }
    public void println(long i) {
        super.println(i);
        scheduleUpdate();
    }
    public void println(float i) {
        super.println(i);
        scheduleUpdate();
    }
    public void println(double i) {
        super.println(i);
        scheduleUpdate();
    }
    public void println(char[] chars) {
        super.println(chars);
        scheduleUpdate();
    }
    public void println(String string) {
        super.println(string);
        scheduleUpdate();
    }

    public void println(Object o) {
        super.println(o);
        scheduleUpdate();
    }

    public void close() {
        buffer.delete(0, buffer.length());
		pending.clear();
        super.close();
	}

    /**
     * Also records the given area as the target for later runs. An empty buffer appends nothing.
     */
    public void appendTo(JTextArea textArea) {
		this.textArea = textArea;
		String text = buffer.toString();
        if (text.length() != 0) {
			textArea.append(text);
		}
	}

    private static final String charset;

    // decodes the name of the charset used for the captured output
    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 55;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        charset = new String(chars).intern();
    }

    public void run() {
        drainQueue();
        // With autoScroll off, the drained text stays in buffer until appendTo is called
        // explicitly.
        if (LogState.state == 0 && !autoScroll) {
            return;
        }
        appendTo(textArea);
	}

	/**
	 * Each call queues one string and schedules one event-thread task. A task may find that an
	 * earlier task already emptied the queue, in which case it drains nothing.
	 */
	protected void scheduleUpdate() {
		String text = takeOutput();
        pending.offer(text);
        SwingUtilities.invokeLater(this);
	}

    /**
     * Synchronized so that two writing threads cannot decode and reset the same bytes. The decode
     * falls back to the platform charset if charset is unsupported. The reset in finally keeps
     * text from being queued twice, so printing "ab" and then "c" queues "ab" and then "c", not
     * "abc".
     */
    protected synchronized String takeOutput() {
		GrowableByteArrayOutputStream output = (GrowableByteArrayOutputStream) out;
		byte[] buf = output.getBuf();
		int count = output.size();
		try {
			return new String(buf, 0, count, charset);
		}
		catch (UnsupportedEncodingException e) {
			return new String(buf, 0, count);
		}
		finally {
			output.reset();
		}
	}

    /**
     * With autoScroll on, the buffer is replaced before draining, so each run appends only the
     * text queued since the previous run. With it off, text accumulates across runs.
     */
    protected void drainQueue() {
        if (LogState.state != 0 || autoScroll) {
			buffer = new StringBuilder();
		}
        String text = null;
        while ((text = pending.poll()) != null) {
			buffer.append(text);
            if (LogState.state != 0) {
				break;
			}
        }
	}
}
