/*
 * Runs queued requests one at a time on a daemon worker thread, handing each to the subclass's
 * fulfillRequest. Producers add to a FIFO list and notify it, and run() waits on that same list
 * while it is empty. The list's monitor guards the queue and the cancelled flag. close() stops the
 * loop by clearing open and interrupting a waiting worker.
 */
package ca.talralix.genex.rdf.proto2;

import java.util.LinkedList;
import java.util.logging.Logger;

public abstract class AbstractAsynchronousTask  extends Thread {
    protected static final Logger logger = 
        Logger.getLogger(AbstractAsynchronousTask.class.getName());

    /**
     * Pending requests, oldest first. Its monitor is the lock for queue and flag changes, and
     * subclasses also synchronize on it.
     */
    protected final LinkedList ll;

    /**
     * Volatile so the worker sees close() and cancel() made from other threads without taking the
     * lock.
     */
    private volatile boolean open;
    private volatile boolean cancelled;

    public AbstractAsynchronousTask() {
        // A daemon worker blocked in wait() does not keep the JVM alive.
        setDaemon(true);
        open = true;
        cancelled = false;
        ll = new LinkedList();
    }

    

    /**
     * Null requests are dropped; notifyAll wakes the worker if it is blocked in wait().
     */
    protected void enqueueRequest(Object r) {
        if (null != r) {
            synchronized(ll) {
                ll.addLast(r);
                ll.notifyAll();
                logger.fine("Request added to Task: " + r.getClass().getName());
            }
        }
    }

    protected abstract void fulfillRequest(Object r);
    
    /**
     * Only pending requests are discarded; a request already in fulfillRequest keeps running and
     * can only see this through isCancelled().
     */
    public void cancel() {
        logger.fine("Cancel called.");
        synchronized(ll) {
            ll.clear();
            cancelled = true;
        }
    }

    protected boolean isCancelled() {
        return cancelled;
    }

    protected void uncancel() {
        logger.fine("Cancel called.");
        synchronized(ll) {
            cancelled = false;
        }
    }


    public void run() {
        try {
            logger.fine("Worker thread starting up");
            while(open) {
                Object r = null;
                synchronized(ll) {
                    if (ll.isEmpty()) {
                        logger.fine("Nothing in queue. Worker waiting");
                        try {
                            // continue re-tests open and the queue, so a wakeup that finds nothing
                            // queued simply waits again.
                            ll.wait();
                            logger.fine("Worker notified");
                            continue;
                        } catch (InterruptedException ie) {
                            // close() interrupts the thread, and that ends it here.
                            return;
                        }
                    } else {
                        r = ll.removeFirst();
                        // Taking a new request clears the flag, so a cancel only affects work that
                        // was in progress when it was called.
                        cancelled = false;
                    } // end if()
                } // end sync
                // Called outside the lock so other threads can enqueue or cancel while a request
                // runs; r is never null because enqueueRequest drops nulls.
                fulfillRequest(r);
                logger.fine("Request fulfilled: " + r); 
            }
        } finally {
                logger.fine("Worker exiting");
        }
    }

    public void close() {
        logger.fine("Task closing");
        open = false;
        // If the worker is busy, it finishes the current request and then leaves the loop because
        // open is false.
        interrupt();
    }
}
