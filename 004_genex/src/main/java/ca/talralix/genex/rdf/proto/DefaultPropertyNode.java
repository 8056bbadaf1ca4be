/*
 * Represents an ontology property as a node in a Swing property tree whose children are the
 * properties declared on its range class. Child lists are filled with OntProperty objects, and
 * each is swapped for a DefaultPropertyNode the first time getChildAt reaches it, so building a
 * node loads only one level. A node with no parent is the expanded, selected root. Every other
 * node must carry the RDFTabular types that make it one-to-one or one-to-many, and a literal leaf
 * or a URIref or blank branch. Selection, expansion, colour, constraint and reordering changes
 * notify the node's own listeners and then each ancestor's, and getSelectionPaths walks selected
 * descendants depth first.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.PropertyPeer;
import ca.talralix.genex.rdf.vocabulary.RDFTabular;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DefaultPropertyNode extends AbstractDSTreeNode 
    implements PropertyNode {

    // ------  Constants  ------

    protected static Logger logger = Logger.getLogger(DefaultPropertyNode.class.getName());

    // ------  Instance variables  ------

    private static int color_rotator = 0;
    /**
     * Palette cycled by nextColor through the static color_rotator, which every node in every tree
     * shares, so a colour depends on how many nextColor calls came before: with the counter at 12
     * the node gets COLORS[2], PINK, and the eleventh call returns ORANGE again.
     */
    private static final Color [] COLORS = new Color [] {Color.ORANGE, Color.BLUE, Color.PINK,
                                        Color.GREEN, Color.MAGENTA, Color.YELLOW, Color.LIGHT_GRAY, 
                                        Color.RED, Color.CYAN, Color.WHITE};

    private OntProperty property;
    private OntClass range;
    private DefaultPropertyNode parent;
    /**
     * Colour this node hands to its children through getColor; set only for URIref or blank
     * branches or by setColor, so all siblings share one colour.
     */
    private Color childColor;
    /**
     * Holds OntProperty entries until getChildAt replaces them with nodes; null for literal
     * leaves, which makes their child count zero.
     */
    private List children;
    /**
     * Java class of the literal's datatype, set only for literal nodes.
     */
    private Class litClass;
    private boolean isSelected;
    private boolean isExpanded;
    private boolean isLiteral;
    private boolean isURIref;
    private boolean isOneToOne;
    private Constraint constraint;
    private boolean grouped = false;
    private final EventListenerList listenerList = new EventListenerList();

    // ------  Construction and initialization  ------

    protected Color nextColor() { return COLORS[color_rotator++%COLORS.length]; }


    public DefaultPropertyNode(OntProperty op, DefaultPropertyNode parentNode) {
        this.property = op;
        // The range is read as a class before anything else, since both root and branch nodes load
        // their children from it.
        range = op.getRange().asClass();
        this.parent = parentNode;

        // If root node then...
        if (null==parent) {
            // A root is shown expanded and selected and always loads its children, whatever types
            // its property carries.
            this.isExpanded = true;
            this.isSelected = true;
            this.isLiteral = false;
            this.isURIref = false;
            children = loadChildProperties(range);
        }
        else {

            this.isExpanded = false;
            // Check for default columns
            this.isSelected = isDefault(this.property);

            // Used only to name the property in the one-to-one or one-to-many error below.
            OntClass propClass = (OntClass) op.getRDFType().as(OntClass.class);

            // Checks run in a fixed order: TabularProperty, then cardinality, then node kind, so a
            // property lacking several types fails on the first one missing.
            if (!op.hasRDFType(RDFTabular.TabularProperty)) 
                throw new RuntimeException("Property "+op.getURI()
                    +" is not a TabularProperty as required.");

            // OneToOne is tested first, so a property carrying both cardinality types is treated
            // as one-to-one.
            if (op.hasRDFType(RDFTabular.OneToOne)) {
                isOneToOne = true;
            }
            else if (op.hasRDFType(RDFTabular.OneToMany)) { 
                isOneToOne = false;
            }
            else throw new RuntimeException("Property "+propClass.getURI()
                +" is not a OneToOne or OneToMany as required.");

            // Literals are leaf nodes on trees and have no children         
            if (op.hasRDFType(RDFTabular.Literal)) {
                // Literal is checked before URIref and Blank, so a property typed as both becomes
                // a leaf with no children.
                this.isLiteral = true;
                // TypeMapper resolves the range URI to a Java class, for example xsd:string to
                // String; a range with no mapping is rejected below.
                litClass = getLiteralClass(range);
                if (null==litClass) throw new RuntimeException(
                    "A TypeMapper could not be found for Class "+range.getURI());
            }

            // URIrefs (and Blanks) are non-leaf nodes and will have 
            // children and be expandable (on demand)
            else  {

                if (op.hasRDFType(RDFTabular.URIref)) {
                    this.isURIref = true;
                }

                else if (op.hasRDFType(RDFTabular.Blank)) {
                    this.isURIref = false;
                }

                else throw new RuntimeException("Property "+op.getURI()
                    +" is not a Literal, "+ " URIref or Blank as required.");

                // Branches get their list of child properties now but build the child nodes only
                // on demand, and draw one colour for all those children.
                children = loadChildProperties(range);
                childColor = nextColor();
            }
        }
    }

    // ------  AbstractDSTreeNode methods  ------

    public String getURI() {
        return "DUMMY VALUE!!";
    }

    // ------  Property methods  ------

    public String getTitle() {
        return property.getLabel(null);
    }

    public String getDescription() {
        return property.getComment(null);
    }

    /**
     * The root always counts as default; other nodes defer to the private check on their property.
     */
    public boolean isDefault() {
        if (null==parent) return true;
        return isDefault(property); 
    }

    // ------  Private methods  ------

    private ArrayList loadChildProperties(OntClass range) {
        // Orders the range's declared properties: literals first, with accession properties pushed
        // to the front, title properties placed after those already pinned, hidden ones dropped
        // and defaults inserted just after the pinned block. URIref and blank properties follow in
        // the order listed. Since the private checks shown here all return false, literals keep
        // their listed order.
        ArrayList leafs = new ArrayList();
        ArrayList nonLeafs = new ArrayList();
        // Counts the pinned accession and title entries, marking where the next title goes.
        int leafIndex = 0;
        ExtendedIterator ei = range.listDeclaredProperties();
        while (ei.hasNext()) {
            OntProperty p = (OntProperty) ei.next();
            if ( p.hasRDFType(RDFTabular.Literal) ) {
                if ( isAccession(p)) {
                    leafs.add(0,p);
                    leafIndex++;
                }
                else if ( isTitle(p)) {
                    leafs.add(leafIndex,p);
                    leafIndex++;
                }
                else if ( isHidden(p)){
                    continue;
                }
                else if ( isDefault(p) ) {
                    if (0==leafIndex) leafs.add(p);
                    else leafs.add(leafIndex+1,p);
                }
                else leafs.add(p);
            }
            // Nothing fancy for the rest (i.e. URIref and Blanks), just add 
            // at the end of the list
            else { 
                nonLeafs.add(p);
            }
        }
        // Non-literal properties go after every literal, so leaves precede branches among the
        // children.
        leafs.addAll(nonLeafs);
        return leafs;
    }
    
    /**
     * Decides by whether TypeMapper knows the range URI as a datatype; it does not read the
     * isLiteral field, which comes from the RDFTabular Literal type.
     */
    public boolean isLiteral(OntProperty property) {       
        
        TypeMapper tm = TypeMapper.getInstance();
        
        RDFDatatype dt = tm.getTypeByName(property.getRange().getURI());
        if (null != dt) return true;
        return false;
    }
    
    private boolean isDefault(OntProperty op) {
        return false;
    }

    private boolean isAccession(OntProperty op) {
        // For now
        return false;
    }

    private boolean isTitle(OntProperty op) {
        // For now
        return false;
    }

    private boolean isHidden(OntProperty op) {
        // For now
        return false;
    }

    // ------  PropertyNode methods  ------

    public boolean isSelected() { 
        return isSelected; 
    }

    public void setSelected(boolean b) { 
        isSelected = b; 
        fireStateChanged(); 
    }

    public boolean isExpanded() { 
        // Leaves never report expanded, whatever was stored.
        return !isLeaf() && isExpanded; 
    }

    public void setExpanded(boolean b) { 
        // A leaf keeps its flag, yet listeners are still notified.
        if (!isLeaf()) isExpanded = b; 
        fireStateChanged(); 
    }

    public boolean isSingular() { 
        return true;
    }

    public Class getLiteralClass() {
        return litClass;
    }

    public OntProperty getProperty() {
        return property;
    }

    // ------  TreeNode methods  ------

    public TreeNode getChildAt(int i) {
        // Literal leaves have no list, and an index out of range also gives null rather than an
        // exception.
        if (null==children) return null;
        TreeNode result = null;
        if ( i>=0 && i<children.size() ) {
            Object o = children.get(i);
            if (o instanceof DefaultPropertyNode) result = (TreeNode) o;
            else if (o instanceof OntProperty) { 
                OntProperty p = (OntProperty) o;
                // The node is built on first access and written back, so later calls and getIndex
                // see the same instance.
                result  = new DefaultPropertyNode(p,this);    
                children.set(i,result);
            }
            // An ugly practice. Declared return type is TreeNode.
            else throw new RuntimeException("Expecting DefaultPropertyNode "
                +"or OntProperty. Found: "+o.getClass());
        }
        return result;
    }

    public int getChildCount() {
        if (null==children) return 0;
        return children.size();
    }

    public TreeNode getParent() {
        return parent;
    }

    public int getIndex(TreeNode treeNode) {
        int i = -1;
        if (null!=children) {
            // indexOf compares with equals, so a child still held as an OntProperty entry is not
            // found and -1 results.
            i = children.indexOf(treeNode);
        }
        return i;
    }

    public boolean getAllowsChildren() { return !isLeaf(); }

    public Enumeration children() {
        // Fetching each child through getChildAt builds every child node, and each of those loads
        // its own child property list.
        Vector l = new Vector();
        for(int i=0; i<getChildCount(); i++) l.add(getChildAt(i));
        return l.elements();
    }

    public String toString() { return getTitle(); }

    // ------  PropertyNode methods  ------

    public Class getLiteralClass(OntClass oc) {
        
        TypeMapper tm = TypeMapper.getInstance();
        
        RDFDatatype dt = tm.getTypeByName(oc.getURI());
        if (null != dt) return dt.getJavaClass();
        return null;
    }
    
    public boolean isFirst() {
        // The root counts as first; other nodes are first at index 0 in their parent.
        if ( parent!=null && parent.getIndex(this) != 0)
            return false;
        return true;
    }

    public boolean isLast() {
        // The root counts as last; a child is last when it holds the parent's final index, e.g.
        // index 2 of 3 children.
        if (parent==null) {
            return true;
        }
        else if (0!=parent.getChildCount()
             && parent.getChildCount()==parent.getIndex(this)+1) {
            return true;
        }
        return false;
    }

    public void moveUp() {
        // Needs a parent. Moving up from index 0 targets -1, which moveChild ignores, so nothing
        // changes and no event fires.
        int i = parent.getIndex(this) - 1;
        parent.moveChild(this,i);
    }

    public void moveDown() {
        // Moving down from the last slot targets the list size, which moveChild also ignores.
        int i = parent.getIndex(this) + 1;
        parent.moveChild(this,i);
    }

    public void moveChild(DefaultPropertyNode child, int index) {
        // The target is computed before removal and still lands correctly: with [A,B,C], moving B
        // down targets 2, removal leaves [A,C] and insertion gives [A,C,B].
        if (index>=0 && index<children.size()) {
            children.remove(child);
            children.add(index,child);
            fireStateChanged();
        }
    }

    public Color getChildColor() { return this.childColor; }

    public Color getColor() { 
        // Children of one parent share the parent's childColor; the root is gray.
        if (null==parent) return Color.gray;
        else return parent.getChildColor();
    }

    public void setColor(Color c) { 
        // Changes the colour of this node's children, not its own, since getColor reads the
        // parent's childColor.
        childColor = c; fireStateChanged(); 
    }

    public TreePath[] getSelectionPaths() {
        // An unselected node yields no paths even if some of its descendants are selected.
        if (!isSelected()) return new TreePath[0];
        LinkedList treePaths = new LinkedList();
        // Paths start at this node, not the tree root: for selected R with selected leaf A and
        // selected branch B holding selected C, the result is [R], [R,A], [R,B], [R,B,C].
        treePaths.add(new TreePath(this));
        getSelectionPaths(treePaths);
        return (TreePath[]) treePaths.toArray(new TreePath[0]);
    }

    private void getSelectionPaths(LinkedList treePaths) {
        // The last path added is this node's own, so each child's path extends it.
        TreePath parentPath = (TreePath) treePaths.getLast();
        Enumeration children = children();
        while(children.hasMoreElements()) {
            DefaultPropertyNode child = (DefaultPropertyNode) children.nextElement();
            // An unselected child hides its whole subtree from the result.
            if (!child.isSelected()) continue;
            treePaths.add(parentPath.pathByAddingChild(child));
            if (child.isLeaf()) continue;
            else child.getSelectionPaths(treePaths);
        }
    }
    
    
    // ------  State listener delegate methods  ------

    public void addStateListener(DSTreeNodeStateListener l) {
        listenerList.add(DSTreeNodeStateListener.class,l);
    }

    public void removeStateListener(DSTreeNodeStateListener l) {
        listenerList.remove(DSTreeNodeStateListener.class,l);
    }

    public DSTreeNodeStateListener[] getStateListeners() {
        return listenerList.getListeners(DSTreeNodeStateListener.class);
    }    

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    public void fireStateChanged() {
        DSTreeNodeStateListener[] listeners = getStateListeners();
        // This node's listeners get a path holding only this node; ancestors then get longer
        // paths.
        for (int i=0; i<listeners.length; i++) listeners[i].stateChanged(new TreePath(this));

        LinkedList path = new LinkedList();
        path.add(this);
        if (parent!=null) parent.fireChildStateChanged(path);
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  
     * @see EventListenerList
     */
    private void fireChildStateChanged(LinkedList path) {
        // Each ancestor prepends itself to the shared list before notifying, so for C under B
        // under R, B's listeners get [B,C] and R's get [R,B,C].
        path.addFirst(this);
        DSTreeNodeStateListener[] listeners = getStateListeners();
        for (int i=0; i<listeners.length; i++) listeners[i].stateChanged(new TreePath(path.toArray()));
        if (parent!=null) parent.fireChildStateChanged(path);
    }

    public boolean isOneToOne() {
        return isOneToOne;
    }

    public boolean isURIref() {
        return isURIref;
    }

    public boolean isLeaf() {
        // Leaf status comes only from the RDFTabular Literal type checked in the constructor; the
        // root is never a leaf.
        return isLiteral;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public void setConstraint(Constraint c) {
        constraint = c;
        fireStateChanged();
    }

    public boolean isGrouped() {
        return grouped;
    }

    public void setGrouped(boolean b) {
        // Unlike setSelected, setColor or setConstraint, this sends no state event.
        grouped = b;
    }

    public PropertyPeer getPropertyPeer() {
        return null;
    }

    public ClassPeer getRangePeer() {
        return null;
    }

    public boolean isMultiset() {
        return false;
    }

    public Integer getLimit() {
        return null;
    }

    public void setLimit(Integer c) {
    }

    public boolean hasConstraint() {
        return false;
    }

    public void removeConstraint() {
    }
    
    public List getActions(Component parent) {
        return null;
    }
}
