/*
 * Presents an indexed set on top of a DSMultiset, passing storage, positions and moves to it,
 * while keeping its own Observable changed flag apart from the inner multiset's. Adding an element
 * already present raises its hidden count inside the multiset and returns false, while
 * remove(Object) uses removeAll, so one call drops the element whatever that count. As with the
 * multiset, changes only call setChanged, and notifying observers is left to callers.
 */
package ca.talralix.genex.rdf.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;

public class DSSet extends Observable implements IndexedSet
{
   /**
    * Observers of the set are not attached to this multiset; its changed flag is separate and is
    * never read here.
    */
   private final IndexedMultiset multiset = new DSMultiset();

   public DSSet()
   {}

   ////////////////////////////////////////////////////////////////////

   public int size()
   {
      return multiset.size();
   }

   public boolean isEmpty()
   {
      return multiset.isEmpty();
   }

   public boolean contains(Object o)
   {
      return multiset.contains(o);
   }

   public Iterator iterator()
   {
      return new Iterator()
      {
         private final Iterator iter = multiset.iterator();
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
            // Marks both the inner multiset, through its own iterator, and this set as changed.
            setChanged();
         }
      };
   }

   public Object[] toArray()
   {
      return multiset.toArray();
   }

   public Object[] toArray(Object[] a)
   {
      return multiset.toArray(a);
   }

   public Object get(int index)
   {
      return multiset.get(index);
   }

   public int indexOf(Object o)
   {
      return multiset.indexOf(o);
   }

   public boolean add(Object o)
   {
      boolean modified = multiset.add(o);
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public boolean remove(Object o)
   {
      boolean modified = multiset.removeAll(o);
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public Object remove(int index)
   {
      Object obj = multiset.remove(index);
      if(obj != null)
      {
         setChanged();
      }
      return obj;
   }

   public boolean containsAll(Collection c)
   {
      return multiset.containsAll(c);
   }

   public boolean addAll(Collection c)
   {
      boolean modified = multiset.addAll(c);
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public boolean removeAll(Collection c)
   {
      boolean modified = multiset.removeAll(c);
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public boolean retainAll(Collection c)
   {
      boolean modified = multiset.retainAll(c);
      if(modified)
      {
         setChanged();
      }
      return modified;
   }

   public void clear()
   {
      multiset.clear();
      // Marks the set changed even when it was already empty.
      setChanged();
   }

   public void remove(int start, int end)
   {
      multiset.remove(start, end);
      setChanged();
   }

   public void move(int start, int end, int toIndex)
   {
      multiset.move(start, end, toIndex);
      setChanged();
   }

   public void move(int fromIndex, int toIndex)
   {
      move(fromIndex, fromIndex+1, toIndex);
   }

   public boolean equals(Object obj)
   {
      // Another Set decides by its own equals; these indexed sets are equal only to themselves.
      return obj == this || (obj != null && !(obj instanceof IndexedItems) && obj.equals(this));
   }
   
   public int hashCode()
   {
      // Identity hash, as Observable does not override hashCode.
      return super.hashCode();
   }

   public String toString()
   {
      // Copies the elements in iteration order, e.g. [a, b]; counts are not shown.
      return new ArrayList(multiset).toString();
   }
}
