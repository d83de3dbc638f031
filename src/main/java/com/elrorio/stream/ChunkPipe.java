/*
 * An in-memory pipe that carries byte chunks from a writing thread to a reading thread through a
 * blocking queue. write wraps the range in a Chunk and offers it in timed waits. read waits until
 * a current chunk has unread bytes, then copies from that chunk only. close sets a volatile flag:
 * writers then stop, and readers drain what is still queued.
 */
package com.elrorio.stream;

import com.elrorio.io.Timeout;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ChunkPipe {

    private static final Timeout pollTimeout = Timeout.of(100L);

    private final BlockingQueue<Chunk> queue;
    private volatile boolean closed;
    /**
     * Only the reading side, through advance and read, touches this field.
     */
    private Chunk current;

    public ChunkPipe(int capacity) {
        // The capacity counts queued chunks, not bytes. LinkedBlockingQueue rejects values below
        // 1.
        queue = new LinkedBlockingQueue<Chunk>(capacity);
    }

    public ChunkPipe() {
        this(Integer.MAX_VALUE);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        advance();
        // This is reached after close once the queue is empty, or after an interrupt. The caller
        // gets an exception rather than an end-of-stream count.
        if (!hasData())
            throw new IOException("");
        return current.read(buffer, offset, length);
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        boolean added = false;
        while (!closed && !added)
            try {
                // The timed offer lets the loop recheck closed instead of blocking forever on a
                // full queue.
                added = queue.offer(new Chunk(buffer, offset, length), pollTimeout.amount, pollTimeout.unit);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt flag is restored and added stays false, so the write throws below.
                break;
            }
        if (!added)
            throw new IOException("");
    }

    public void close() {
        closed = true;
    }

    // waits for a chunk with unread bytes; once closed, only the chunks still queued are read
    private void advance() {
        while (!hasData() && (!closed || !queue.isEmpty()))
            try {
                current = queue.poll(pollTimeout.amount, pollTimeout.unit);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
    }

    // true when the current chunk still has unread bytes
    private boolean hasData() {
        return current != null && !current.isEmpty();
    }
}
