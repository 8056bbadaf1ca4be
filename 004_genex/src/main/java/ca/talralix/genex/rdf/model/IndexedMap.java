/*
 * Map whose entries also have positions, reachable by index as well.
 */
package ca.talralix.genex.rdf.model;

import java.util.Map;

public interface IndexedMap extends Map, IndexedItems
{
   /**
    * get element A[index]
    */
   Object getValueAt(int index);
}
