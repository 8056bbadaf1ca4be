/*
 * Counts how many times each element was added, keeping distinct elements in an indexed map with a
 * mutable Count per element, so each element also has a position. set and update do the core work;
 * add, remove and the bulk operations go through them, and a count of zero or less removes the
 * entry. Changes call setChanged, but nothing here calls notifyObservers, so observers hear of a
 * change only when a caller notifies them. Iteration, toArray and containsAll see each distinct
 * element once, whatever its count.
 */
package ca.talralix.genex.rdf.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Observable;

public class DSMultiset extends Observable implements IndexedMultiset
{
   /**
    * Keys are the elements and values are Count objects changed in place; positions come from the
    * map's index.
    */
   private final IndexedMap indexedMap = new DSMap();

   public DSMultiset()
   {}

   ////////////////////////////////////////////////////////////////////

   public int size()
   {
      return indexedMap.size();
   }

   public boolean isEmpty()
   {
      return indexedMap.isEmpty();
   }

   public boolean contains(Object obj)
   {
      // Membership ignores counts: every stored element has a count of at least 1, since lower
      // counts remove the entry.
      return indexedMap.containsKey(obj);
   }

   public Iterator iterator()
   {
      return new Iterator()
      {
         private final Iterator iter = indexedMap.keySet().iterator();
         public boolean hasNext()
         {
            return iter.hasNext();
         }
         public Object next()
         {
            return iter.next();
         }
         public void remove()
         {
            iter.remove();
            setChanged();
         }
      };
   }

   public Object[] toArray()
   {
      return indexedMap.keySet().toArray();
   }

   public Object[] toArray(Object[] a)
   {
      return indexedMap.keySet().toArray(a);
   }

   public Object get(int index)
   {
      return indexedMap.get(index);
   }

   public int getCount(int index)
   {
      return getCount(get(index));
   }

   public int getCount(Object obj)
   {
      Count count = (Count) indexedMap.get(obj);
      // Absent elements count as 0.
      return count == null ? 0 : count.value;
   }

   public int indexOf(Object obj)
   {
      return indexedMap.indexOf(obj);
   }

   /** {element->count} */
   public Map toMap(Map map)
   {
      // A null argument gets a new LinkedHashMap; entries go in index order with Integer counts
      // and overwrite any existing key in the given map.
      if(map == null)
      {
         map = new LinkedHashMap();
      }

      for(int i = 0; i < indexedMap.size(); i++)
      {
         Object element = get(i);
         map.put(element, new Integer(getCount(element)));
      }
      return map;
   }
   
   public int set(Object obj, int newCount)
   {
      if(newCount <= 0)
      {
         // Zero or a negative count removes the whole entry and returns the old count, or 0 if the
         // element was absent.
         Count count = (Count) indexedMap.remove(obj);
         boolean modified  = (null != count);
         if(modified)
         {
            setChanged();
         }
         return modified ? count.value : 0;
      }
      Count count = (Count) indexedMap.get(obj);
      // A new element returns 0 as its previous count.
      if(count == null)
      {
         indexedMap.put(obj, new Count(newCount));
         setChanged();
         return 0;
      }
      // An unchanged count is returned without marking the multiset changed.
      if(count.value != newCount)
      {
         int oldCount = count.value;
         count.value = newCount;
         setChanged();
         return oldCount;
      }
      return count.value;
   }
   
   public int update(Object obj, int countChange)
   {
      // The result can be zero or negative, which removes the element; for example, count 2 with
      // change -3 gives -1, the entry is removed and -1 is returned.
      final int newCount = getCount(obj) + countChange;   
      set(obj, newCount);
      return newCount;
   }
   
   public boolean add(Object obj)
   {
      // True only when the element was absent (new count 1); adding an element already present
      // raises its count, e.g. from 1 to 2, and returns false.
      return 1 == update(obj, 1);
   }

   public boolean addAll(Collection c)
   {
      boolean modified = false;
      Iterator iter = c.iterator();

      // Another IndexedMultiset contributes each element's full count; any other collection adds
      // one per element.
      if(c instanceof IndexedMultiset)
      {
         IndexedMultiset other = (IndexedMultiset) c;
         while(iter.hasNext())
         {
            final Object item = iter.next();
            final int count = other.getCount(item);
            modified = count == update(item, count) || modified;
         }
      }
      else
      {
         while(iter.hasNext())
         {
            Object item = iter.next();
            modified = add(item) || modified;
         }
      }
      return modified;
   }

   public boolean removeAll(Object obj)
   {
      // Drops the element whatever its count.
      Count count = (Count) indexedMap.remove(obj);
      if(count == null)
      {
         return false;
      }
      setChanged();
      return true;
   }

   public boolean remove(Object obj)
   {
      // Setting 0 removes the whole entry, so a count of 3 is gone after one call; returns true
      // when the element was present.
      return set(obj, 0) > 0;
   }

   public Object remove(int index)
   {
      final Object obj = indexedMap.get(index);
      return remove(obj) ? obj : null;
   }

   public boolean removeAll(Collection c)
   {
      boolean modified = false;
      Iterator iter = c.iterator();
      while(iter.hasNext())
      {
         Object item = iter.next();
         modified = remove(item) || modified;
      }
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public boolean retainAll(Collection c)
   {
      boolean modified = false;
      // Walks from the end so that each removal cannot shift an index not yet visited.
      for(int i = indexedMap.size()-1; i>= 0; --i)
      {
         Object item = indexedMap.get(i);
         if(!c.contains(item))
         {
            modified = remove(item) || modified;
         }
      }
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public void clear()
   {
      indexedMap.clear();
      setChanged();
   }

   public boolean containsAll(Collection c)
   {
      // Checks distinct elements only; counts play no part.
      return indexedMap.keySet().containsAll(c);
   }

   public void remove(int start, int end)
   {
      indexedMap.remove(start, end);
      setChanged();
   }

   public void move(int start, int end, int toIndex)
   {
      indexedMap.move(start, end, toIndex);
      setChanged();
   }

   public void move(int fromIndex, int toIndex)
   {
      // Moves the one-element range from fromIndex to fromIndex+1.
      move(fromIndex, fromIndex+1, toIndex);
   }

   public boolean equals(Object obj)
   {
      // Another Set decides by its own equals; these indexed sets are equal only to themselves.
      return obj == this || (obj != null && !(obj instanceof IndexedItems) && obj.equals(this));
   }
   
   public int hashCode()
   {
      // Observable does not override hashCode, so this is the identity hash.
      return super.hashCode();
   }
   
   public String toString()
   {
      if(size() == 0)
      {
         return "[]";
      }
      String sep = "[";
      StringBuffer buf = new StringBuffer();
      Iterator entries = indexedMap.entrySet().iterator();
      while (entries.hasNext())
      {
         Map.Entry entry = (Map.Entry)entries.next();
         Object element = entry.getKey();
         int count = ((Count)entry.getValue()).value;
         // Each entry prints as count*<element>; for example, a with count 2 and b with count 1
         // gives [2*<a>, 1*<b>].
         buf.append(sep).append(count).append("*<").append(element);
         sep = ">, ";
      }
      buf.append(">]");
      return buf.toString();
   }

   /**
    * Mutable, so set can change a count without touching the map.
    */
   private static class Count
   {
      int value;
      Count(int count)
      {
         this.value = count;
      }
   }
}
