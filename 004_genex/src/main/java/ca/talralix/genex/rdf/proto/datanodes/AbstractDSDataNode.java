/*
 * Base for nodes of a displayed data tree, each tied to a query property node. A node holds its
 * parent, an optional child list, and selection, expansion and color flags. Each of those setters,
 * and each reorder of an existing child list, raises a state event that climbs the parent links,
 * so every ancestor's listeners learn which descendant changed. A null child list marks a node
 * that allows no children.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.AbstractDSTreeNode;
import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Color;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public abstract class AbstractDSDataNode extends AbstractDSTreeNode implements DSDataNode {

  protected AbstractDSDataNode parent;
  protected PropertyNode pn;
  protected List children;
  protected boolean isSelected;
  protected boolean isExpanded;
  protected Color color;
  protected EventListenerList listenerList;

  public AbstractDSDataNode(AbstractDSDataNode parent, PropertyNode prop) {
    this.parent  = parent;
    pn = prop;
  }

  public AbstractDSDataNode(AbstractDSDataNode parent, PropertyNode prop, List ch) {
    this(parent, prop);
    children = ch;
  }

  /**
   * Returns true if the receiver is a data leaf node. by default returns false.
   * @return true if the receiver is a data leaf node
   */
  public boolean isLeaf() {
    return false;
  }

  public boolean isEntity() {
    return false;
  }
  
  public boolean isLeafBranch() {
    return false;
  }
 
  public boolean isEntityBranch() {
    return false;
  }
 
  public Object getData() {
    return null;
  }

  public String getName() {
    return null;
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color c) {
    color = c;
    fireStateChanged();
  }

  public Color getParentColor() {
    // Root nodes report GRAY; other nodes take their parent's current color.
    return parent == null ? Color.GRAY : parent.getColor();
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean b) {
    isSelected = b;
    fireStateChanged();
  }

  public boolean isExpanded() {
    return isExpanded;
  }

  public void setExpanded(boolean b) {
    isExpanded = b;
    fireStateChanged();
  }

  public boolean isFirst() {
    if (parent == null || parent.getIndex(this) == 0) {
      return true;
    }
    return false;
  }

  public boolean isLast() {
    if (parent == null) {
      return true;
    }
    else if (0 != parent.getChildCount() && parent.getChildCount() == parent.getIndex(this)+1) {
      return true;
    }
    return false;
  }

  public void moveUp() {
    // For the first child this yields -1, which moveChild ignores apart from still firing a state
    // change.
    int i = parent.getIndex(this)-1;
    parent.moveChild(this, i);
  }

  public void moveDown() {
    int i = parent.getIndex(this)+1;
    parent.moveChild(this, i);
  }

  public void moveChild(DSDataNode child, int index) {
    if (null != children) {
      // Out-of-range targets leave the order unchanged; removing before inserting puts the child
      // at the new index instead of also keeping it at the old one.
      if (index >= 0 && index < children.size()) {
        children.remove(child);
        children.add(index, child);
      }
      fireStateChanged();
    }
  }

  public TreePath[] getSelectionPaths() {
    // An unselected node yields no paths, even when some of its descendants are selected.
    if (!isSelected()) {
      return new TreePath[0];
    }

    LinkedList treePaths = new LinkedList();
    treePaths.add(new TreePath(this));
    getSelectionPaths(treePaths);
    return (TreePath[]) treePaths.toArray(new TreePath[treePaths.size()]);
  }

  private void getSelectionPaths(LinkedList treePaths) {
    // The caller has just appended this node's path, so the last entry is the prefix for its
    // children; paths therefore start at the node first asked, not at the tree root.
    TreePath parentPath = (TreePath) treePaths.getLast();
    for (Enumeration children = children(); children.hasMoreElements(); ) {
      AbstractDSDataNode n = (AbstractDSDataNode) children.nextElement();
      // An unselected child prunes its whole subtree, and leaves are added without recursing.
      if (!n.isSelected()) continue;
      treePaths.add(parentPath.pathByAddingChild(n));
      if (n.isLeaf()) continue;
      n.getSelectionPaths(treePaths);
    }
  }

  public void addStateListener(DSTreeNodeStateListener l) {
    // The listener list is created lazily, so nodes without listeners carry none and report an
    // empty array.
    if (null == listenerList) {
      listenerList = new EventListenerList();
    }
    listenerList.add(DSTreeNodeStateListener.class, l);
  }

  public void removeStateListener(DSTreeNodeStateListener l) {
    if (null != listenerList) {
      listenerList.remove(DSTreeNodeStateListener.class, l);
    }
  }

  public DSTreeNodeStateListener[] getStateListeners() {
    if (null == listenerList) {
      return new DSTreeNodeStateListener[0];
    }
    return listenerList.getListeners(DSTreeNodeStateListener.class);
  }

  protected void fireStateChanged() {
    DSTreeNodeStateListener[] listeners = getStateListeners();
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].stateChanged(new TreePath(this));
    }
    // Example for root, a, b where b changes: b's listeners get [b], a's get [a, b], and root's
    // get [root, a, b].
    LinkedList path = new LinkedList();
    path.add(this);
    if (parent != null) {
      parent.fireChildStateChanged(path);
    }
  }

  private void fireChildStateChanged(LinkedList path) {
    // Prepending this node extends the shared list, so each higher ancestor sees a longer path
    // ending at the changed node.
    path.addFirst(this);
    DSTreeNodeStateListener[] listeners = getStateListeners();
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].stateChanged(new TreePath(path.toArray()));
    }
    if (parent != null) {
      parent.fireChildStateChanged(path);
    }
  }

  /**
   * With no child list this returns null for any index instead of failing.
   */
  public TreeNode getChildAt(int index) {
    if (null == children) {
      return null;
    }
    return (TreeNode) children.get(index);
  }

  public int getChildCount() {
    if (null == children) {
      return 0;
    }
    return children.size();
  }

  public TreeNode getParent() {
    return parent;
  }

  public int getIndex(TreeNode treeNode) {
    int i = -1;
    if (null != children) {
      i = children.indexOf(treeNode);
    }
    return i;
  }

  public boolean getAllowsChildren() {
    return (null != children);
  }

  public Enumeration children() {
    if (null == children) {
      return Collections.enumeration(Collections.EMPTY_LIST);
    }
    return Collections.enumeration(children);
  }

  public PropertyNode getPropertyNode() {
    return pn;
  }

  public String toString() {
    // Shows the property title followed by ": ", or just ": " when there is no property node.
    return (null == pn) ? ": " : (pn.getTitle()+": ");
  }


}
