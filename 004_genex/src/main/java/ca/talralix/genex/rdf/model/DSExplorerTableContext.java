/*
 * Lists the selected leaf nodes of a PropertyNode tree in the order the walk visits them, and
 * answers index lookups on that list. update rebuilds the list from scratch and only marks the
 * Observable as changed; observers hear of it only when a caller calls notifyObservers.
 */
package ca.talralix.genex.rdf.model;

import ca.talralix.genex.rdf.model2.Multiple;
import ca.talralix.genex.rdf.model2.TableContext;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto.TreeNodeOperation;
import ca.talralix.genex.rdf.proto.TreeNodeUtils;

import java.util.Observable;

import javax.swing.tree.TreeNode;

public class DSExplorerTableContext extends Observable implements TableContext
{
   public DSExplorerTableContext()
   {}

   public DSExplorerTableContext(PropertyNode root)
   {
      this();
      // columns is declared at the end of the class, but field initialisers run before this body,
      // so update finds the set ready.
      update(root);
   }

   public PropertyNode getPropertyNode(int index)
   {
      return (PropertyNode) columns.get(index);
   }

   public int getPropertyNodeIndex(PropertyNode column)
   {
      return columns.indexOf(column);
   }

   public int size()
   {
      return columns.size();
   }


   public void update(PropertyNode root)
   {
      // We don't consider incremental updates
      columns.clear();
      TreeNodeOperation readTreeOperation = new TreeNodeOperation.Adapter()
      {
         public boolean exec(TreeNode node)
         {
            PropertyNode column = (PropertyNode) node;
            // An unselected node adds nothing and reports false to applyRecursively; a selected
            // branch reports true but is not listed.
            if(!column.isSelected())
            {
               return false;
            }
            
            if(column.isLeaf())
            {
               columns.add(column);
            }
            
            return true;
         }
      };

      // read current selection
      TreeNodeUtils.applyRecursively(root, readTreeOperation);
      setChanged();
   }
   
   public Multiple getRootMultiple()
   {
      return null;
   }


   private final DSSet columns = new DSSet();
}
