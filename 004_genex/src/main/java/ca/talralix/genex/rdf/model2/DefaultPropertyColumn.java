/*
 * A tree node for choosing properties: the root wraps a class, and each child wraps one property
 * of its parent's class, with that property's range as the child's own class. Children are loaded
 * lazily. The list first holds PropertyPeer entries, literal properties before non-literal ones,
 * and getChildAt swaps each entry for a DefaultPropertyColumn the first time it is reached.
 * Changes to selection, color or child order notify this node's listeners and then climb the
 * parent chain. Selection paths, multiset status and constraint editing all walk the tree through
 * getChildAt.
 */
package ca.talralix.genex.rdf.model2;

import ca.talralix.genex.gui.ConstraintWidget;
import ca.talralix.genex.rdf.proto.Constraint;
import ca.talralix.genex.rdf.proto.DSContext;
import ca.talralix.genex.rdf.proto.DSTreeNode;
import ca.talralix.genex.rdf.proto.DSTreeNodeStateListener;
import ca.talralix.genex.rdf.proto.PropertyNode;
import ca.talralix.genex.rdf.proto3.Filter;
import ca.talralix.genex.rdf.proto3.PropertyNodeAction;
import ca.talralix.genex.rdf.proto3.SimpleResourceConstraint;

import com.hp.hpl.jena.ontology.OntProperty;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DefaultPropertyColumn implements PropertyNode
{
	/** List<PropertyNode> */
	protected List children;
	protected String title;
	protected DefaultPropertyColumn parent;
	/**
	 * Null only for the root, so each getter below falls back to a root default when it is null.
	 */
	protected PropertyPeer property;
	/**
	 * The class whose properties become children: the root class, or the range of this node's
	 * property.
	 */
	protected ClassPeer range;
	protected SimpleResourceConstraint constraint;
	protected boolean selected;
	protected boolean expanded;
	protected boolean grouped;
	protected Integer limit;
	/**
	 * Set to white for a literal root; otherwise stays null until getColor or setColor fills it.
	 */
	protected Color color;
	protected DSContext cxt;
	
	//this may need to be extended if there are large trees.
	protected static final Color[] COLORS =
		{
			new Color(0xFFFFD8), new Color(0xE1FFD8), new Color(0xD8FFF6),
			new Color(0xD8E4FF), new Color(0xE6D8FF), new Color(0xFFEAD8),
			new Color(0xFFFFCC), new Color(0xE5E5B7), new Color(0xD6FFCB),
			new Color(0xC1E5B7), new Color(0xCBFFF5), new Color(0xB7E5DC),
			new Color(0xCBDAFF), new Color(0xB7C5E5), new Color(0xDECBFF),
			new Color(0xC7B7E5), new Color(0xFFE4CB), new Color(0xE5CDB7)
		};
	/**
	 * Shared by all instances, so colors are handed out in the order getColor is first called
	 * anywhere.
	 */
	protected static int color_rotator = 0;
	
	/**
	 * Cycles through the palette: the 1st call returns COLORS[0], and the 19th call returns
	 * COLORS[0] again.
	 */
	protected static Color nextColor() {
		return COLORS[color_rotator++ % COLORS.length];
	}
	
	/**
	 * Leaves every field at its Java default (no children, not selected) for subclasses to fill
	 * in.
	 */
	protected DefaultPropertyColumn()
	{
		
	}
	
	/** Create a root node */
	public DefaultPropertyColumn(ClassPeer root, DSContext dsc) {
		parent = null;
		property = null;
		range = root;
		cxt = dsc;
		selected = true;
		expanded = true;
		grouped = false;
		title = root.getTitle();
		// A literal range has no properties, so children stays null and getChildCount reports 0.
		if( range.isLiteral() ) {
			color = Color.white;
		} else {
			children = loadPropertyPeers(root);	
		}
	}
	
	/** Create a non-root node from a parent column and a PropertyPeer. */
	public DefaultPropertyColumn(DefaultPropertyColumn parent, PropertyPeer pp, DSContext dsc) {
		// Runs the root constructor on the property's range first, which loads the child list,
		// then overwrites the fields that differ for a non-root node.
		this(pp.getRange(), dsc);
		property = pp;
		this.parent = parent;
		// A child starts selected only when its property is marked default.
		selected = pp.isDefault();
		expanded = false;
		title = property.getLabel();
	}
	
	public PropertyPeer getPropertyPeer() 
	{
		return property;
	}
	
	public ClassPeer getRangePeer()
	{
		return range;
	}
	
	/** TreeNode */
	public String getTitle() 
	{
		return title;
	}
	
	/** TreeNode */
	public String getDescription() 
	{
		if( null != property ) return property.getComment();
		return "";
	}
	
	/** TreeNode */
	public boolean isDefault()
	{
		if( null != property ) return property.isDefault();
		return true;
	}
	
	/** TreeNode */
	public OntProperty getProperty()
	{
		if( null == property ) return null;
		return property.getOntProperty();
	}
	
	/** TreeNode */
	public Class getLiteralClass()
	{
		if( null != property ) return property.getRange().getLiteralClass();
		return null;
	}
	
	/** PropertyNode */
	public boolean isOneToOne()
	{
		if( null != property ) return property.isOneToOne();
		return false;
	}
	
	/** TreeNode */
	public boolean isURIref()
	{
		return ! range.isBlank();
	}
	
	/** PropertyNode */
	public boolean isGrouped() { return grouped; }
	public void setGrouped( boolean b ) { grouped = b; }
	
	/** PropertyNode */
	public Color getColor() {
		// The color is fixed on first request, so nodes that are never drawn use up no palette
		// slot.
		if( null == color ) { 
			color = nextColor();
		}
		return color; 
	}
	
	/** PropertyNode */
	public void setColor( Color c ) { 
		color = c; 
		fireStateChanged();
	}
	
	/** PropertyNode */
	public Color getParentColor() {
		// The root has no parent color and uses white.
		return ( parent == null ? Color.WHITE :  parent.getColor() );
	} 
	
	/** TreeNode */
	public boolean isSelected() {
		return selected;
	}
	
	/** TreeNode */
	public void setSelected( boolean b ) {
		selected = b;
		fireStateChanged();
	}
	
	/** DSTreeNode */
	public boolean isCurrent() { throw new UnsupportedOperationException(); }
	
	/** DSTreeNode */
	public void setCurrent( boolean b ) { throw new UnsupportedOperationException(); }
	
	/** DSTreeNode */
	public DSTreeNode getCurrentChild() { throw new UnsupportedOperationException(); }
	
	/** TreeNode */
	public boolean isExpanded() { return expanded; }
	
	/** TreeNode */
	public void setExpanded( boolean b ) { expanded = b; }
	
	/** TreeNode */
	public boolean isFirst() {
		// The root counts as first; a node missing from its parent's list (index -1) does not.
		if( null != parent && 0 != parent.getIndex(this)) 
			return false;
		return true;
	}
	
	/** TreeNode */
	public boolean isLast() {
		if( null == parent ) return true;
		// A node missing from its parent gets -1 + 1 = 0, which never equals a non-zero count, so
		// it is not last.
		if( 
			0 != parent.getChildCount() 
			&& parent.getChildCount() == parent.getIndex(this) + 1 )
		{
			return true;
		}
		return false;
	}
	
	/** TreeNode */
	public void moveUp() {
		// Must not be called on the root, whose parent is null; for the first child this asks for
		// index -1, which moveChild ignores.
		int i = parent.getIndex( this ) -1;
		parent.moveChild(this, i);
	}
	
	/** TreeNode */
	public void moveDown() {
		int i = parent.getIndex( this ) +1;
		parent.moveChild(this, i);
	}
	
	/** TreeNode */
	public void moveChild( DefaultPropertyColumn child, int index ) {
		// Out-of-range targets are ignored, so moving the first child up or the last child down
		// does nothing. The index is the position in the final list: [a,b,c] with c moved to 1
		// becomes [a,b] and then [a,c,b].
		if( index < 0 || index >= children.size() ) return;
		children.remove( child );
		children.add( index, child );
		fireStateChanged();
	}
	/**
	 * If the representation is a PropertyPeer then convert it to a DefaultPropertyColumn. 
	 */
	public TreeNode getChildAt(int i) {
		// An out-of-range index returns null rather than throwing.
		if( null == children ) return null;
		TreeNode result = null;
		if( 0 <= i && i < children.size() ) {
			Object o = children.get(i);
			if( o instanceof DefaultPropertyColumn ) result = (TreeNode)o;
			else if( o instanceof PropertyPeer ) {
				PropertyPeer pp = (PropertyPeer)o;
				result = new DefaultPropertyColumn( this, pp, cxt );
				// The node is stored back into the list, so later calls return the same object
				// with its selection, color and listeners intact.
				children.set(i, result);
			}else throw new RuntimeException
				("Expecting DefaultPropertyColumn or PropertyPeer. Found: " + o.getClass());
		}
		return result;
	}
	
	/** TreeNode */
	public int getChildCount() {
		if( null == children ) return 0;
		return children.size();
	}
	
	/** TreeNode */
	public TreeNode getParent() {
		return parent;
	}
	
	/** TreeNode */
	public int getIndex( TreeNode treeNode ) {
		int i = -1;
		// indexOf relies on equals, which this class does not override, so a match must be the
		// same instance; an entry still held as a PropertyPeer is not found.
		if( null != children ) i = children.indexOf( treeNode );
		return i;
	}
	
	/** TreeNode */
	public boolean getAllowsChildren() {
		return ! isLeaf();
	}
	
	/** TreeNode */
	public boolean isLeaf(){
		// The root is never a leaf, even when its range is literal and it has no children.
		if( null != property ) {
			return property.getRange().isLiteral();
		}
		return false;
	}
	
	/** TreeNode */
	public Enumeration children() {
		Vector l = new Vector();
		// Calling getChildAt for every index converts all remaining PropertyPeer entries into
		// columns.
		for( int i = 0; i < getChildCount(); ++i ) l.add( getChildAt(i) );
		return l.elements();
	}
	
	@Override
	public TreePath[] getSelectionPaths() 
	{
		// An unselected node hides its whole subtree. Otherwise the paths come in depth-first
		// pre-order and each one starts at this node, not at the tree root.
		if( ! isSelected() ) return new TreePath[0];
		LinkedList<TreePath> treePaths = new LinkedList<TreePath>();
		TreePath path = new TreePath( this );
		treePaths.add( path );
		getSelectionPaths( treePaths );
		return treePaths.toArray(new TreePath[0]);
	}
	
	private void getSelectionPaths( LinkedList<TreePath> treePaths ) 
	{
		TreePath parentPath = treePaths.getLast();
		Enumeration children = children();
		while( children.hasMoreElements() ) {
			// The cast holds because children() has already converted every entry.
			DefaultPropertyColumn child = (DefaultPropertyColumn)children.nextElement();
			if( ! child.isSelected() ) continue;
			treePaths.add( parentPath.pathByAddingChild( child ) );
			// Only selected children get here, so an unselected child's descendants are never
			// visited.
			if( !child.isLeaf() ) child.getSelectionPaths( treePaths );
		}
	}
	
	private final EventListenerList listenerList = new EventListenerList();
	
	@Override
	public void addStateListener(DSTreeNodeStateListener l) {
		listenerList.add(DSTreeNodeStateListener.class, l);
	}
	
	@Override
	public void removeStateListener(DSTreeNodeStateListener l) {
		listenerList.remove(DSTreeNodeStateListener.class, l);
	}
	
	public DSTreeNodeStateListener[] getStateListeners() {
		return listenerList.getListeners(DSTreeNodeStateListener.class);
	}
	
	public void fireStateChanged() {
		DSTreeNodeStateListener[] listeners = getStateListeners();
		//first, notify any listeners of this change
		for( int i = 0; i < listeners.length; ++i ) { 
			// This node's own listeners get a path that contains only this node.
			listeners[i].stateChanged(new TreePath(this)); 
		}
		LinkedList path = new LinkedList();
		path.add(this);
		//then propagate the event to parents
		if( null != parent ) parent.fireChildStateChanged(path);
	}
	
	private void fireChildStateChanged( LinkedList path ) {
		// The same list grows as it climbs. At the grandparent it reads [grandparent, parent,
		// changed node], so each ancestor's listeners get a path from that ancestor down to the
		// changed node.
		path.addFirst(this);
		DSTreeNodeStateListener[] listeners = getStateListeners();
		//Notify all listeners
		for( int i = 0; i < listeners.length; ++i ) { 
			listeners[i].stateChanged(new TreePath(path.toArray())); 
		}
		//propagate the event to parents
		if( null != parent ) parent.fireChildStateChanged(path);
	}
	
	@Override
	public String toString() { return getTitle(); }
	
	protected List loadPropertyPeers( ClassPeer dom ) 
	{
		//literal properties first, followed by the non-literal ones
		List literals = dom.listLiteralProperties();
		List nonLiterals = dom.listNonLiteralProperties();
		// The non-literal properties are appended after the literal ones, and lazy child indexes
		// follow this order.
		literals.addAll(nonLiterals);
		return literals;
	}
	
	
	/**
	 * True if this node is multiset (=> 0 or many values). 
	 * This state value is determined by the node itself and its parents. The grouping value feeds the 
	 * IsMultiset value for a child. 
	 * 
	 * @see getUniqueness().
	 * 
	 * TreeNode is multiset if: 
	 * 		the property is not unique OR ( property is locally unique and parent is grouping )
	 * 		OR ( property is unique, parent is grouping and parent is multiset )
	 */
	public boolean isMultiset() 
	{
		//root can't be multiset
		if( null == getParent() ) return false;
		// The recursion stops at the root, which returns false. For example, a UNIQUE property
		// under a grouped parent whose own property is NOT_UNIQUE is multiset. Under an ungrouped
		// parent it is not.
		PropertyPeer.Uniqueness unq = getUniqueness();
		//if property is multiset then this is multiset
		if( unq == PropertyPeer.NOT_UNIQUE ) return true; 
		//if property is special, we are multiset if parent is grouping
		else if( unq == PropertyPeer.LOCALLY_UNIQUE ) {
			DefaultPropertyColumn p = (DefaultPropertyColumn)getParent();
			if(p.isGrouped()) return true;
			else return false;
		}
		// if property is unique, then we are multiset if parents are multiset AND parent is grouping
		else if( unq == PropertyPeer.UNIQUE ) {
			DefaultPropertyColumn p = (DefaultPropertyColumn)getParent();
			if( p.isGrouped() ) return p.isMultiset();
			else return false;
		}
		else throw new RuntimeException("Illegal Uniqueness");
	}
	
	private PropertyPeer.Uniqueness getUniqueness() {
		// The root has no property and is treated as UNIQUE.
		if( null == property ) return PropertyPeer.UNIQUE;
		return property.getUniqueness();
	}
	
	public Integer getLimit() { return limit; }
	
	public boolean isAncestorOf(DSTreeNode node) {
		// The walk starts at node itself, so a node counts as its own ancestor.
		for( DSTreeNode anc = node; anc != null; anc = (DSTreeNode)anc.getParent() ) {
			if( anc.equals(this) ) return true;
		}
		return false;
	}
	
	public boolean hasConstraint() {
		// A constraint that exists but holds no filters is treated as no constraint.
		if ( null != constraint ) return 0 != constraint.getFilterCount();
		return false;
	}
	@Override
	public List getActions(Component parentComponent) {
		ArrayList al = new ArrayList();
		// Only non-leaf nodes offer constraint editing, and when they do it is listed first.
		if( ! isLeaf() ) al.add(new OpenConstraintAction("Edit Constraints"));
		Iterator it = cxt.getPropertyActions().iterator();
		while( it.hasNext() ) {
			PropertyNodeAction pna = (PropertyNodeAction)it.next();
			if( pna.isApplicable(this) ) al.add(pna);
		}
		// setup binds each collected action, including the constraint action, to this node and the
		// given component before the read-only list is returned.
		it = al.iterator();
		while( it.hasNext() ) {
			PropertyNodeAction pna = (PropertyNodeAction)it.next();
			pna.setup( this, parentComponent );
		}
		return Collections.unmodifiableList(al);
	}
	
	private class OpenConstraintAction extends PropertyNodeAction
	{
		public OpenConstraintAction( String name ) {
			super(name);
		}
		@Override
		public void actionPerformed(ActionEvent actionEvent) {
			// Builds the constraint over this node's range on first use, the same way
			// getConstraint does.
			if( null == constraint ) {
				constraint = new SimpleResourceConstraint(range, cxt);
			}
			boolean success = ConstraintWidget.showFrame( parentComponent, constraint );
			// The tree changes only when the dialog succeeds and at least one filter is defined.
			if( success && 0 < constraint.getFilterCount() ) {
				//update the selected
				for( int i = 0; i < constraint.getFilterCount(); ++i ) {
					Filter f = constraint.getFilterAt(i);
					// The filter's path and the item chosen in its literal list are selected and
					// expanded. The returned path starts at the tree root, and parentComponent
					// must be a JTree for the expandPath call.
					TreePath newPath = updateSelected( 
						f.getTreePath(), (PropertyPeer)f.getLiterals().getSelectedItem() 
					);
					((JTree)parentComponent).expandPath(newPath);
				}
			}
		}
	}
	public void setLimit(Integer l) { limit = l; }
	
	public Constraint getConstraint() {
		if( null == constraint ) 
			constraint = new SimpleResourceConstraint(range, cxt); 
		return constraint; 
	}
	
	/**
	 * Only a SimpleResourceConstraint is accepted; any other Constraint type throws
	 * ClassCastException.
	 */
	public void setConstraint( Constraint c ) { constraint = (SimpleResourceConstraint)c; }
	
	/** Selects and expands the nodes along path and the given literal; returns the path from the tree root. */
	protected TreePath updateSelected( TreePath path, PropertyPeer literal ) {
		List newPath = new ArrayList();
		newPath.add( this );
		//first add all non-literal components following from the pre-existing root node
		PropertyNode current = this;
		// Component 0 is skipped because it is taken to stand for this node; each later component
		// is matched by its PropertyPeer among the current node's children.
		for( int i = 1; i < path.getPathCount(); ++i ) {
			PropertyNode pathComponent = (PropertyNode)path.getPathComponent(i);
			current = getMatchingChild( current, pathComponent.getPropertyPeer() );
			newPath.add( current );
			current.setExpanded(true);
			current.setSelected(true);
		}
		//Now make the constraint pattern literal the selected one
		current = getMatchingChild( current, literal );
		current.setExpanded(true);
		current.setSelected(true);
		//Now prepend all parent elements of "this"
		for( TreeNode tn = ((TreeNode)newPath.get(0)).getParent(); null != tn; tn = tn.getParent() ) {
			newPath.add(0, tn);
		}
		return new TreePath(newPath.toArray());
	}
	
	protected PropertyNode getMatchingChild( PropertyNode parent, PropertyPeer pattern )
	{
		for( int j = 0; j < parent.getChildCount(); ++j ) {
			PropertyNode child = (PropertyNode)parent.getChildAt(j);
			// PropertyPeers are compared by reference, so the pattern must be the same instance
			// the tree was loaded from; getChildAt converts entries as the scan passes them.
			if( child.getPropertyPeer() == pattern ) return child;
		}
		// Reached when no child carries the pattern, so every step in updateSelected must match an
		// existing child.
		throw new RuntimeException
			("ILLEGAL STATE: NO SUCH CHILD: " + pattern.getURI());
	}
}
