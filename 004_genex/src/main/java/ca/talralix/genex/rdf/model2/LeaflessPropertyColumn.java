package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.rdf.proto.DSContext;

import java.util.List;

import javax.swing.tree.TreeNode;

public class LeaflessPropertyColumn extends DefaultPropertyColumn {
    
    public LeaflessPropertyColumn(ClassPeer root, DSContext dsc) {
	super(root, dsc);
    }
    
    /**
     *	Create a column for the given property under the given parent column.
     */
    public LeaflessPropertyColumn(DefaultPropertyColumn parent, PropertyPeer pp, DSContext dsc) {
	// The column is rooted at the property's range class, so its children are that class's
	// non-literal properties.
	this(pp.getRange(), dsc);
	this.property = pp;
	this.parent = parent;
	this.selected = pp.isDefault();
	// It starts collapsed, and only properties marked as DS defaults start selected.
	this.expanded = false;
	this.title = this.property.getLabel();
    }
    
    /**
     *	Only return PropertyPeers whose range is not a literal.
     */
    protected List loadPropertyPeers(ClassPeer dom) {
	return dom.listNonLiteralProperties();
    }

    /**
     *	Returns the LeaflessPropertyColumn at the given index, creating it
     *	from the stored PropertyPeer on first access.  This saves on creating
     *	a tree of LeaflessPropertyColumn for each valid class peer.
     *	@param i The index of the child of interest.
     *	@return null If i is out of bounds or the there are no children.
     */
    public TreeNode getChildAt(int i) {
	if (null == children) {
	    return null;
	}

	TreeNode result = null;
	
	// An index out of range yields null rather than an exception.
	if (i >= 0 && i < children.size()) {
	    Object o = children.get(i);
	    if (o instanceof LeaflessPropertyColumn) {
		result = (TreeNode)o;
	    }
	    else if (o instanceof PropertyPeer) {
		PropertyPeer pp = (PropertyPeer)o;
		result = new LeaflessPropertyColumn(this, pp, this.cxt);
		// The placeholder is replaced so later calls return the same node, which keeps tree node
		// identity stable.
		children.set(i, result);
	    }
	    else {
		throw new RuntimeException("Expecting LeaflessPropertyColumn or PropertyPeer. Found: " +
					   o.getClass());
	    }
	}
	
	return result;
    }
}
