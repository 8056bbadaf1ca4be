package ca.talralix.genex.rdf.query;

import java.util.LinkedList;
import java.util.logging.Logger;

/**
 *
 * This abstract class sets up the basics of a Fulfiller to be used for asynchronous Resource and Wrappers request
 * processing.
 */
public abstract class AbstractFulfiller
        extends Thread
        implements Fulfiller
{

    /** The logger for this class */
    protected static final Logger logger = Logger.getLogger(AbstractFulfiller.class.getName());

    /** Used to store incoming Requisitions until they can be processed. */
    private LinkedList ll;

    /** Determines whether the fulfiller should close itself */
    private volatile boolean open;

    public AbstractFulfiller()
    {
        // Set the thread as deamon
        this.setDaemon(true);

        // Set the flag to true.
        open = true;

        // Create a requisitions list
        ll = new LinkedList();
    }

    public void requisition(Requisition r)
    {
        // Null requisitions are silently ignored.
        if (null != r)
            // Add the requisition synchronously.
            // Notify in case the process is asleep.
            synchronized(ll)
            {
                ll.addLast(r);
                // Wakes the run loop if it is waiting on an empty queue.
                ll.notifyAll();
                logger.fine("Requisition added to fulfiller: "+r.getClass().getName());
            }
    }

    public void run()
    {
        try
        {
            logger.fine("Fulfiller thread starting up");
            requisitionLoop : while (open)
            {
                // Fulfiller thread loop
                Requisition r = null;
                synchronized (ll)
                {
                    if (ll.isEmpty())
                    {
                        logger.fine("Nothing in queue. Fulfiller waiting");

                        // Nothing more to do. Get some sleep.
                        try
                        {
                            // The lock on ll is released while waiting. An interrupt, normally
                            // from close(), ends the loop.
                            ll.wait();
                            logger.fine("Fulfiller notified");
                        }
                        catch (InterruptedException ie)
                        {
                            break requisitionLoop;
                        }

                        // After any wake-up the loop checks open and the queue again rather than
                        // assuming an item is present.
                        continue;
                    }

                    // Pull the oldest Requisition from the fulfiller queue.
                    r = (Requisition) ll.removeFirst();
                }

                // fulfill runs outside the lock, so requisition() can keep queueing while a
                // request is processed.
                fulfill(r);
                logger.fine("Fulfilling requisition: "+r);
            }
        }
        finally
        {
            logger.fine("Fulfiller exiting");
        }
    }

    public void close()
    {
        // Stop this infinite loop by setting the flag to false.
        open = false;
        // The interrupt breaks a wait in progress. Setting open alone would leave an idle thread
        // blocked.
        interrupt();
    }

    protected abstract void fulfill(Requisition r) ;
}
