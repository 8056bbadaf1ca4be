package ca.talralix.genex.transport.concrete;

import ca.talralix.genex.transport.Record;
import ca.talralix.genex.transport.RecordIterator;

/** 
 * Implementation of the RecordIterator interface using a Record array
 */
public class RecordArrayIterator implements RecordIterator {

    /** Internal array of Records */
    private Record[] array;

    /** Internal index for array */
    private int index;

    /**
     * Blank CTor
     */
    public RecordArrayIterator() { ; }

    /**
     * Fields CTor
     * @param rs Array of Record objects
     */
    public RecordArrayIterator(Record[] rs) {
        setArray(rs);
    }

    /**
     * Set the array to be iterated over, and reset index
     * @param rs Array of Record objects
     */
    public void setArray(Record[] rs) {
        // Resets the position so one instance can be reused. The blank constructor leaves array
        // unset until this is called.
        array = rs;
        index = 0;
    }
    
    public boolean hasNext() {
        if(index < array.length)
            return true;
        return false;
    }

    public Object next() {
        // next() and nextRecord() advance the same index, so mixing them never repeats a record;
        // past the end the array access throws.
        index++;
        return array[index - 1];
    }

    /** Method not implemented, will always throw Exception */
    public void remove() { 
        throw new UnsupportedOperationException(
            "remove() not implemented by RecordArrayIterator");
    }

    /** 
     * Iterator method returning the next Record
     * @return Next record in the iteration
     */
    public Record nextRecord() {
        index++;
        return array[index - 1];
    }
}
