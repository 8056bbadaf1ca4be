package ca.talralix.genex.transport.concrete;

import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;

/** 
 * Implementation of the RecordIterator interface containing a single item. 
 * Useful when a single Record collation/batching/iteration is not needed.
 */
public class SingleRecordIterator implements RecordIterator {

    /**
     * True until the one record is handed out by either next() or nextRecord().
     */
    private boolean hasNext;
    
    /** Internal single-item storage */
    private Record rec;

    public SingleRecordIterator(Record r) {
        rec = r;
        hasNext = true;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public Object next() {
        // Further calls return the same record again instead of throwing.
        hasNext = false;
        return rec;
    }

    /** Method not implemented, will always throw Exception */
    public void remove() { 
        throw new UnsupportedOperationException(
            "remove() not implemented by SingleRecordIterator");
    }

    /** Iterator method returning the single Record */
    public Record nextRecord() {
        hasNext = false;
        return rec;
    }
}
