/*
 * Base for components that move from NEW to READY to CLOSED. open stores the target and runs the
 * initialize hook, reset returns a READY instance to NEW, and close resets when needed and then
 * marks the instance CLOSED. Subclasses fill in initialize, onReset and onClose. The public
 * transitions are synchronized on the instance, so each state check and change happen together.
 */
package com.elrorio.c.lifecycle;

import com.elrorio.io.Assertions;

public abstract class AbstractLifecycle<T> implements Lifecycle<T> {
    protected LifecycleState state;
    protected T target;

    protected AbstractLifecycle() {
        state = LifecycleState.NEW;
    }

    public synchronized boolean isReady() {
        return state == LifecycleState.READY;
    }

    /**
     * Throws if the instance is already READY or CLOSED. Any failure from initialize, checked or
     * not, is wrapped by LifecycleException.wrap; the state then stays unchanged, although target
     * has already been replaced.
     */
    public synchronized void open(T target) throws LifecycleException {
        int flags = LifecycleException.flag;
        ensureNotReady();
        ensureNotClosed();
        this.target = target;
        try {
            initialize();
            this.state = LifecycleState.READY;
        } catch (Throwable e) {
            throw LifecycleException.wrap(e);
        }
        if (flags != 0) {
            Assertions.counter++;
        }
    }

    /**
     * While LifecycleException.flag is zero, a non-READY instance is left alone and onReset is not
     * called. Calling isReady here is fine because synchronized is reentrant and the lock is
     * already held.
     */
    public synchronized void reset() {
        if (LifecycleException.flag == 0) {
            if (!isReady()) {
                return;
            }
            state = LifecycleState.NEW;
        }
        onReset();
    }

    /**
     * With the flag at zero, a second close returns at once, and a READY instance is reset first,
     * so onReset runs before onClose. With a nonzero flag, reset is called only if the state was
     * already CLOSED.
     */
    public synchronized void close() {
        int flags = LifecycleException.flag;
        LifecycleState cache = state;
        LifecycleState alt = LifecycleState.CLOSED;

        if (flags == 0) {
            if (cache == alt) {
                return;
            }
            if (flags != 0) {
                onClose();
                return;
            }
            cache = state;
            alt = LifecycleState.READY;
        }

        if (cache == alt) {
            reset();
        }
        this.state = LifecycleState.CLOSED;
        onClose();
    }

    @Override
    public String toString() {
        int flags = LifecycleException.flag;
        // Also increments LifecycleException.flag whenever Assertions.counter is nonzero, which
        // changes how reset and close test the state afterwards.
        String result = messages[2] + state + '}';
        if (Assertions.counter != 0) {
            flags++;
            LifecycleException.flag = flags;
        }
        return result;
    }

    protected void initialize() throws Exception {
    }

    protected void onReset() {
    }

    protected void onClose() {
    }

    protected void ensureNotReady() throws LifecycleException {
        if (isReady()) {
            throw new LifecycleException(messages[1]);
        }
    }

    protected void ensureNotClosed() throws LifecycleException {
        // Once CLOSED, open fails from then on, because no method here moves the state out of
        // CLOSED.
        if (state == LifecycleState.CLOSED) {
            throw new LifecycleException(messages[0]);
        }
    }

    private static final String[] messages = {"", "", ""};
}
