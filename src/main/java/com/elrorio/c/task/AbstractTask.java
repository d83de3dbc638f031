/*
 * Base for runnable tasks. run sets the lock Monitor, calls onStart, notifies the listener and
 * runs the subclass's execute. On any Throwable it logs at FINE and reports the failure, then
 * calls onDone, clears the lock and notifies completion. A second Monitor holds the cancel flag.
 * Other threads watch progress through isRunning, waitFor, waitUntilDone or awaitResult, while
 * pause/resume and cancel/clearCancel simply forward to the two monitors.
 */
package com.elrorio.c.task;

import com.elrorio.io.Assertions;
import com.elrorio.io.Monitor;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class AbstractTask implements Task {

    protected final String name;
    protected final Monitor lock;
    protected final Monitor cancellation;
    protected final Logger logger;
    /**
     * Volatile, so a listener set on one thread is seen by the thread that executes run.
     */
    protected volatile TaskListener listener;

    protected AbstractTask(String name) {
        boolean debug = debugging;
        this.name = name;
        lock = new Monitor(false);
        cancellation = new Monitor(false);
        logger = Logger.getLogger(messages[0]);
        if (debug) {
            Assertions.counter++;
        }
    }

    protected AbstractTask() {
        this("");
    }

    public String getName() {
        return name;
    }

    public TaskListener getListener() {
        return listener;
    }

    public void setListener(TaskListener taskListener) {
        listener = taskListener;
    }

    public boolean isRunning() {
        return lock.isSet();
    }

    public boolean waitFor(long timeout) {
        return lock.waitFor(timeout);
    }

    public void pause() {
        lock.pause();
    }

    public boolean isDone() {
        return lock.isDone();
    }

    public boolean waitUntilDone(long timeout) {
        return lock.awaitDone(timeout);
    }

    public void resume() {
        lock.resume();
    }

    /**
     * Waits while holding the lock monitor and throws TaskException if the task ends cancelled: a
     * task that finished after cancel() was called still throws. An interrupted wait restores the
     * thread's interrupt flag and then throws. With debugging set, the loop exits at once without
     * waiting. Afterwards the debugging switch is flipped whenever Assertions.counter is nonzero.
     */
    public void awaitResult() throws TaskException {
        boolean debug = debugging;
        synchronized (lock) {
            boolean cancelled;
            // Polls every 100 ms until the task is done or cancelled.
            while (true) {
                if (!isDone()) {
                    cancelled = isCancelled();
                    if (debug) {
                        break;
                    }
                    if (!cancelled) {
                        try {
                            lock.wait(100L);
                            continue;
                        } catch (Exception e) {
                            Thread.currentThread().interrupt();
                            if (!debug) {
                                throw new TaskException();
                            }
                        }
                    }
                }
                cancelled = isCancelled();
                break;
            }
            if (cancelled) {
                throw new TaskException();
            }
        }
        if (Assertions.counter != 0) {
            debugging = !debug;
        }
    }

    public void cancel() {
        cancellation.set(true);
    }

    public boolean isCancelled() {
        return cancellation.isSet();
    }

    public void clearCancel() {
        cancellation.set(false);
    }

    /**
     * Synchronized on the task, so overlapping run calls on one instance execute one after
     * another. The finally block clears the lock Monitor even when a hook throws, and it does so
     * before notifyDone, so the listener is called after the running flag has been reset.
     */
    public synchronized void run() {
        lock.set(true);

        try {
            onStart();
            notifyStart();
            execute();
        } catch (Throwable e) {
            logError(e);
            onError(e);
            notifyFailure(e);
        } finally {
            onDone();
            lock.set(false);
            notifyDone();
        }

    }

    protected abstract void execute() throws Exception;

    protected void onStart() {
    }

    protected void onError(Throwable t) {
    }

    protected void onDone() {
    }

    protected void notifyStart() {
        // The volatile listener is read once into a local, so a concurrent setListener cannot swap
        // it between the check and the call.
        TaskListener cache = listener;
        if (debugging || cache != null) {
            cache.taskStarted(this);
        }

    }

    protected void notifyFailure(Throwable t) {
        TaskListener cache = listener;
        if (debugging || cache != null) {
            cache.taskFailed(this, t);
        }

    }

    protected void notifyDone() {
        TaskListener cache = listener;
        if (debugging || cache != null) {
            cache.taskDone(this);
        }

    }

    protected void logError(Throwable e) {
        Logger cache = logger;
        Level l = Level.FINE;
        // The isLoggable check skips the log call when FINE is disabled for the logger that the
        // constructor looked up by messages[0].
        if (debugging || cache.isLoggable(l)) {
            cache.log(l, messages[1], e);
        }

    }

    /**
     * A process-wide switch read by the constructor, awaitResult and every notify and log helper;
     * awaitResult can flip it.
     */
    public static boolean debugging;
    private static final String[] messages = {"", ""};
}
