package ca.talralix.genex.rdf.model;

/**
 * Provides indexing of elements stored in a Collection.
 * In addition, provides indexing/shifting capabilities.
 */
public interface IndexedItems
{
   Object get(int index);
   Object remove(int index);
   int indexOf(Object element);
   /**
    * Ranges include start and exclude end: move(i, j) is forwarded as move(i, i+1, j).
    */
   void remove(int start, int end);
   void move(int start, int end, int toIndex);
   void move(int fromIndex, int toIndex);
   int size();
}
