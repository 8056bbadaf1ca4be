/*
 * Queues requisitions and processes them one at a time, in arrival order, on this object's own
 * daemon thread. Callers hand work to requisition, which appends it to a shared list and wakes the
 * thread. run takes items off the front under the same lock and passes each to the subclass's
 * fulfill. Items only accumulate until start is called. close ends the loop and wakes a thread
 * that is waiting.
 */
package ca.talralix.genex.rdf.query;

import java.util.LinkedList;
import java.util.logging.Logger;

public abstract class AbstractFulfiller extends Thread implements Fulfiller {

    protected final static Logger logger = Logger.getLogger(AbstractFulfiller.class.getName());

    /**
     * A FIFO of pending requisitions, and also the monitor that both requisition and run lock and
     * wait on.
     */
    private LinkedList queue;
    private boolean open;

    public AbstractFulfiller() {
        // This must be set before start, and a daemon thread does not keep the JVM running.
        setDaemon(true);
        open = true;
        queue = new LinkedList();
    }

    public void requisition(Requisition r) {

        if (null == r) {

            return;
        }

        synchronized (queue) {

            queue.addLast(r);
            queue.notifyAll();
            logger.fine("Requisition added to fulfiller: " + r.getClass().getName());
        }

    }

    public void run() {

        try {

            logger.fine("Fulfiller thread starting up");

            while (open) {

                Requisition r = null;

                synchronized (queue) {

                    if (queue.isEmpty()) {
                        logger.fine("Nothing in queue. Fulfiller waiting");

                        try {
                            queue.wait();
                            logger.fine("Fulfiller notified");
                        } catch (InterruptedException ie) {

                            return;
                        }

                        // After waking, the loop rechecks open and the queue, so a wakeup from
                        // close or an empty wakeup removes nothing.
                        continue;
                    }

                    r = (Requisition) queue.removeFirst();
                }

                // Runs outside the lock, so callers can keep enqueueing while a requisition is
                // being processed.
                fulfill(r);
                logger.fine("Fulfilling requisition: " + r);
            }
        } finally {

            logger.fine("Fulfiller exiting");
        }

    }

    public void close() {
        open = false;
        interrupt();
    }

    protected abstract void fulfill(Requisition req);
}
