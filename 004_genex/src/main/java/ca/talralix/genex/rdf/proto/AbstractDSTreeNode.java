package ca.talralix.genex.rdf.proto;

import java.awt.Color;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * The purpose of this class is to provide convenience methods for
 * implementors of DSTreeNode.
 */
public class AbstractDSTreeNode implements DSTreeNode {

    /**
     * Kept on the parent, so each node records at most one current child and making another child
     * current replaces the previous one.
     */
    private AbstractDSTreeNode currentChild = null;
    
    /**
     * Returns the color of this node.
     */
    public Color getColor(){
        // Like most methods here, this throws UnsupportedOperationException; a subclass overrides
        // each method it supports.
        throw new UnsupportedOperationException(
            "Method getColor() not yet implemented.");
    }

    /**
     * Sets the color of this node.
     */
    public void setColor(Color c){
        throw new UnsupportedOperationException(
            "Method setColor() not yet implemented.");
    }

    /**
     * Returns the color of this node's parent.
     */
    public Color getParentColor(){
        throw new UnsupportedOperationException(
            "Method getColor() not yet implemented.");
    }

    /**
     * Returns true if this node is selected.
     */
    public boolean isSelected(){
        throw new UnsupportedOperationException(
            "Method isSelected() not yet implemented.");
    }

    /**
     * Sets whether this node is selected.
     */
    public void setSelected(boolean selected){
        throw new UnsupportedOperationException(
            "Method setSelected() not yet implemented.");
    }

    /**
     * Gets whether this node current.
     */
    public boolean isCurrent(){
        // Relies on getParent(), which throws here, so a subclass must override it. A parent that
        // is not an AbstractDSTreeNode causes a ClassCastException. A node without a parent always
        // counts as current.
        AbstractDSTreeNode parent = (AbstractDSTreeNode)getParent();
        return parent == null ? true : parent.currentChild == this;
    }

    /**
     * Sets whether this node is current.
     */
    public void setCurrent(boolean current){
        AbstractDSTreeNode parent = (AbstractDSTreeNode)getParent();
        // A parentless node has nowhere to record the flag, so the call is ignored.
        if (parent == null){
            return;
        }
        // Passing false clears the parent's current child only if this node holds it.
        if (current) parent.currentChild = this;
        else if (parent.currentChild == this) parent.currentChild = null;
    }

    /**
     * Gets the current child node.  If null, then there is no current child
     * expanded.
     */
    public DSTreeNode getCurrentChild(){
        // Also null after the current child called setCurrent(false).
        return this.currentChild;
    }

    /**
     * Returns true if this node is expanded.
     */
    public boolean isExpanded(){
        throw new UnsupportedOperationException(
            "Method isExpanded() not yet implemented.");
    }

    /**
     * Sets whether this node is expanded.
     */
    public void setExpanded(boolean expanded){
        throw new UnsupportedOperationException(
            "Method setExpanded() not yet implemented.");
    }

    /**
     * Returns true if this node is the first child in a sibling node set.
     */
    public boolean isFirst(){
        throw new UnsupportedOperationException(
            "Method isFirst() not yet implemented.");
    }
    
    /**
     * Returns true if this node is the last child in a sibling node set.
     */
    public boolean isLast(){
        throw new UnsupportedOperationException(
            "Method isLast() not yet implemented.");
    }
    
    /**
     * Shifts this property one index up.
     */
    public void moveUp(){
        throw new UnsupportedOperationException(
            "Method moveUp() not yet implemented.");
    }
    
    /**
     * Shifts this property one index down.
     */
    public void moveDown(){
        throw new UnsupportedOperationException(
            "Method moveDown() not yet implemented.");
    }

    /**
     * Get paths belonging to the current property which are currently
     * selected.
     */
    public TreePath[] getSelectionPaths(){
        throw new UnsupportedOperationException(
            "Method getSelectionPaths() not yet implemented.");
    }

    /**
     * Adds a stratification state listener to this node.
     */
    public void addStateListener(DSTreeNodeStateListener listener){
        throw new UnsupportedOperationException(
            "Method addStateListener() not yet implemented.");
    }
    
    /**
     * Removes a stratification state listener from this node.
     */
    public void removeStateListener(DSTreeNodeStateListener listener){
        throw new UnsupportedOperationException(
            "Method removeStateListener() not yet implemented.");
    }
    
    /**
     * Get all stratification state listeners currently associated with this 
     * node.  Never null.
     */
    public DSTreeNodeStateListener[] getStateListeners(){
        throw new UnsupportedOperationException(
            "Method getStateListeners() not yet implemented.");
    }
    
    //=========================================================================
    // TreeNode implementation
    //=========================================================================
    
    /**
     * Gets the child at the designated index.
     */
    public TreeNode getChildAt(int childIndex){
        throw new UnsupportedOperationException(
            "Method getChildAt() not yet implemented.");
    }
    
    /**
     * Returns the total number of children of this node.
     */
    public int getChildCount(){
        throw new UnsupportedOperationException(
            "Method getChildCount() not yet implemented.");
    }
    
    /**
     * Returns this node's parent.
     */
    public TreeNode getParent(){
        throw new UnsupportedOperationException(
            "Method getParent() not yet implemented.");
    }

    /**
     * Returns the index of a child node into this node.
     */
    public int getIndex(TreeNode node){
        throw new UnsupportedOperationException(
            "Method getIndex() not yet implemented.");
    }
    
    /**
     * Returns true if this node allows children.
     */
    public boolean getAllowsChildren(){
        throw new UnsupportedOperationException(
            "Method getAllowsChildren() not yet implemented.");
    }
    
    /**
     * Returns true if this node is a leaf node.
     */
    public boolean isLeaf(){
        throw new UnsupportedOperationException(
            "Method isLeaf() not yet implemented.");
    }
    
    /**
     * Walks the children of this node.
     */
    public Enumeration children(){
        throw new UnsupportedOperationException(
            "Method children() not yet implemented.");
    }

    /**
     * Returns true if this node is an ancestor of given node.
     */
    public boolean isAncestorOf(DSTreeNode node){
        throw new UnsupportedOperationException(
            "Method isDescendentOf() not yet implemented.");
    }
}
