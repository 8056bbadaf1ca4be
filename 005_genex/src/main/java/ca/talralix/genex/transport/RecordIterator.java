package ca.talralix.genex.transport;

import java.util.Iterator;

/**
 * Extension of the Iterator interface that returns data as 
 * <tt>Record</tt> objects as opposed to Java <tt>Object</tt>s.
 */
public interface RecordIterator extends Iterator {
    /**
     * Typed counterpart of next(); the implementations here share one position between both.
     */
    public Record nextRecord();
}
