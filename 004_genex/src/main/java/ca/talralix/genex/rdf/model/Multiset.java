package ca.talralix.genex.rdf.model;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A set that also keeps a positive count for each element. An element whose count drops to zero or
 * below is removed.
 */
public interface Multiset extends Set
{
   int getCount(Object obj);

   /**
    * Adds the given element to the current count of the element
    * (in case this element exists),
    * or the given number of the elements to the multiset.
    * If the change of count becomes non-posizive,
    * the existing element will be romoved. 
    * @return the new count of the element
    */
   int update(Object obj, int countChange);
   
   /**
    * Changes the count of given element.
    * If the change count becomes non-posizive,
    * the existing element will be romoved.
    * @return the previous count of the element
    */
   int set(Object obj, int newCount);

   boolean addAll(Collection c);

   /**
    * Removes the element regardless of its count and returns true if it was present.
    */
   boolean removeAll(Object obj);

   /**
    * Creates the Map {element:count}
    */
   Map toMap(Map targetMap);
}
