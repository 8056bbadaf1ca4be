package ca.talralix.genex.rdf.model;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map that keeps its keys in insertion order, so that each entry has an index. Entries can be
 * moved to other indexes. get(int) gives the key at an index, getValueAt gives its value.
 */
public class DSMap extends AbstractMap implements IndexedMap
{
   private final List keys = new ArrayList();
   private final Map map = new HashMap();

   public DSMap()
   {}

   ////////////////////////////////////////////////////////////////////

   public int size()
   {
      return keys.size();
   }

   public boolean containsKey(Object key)
   {
      return map.containsKey(key);
   }

   public Object get(Object key)
   {
      return map.get(key);
   }

   public Object put(Object key, Object value)
   {
      if(!map.containsKey(key))
      {
         keys.add(key);
      }
      return map.put(key, value);
   }

   public Object remove(Object key)
   {
      if(!map.containsKey(key))
      {
         return null;
      }
      keys.remove(key);
      return map.remove(key);
   }

   public void clear()
   {
      keys.clear();
      map.clear();
   }

   public Set entrySet()
   {
      return new AbstractSet()
      {
         public int size()
         {
            return keys.size();
         }

         public Iterator iterator()
         {
            return new Iterator()
            {
               private int next = 0;

               public boolean hasNext()
               {
                  return next < keys.size();
               }

               public Object next()
               {
                  Object key = keys.get(next++);
                  return new SimpleEntry(key, map.get(key));
               }

               public void remove()
               {
                  DSMap.this.remove(--next);
               }
            };
         }
      };
   }

   ////////////////////////////////////////////////////////////////////

   /** @return the key at the index */
   public Object get(int index)
   {
      return keys.get(index);
   }

   public Object getValueAt(int index)
   {
      return map.get(keys.get(index));
   }

   /** Removes the entry at the index and returns its value. */
   public Object remove(int index)
   {
      return map.remove(keys.remove(index));
   }

   public int indexOf(Object key)
   {
      return keys.indexOf(key);
   }

   public void remove(int start, int end)
   {
      List range = keys.subList(start, end);
      for(Iterator i = range.iterator(); i.hasNext();)
      {
         map.remove(i.next());
      }
      range.clear();
   }

   /**
    * Moves the entries from start (included) to end (excluded) so that the first of them stands
    * at toIndex afterwards.
    */
   public void move(int start, int end, int toIndex)
   {
      List range = keys.subList(start, end);
      List moved = new ArrayList(range);
      range.clear();
      keys.addAll(toIndex, moved);
   }

   public void move(int fromIndex, int toIndex)
   {
      move(fromIndex, fromIndex+1, toIndex);
   }
}
