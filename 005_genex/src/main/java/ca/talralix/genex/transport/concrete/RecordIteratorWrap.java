/*
 * Adapts a plain Iterator to RecordIterator. next and nextRecord advance the same iterator, so
 * mixing them never returns an element twice.
 */
package ca.talralix.genex.transport.concrete;

import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;

import java.util.Iterator;

/**
 * A RecordIterator over an Iterator of Records.
 */
public class RecordIteratorWrap implements RecordIterator {
    private final Iterator iterator;

    public RecordIteratorWrap(Iterator iterator) {
        this.iterator = iterator;
    }

    public boolean hasNext() {
        return iterator.hasNext();
    }

    public Object next() {
        return iterator.next();
    }

    /**
     * The cast throws ClassCastException when the element is not a Record.
     */
    public Record nextRecord() {
        return (Record) iterator.next();
    }
}
