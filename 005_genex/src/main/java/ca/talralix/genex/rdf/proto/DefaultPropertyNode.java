package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.vocabulary.DiscoverySpace;
import ca.talralix.genex.rdf.vocabulary.RDFTabular;

import com.hp.hpl.jena.datatypes.RDFDatatype;
import com.hp.hpl.jena.datatypes.TypeMapper;
import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntProperty;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.event.EventListenerList;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * This Default implementation of {@link PropertyNode} offers the following 
 * most noteworthy features: 
 * <ol>
 * <li> This class lazily completes its internal {@link #children}. Therefore, 
 * when creating a DefaultPropertyNode for an OntClass, this class immediately 
 * seeds the children with the raw properties of the corresponding OntClass. Then,
 * when getChild(n) is called the DefaultPropertyNode will change the nth 
 * element of children to be a DefaultPropertyNode for the corresponding 
 * property. 
 * <li> In order to preserve metadata about the Schema of the model which is
 * being queried, this class marks child properties per the following 
 * conditions:
 *   <ol>
 *   <li> Accession - sort first
 *   <li> Title - Sort after accession properties and cannot be hidden
 *   <li> Hidden - never displayed to users
 *   <li> Default - displayed per preceding priority rules and selected
 *        </ol>
 * </ol>
 */
public class DefaultPropertyNode
   extends AbstractDSTreeNode
   implements PropertyNode
{
   protected static Logger logger =
      Logger.getLogger(DefaultPropertyNode.class.getName());

   //
   // Statics for Color rotator
   //

   private static int color_rotator = 0;

   private static final Color[] COLORS = {Color.ORANGE, Color.BLUE, Color.PINK, Color.GREEN,
           Color.MAGENTA, Color.YELLOW,Color.LIGHT_GRAY, Color.RED,
           Color.CYAN, Color.WHITE };

   //
   // Protected Methods
   //

   /**
    * Return the next color to use. This method will rotate through a limited
    * set of colors. 
    * 
    * @return the next color to use.
    * @see #COLORS
    */
   protected Color nextColor()
   {
      // The counter is static, so all nodes share one rotation through the ten colors and the
      // eleventh branch node created gets ORANGE again.
      return COLORS[(color_rotator++)%COLORS.length];
   }


   //
   // Private Members
   //

   private OntProperty property;   // Raw Ontology property

   private OntClass range;
   
   private DefaultPropertyNode parent;

   private Color childColor;
   
   private List children;  // Either OntProperty or DefaultPropertyNode

   private Class litClass;

   private boolean isSelected;

   private boolean isExpanded;

   private boolean isLiteral;    // Is this a leaf Node?

   private boolean isURIref;

   private boolean isOneToOne;

   private Constraint constraint; // could be NONE

   private final EventListenerList listenerList =
      new EventListenerList();


   //
   // Public Constructor
   //

   public DefaultPropertyNode(OntProperty op,
                              DefaultPropertyNode parent)
   {
      logger.info("Loading Property " + op.getURI());
      this.property = op;
      this.range =  op.getRange().asClass();
      this.parent = parent;
      
      if( null == this.parent )
      {
         //
         // Shadow node for OntClass - special case
         //

         isExpanded = true;     // never or display or trim
         isSelected = true;     // always included
         isLiteral = false;     // always a branch node
         isURIref = false;      // never a reference
         // The root seeds its children from the range class as raw OntProperty entries; getChildAt
         // turns each one into a node on first access.
         children = loadChildProperties( range ); // seed children
      }
      else
      {
         isExpanded = false;
         // Non-root nodes start selected only if their property has defaultProperty among its
         // direct or inherited super-properties.
         isSelected = isDefault( property );

         //
         // Determine if this is a Literal or NodeProperty
         //

         OntClass propClass = (OntClass)op.getRDFType().as(OntClass.class);
         if( !propClass.hasSuperClass( RDFTabular.TabularProperty ) )
         {
            throw new RuntimeException( "Property "+op.getURI()+
                                        " is not a TabularProperty as required." );
         }

         //
         // Determine if this is a OneToOne or OneToMany property
         //
         
         if( propClass.hasSuperClass( RDFTabular.OneToOne ))
         {
            isOneToOne = true;
         }
         else if( propClass.hasSuperClass( RDFTabular.OneToMany ))
         {
            isOneToOne = false;
         }
         else
         {
            throw new RuntimeException( "Property "+op.getURI()+
                                        " is not a OneToOne or OneToMany as required." );
         }
         
         // Literal nodes are leaves: children stays null, so getChildCount is 0, getChildAt
         // returns null and no childColor is drawn.
         if( propClass.hasSuperClass( RDFTabular.Literal ))
         {
            isLiteral = true;
            // The Java class comes from the range URI through the Jena TypeMapper, and a range
            // with no registered datatype aborts construction.
            litClass = getLiteralClass( range );

            if( null == litClass )
            {
               throw new RuntimeException( "A TypeMapper could not be found "+
                                           "for Class "+range.getURI() );
            }
         }
         else
         {
            if( propClass.hasSuperClass( RDFTabular.URIref ))
            {
               isURIref = true;
            }
            else if( propClass.hasSuperClass( RDFTabular.Blank ))
            {
               isURIref = false;
            }
            else
            {
               throw new RuntimeException( "Property "+op.getURI()+
                                           " is not a Literal, "+
                                           " URIref or Blank as required." );
            }
            
            // preload this collection for sort order
            children = loadChildProperties( range );
            
            // Set the preferred color
            childColor = nextColor();            
         }
      }
   }

   //
   // PropertyNode Interface
   //

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getTitle() */
   public String getTitle()
   {
      return property.getLabel( null );
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getDescription() */
   public String getDescription()
   {
      return property.getComment( null );
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isDefault() */
   public boolean isDefault()
   {
      if( null == parent )
         return true;   // Special case for root node
      
      return isDefault( property );
   }
   
   private ArrayList loadChildProperties( OntClass range )
   {
      ArrayList leafs = new ArrayList(); // Literal Properties
      ArrayList nonLeafs = new ArrayList();  // NodeProperties
      // Sort order of literals: accessions always go to index 0, so a later accession precedes an
      // earlier one. Titles go right after all accessions and earlier titles. Defaults go at
      // leafIndex+1, capped at the list size. Hidden literals are dropped, and non-literal
      // properties follow all literals in declaration order. Example: A(accession), T(title),
      // D(default), P(plain), D2(default) gives [A,T], then D at min(3,2)=2, then P at the end,
      // then D2 at min(3,4)=3, so the result is [A,T,D,D2,P].
      int leafIndex = 0;            // Number of accession and title properties at the front of leafs
      ExtendedIterator ei =
         range.listDeclaredProperties();

      while( ei.hasNext() )
      {
         OntProperty p = (OntProperty)ei.next();
         OntClass c = (OntClass)p.getRDFType().as(OntClass.class);

         // Unlike the constructor, which throws for such properties, this only logs and skips
         // them, so none of them ever reaches getChildAt.
         if( !c.hasSuperClass(RDFTabular.TabularProperty ))
         {
            // NOTE: Currently expecting only TabularProperties
            // From a Tabular Ontology.
            logger.warning( "Found Property of domain "+range.getURI()+
                            " which is not a TabularProperty: "+p.getURI() );
            continue;
         }

         if( c.hasSuperClass(RDFTabular.Literal))
         {
            if( isAccession(p) )
            {
               leafs.add(0,p);
               leafIndex++;
            }
            else if( isTitle(p ))
            {
               leafs.add(leafIndex,p);
               leafIndex++;
            }
            else if( isHidden(p) )
            {
               // skip over
            }
            else if( isDefault(p) )
            {
               if( 0 == leafIndex )
                  leafs.add(p);
               else
                  leafs.add(Math.min(leafIndex+1, leafs.size()),p);
            }
            else
               leafs.add(p);   // add to end
         }
         else
         {
            nonLeafs.add(p);
         }
      }
      
      leafs.addAll(nonLeafs);
      
      return leafs;
   }

   private boolean isDefault(OntProperty op)
   {
      return op.hasSuperProperty( DiscoverySpace.defaultProperty, false );
   }
      
   private boolean isAccession(OntProperty op)
   {
      return op.hasSuperProperty( DiscoverySpace.accession, false );
   }

   private boolean isTitle( OntProperty op  )
   {
      return op.hasSuperProperty( DiscoverySpace.title, false );
   }

   private boolean isHidden(OntProperty op  )
   {
      return op.hasSuperProperty( DiscoverySpace.hidden, false );
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isSelected() */
   public boolean isSelected()
   {
      return isSelected;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#setSelected(boolean) */
   public void setSelected(boolean b)
   {
      isSelected = b;
      fireStateChanged();
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isExpanded() */
   public boolean isExpanded()
   {
      // A leaf never reports itself expanded, even if the flag was set.
      return (!isLeaf() && isExpanded);
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#setExpanded(boolean) */
   public void setExpanded(boolean b)
   {
      if( !isLeaf() )
         isExpanded = b;
      
      // The event fires even when the node is a leaf and the flag was left unchanged.
      fireStateChanged();
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isSingular() */
   public boolean isSingular()
   {
      // all single properties are singular (for now)
      return true;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getLiteralClass() */
   public Class getLiteralClass()
   {
      return litClass;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getProperty() */
   public OntProperty getProperty()
   {
      return property;
   }

   //
   // Swing TreeNode
   //

   public TreeNode getChildAt(int i)
   {
      if( null == children )
         return null;

      TreeNode result = null;
      
      if( i >= 0 && i < children.size() )
      {
         Object o =  children.get(i);
         if( o instanceof DefaultPropertyNode )
         {
            result = (TreeNode)o;
         }
         else if( o instanceof OntProperty )
         {
            OntProperty p = (OntProperty)o;
            result = new DefaultPropertyNode( p, this );
            // Replacing the raw OntProperty in place means each child node is built once and the
            // same instance is returned later. getIndex and moveChild depend on this because they
            // look the child up with indexOf.
            children.set(i,result);
         }
         else
         {
            throw new RuntimeException("Expecting DefaultPropertyNode or "+
                                       "OntProperty. Found: "+o.getClass());
         }
      }

      return result;
   }

   public int getChildCount()
   {
      if( null == children )
         return 0;
       
      return children.size();
   }

   public TreeNode getParent()
   {
      return parent;
   }

   public int getIndex(TreeNode treeNode)
   {
      int i = -1;
      if( null != children )
      {
         i = children.indexOf(treeNode);
      }

      return i;
   }

   public boolean getAllowsChildren()
   {
      return isLeaf() == false;
   }

   /**
    * Building the enumeration materializes every remaining child node.
    */
   public Enumeration children()
   {
      Vector l = new Vector();
      for( int i = 0; i < getChildCount(); ++i )
      {
         l.add( getChildAt(i) );
      }

      return l.elements();
   }

   //
   // Public Utility Methods
   //

   public String toString()
   {
      return getTitle();
   }

   public Class getLiteralClass( OntClass oc )
   {
      TypeMapper tm = TypeMapper.getInstance();
      RDFDatatype dt = tm.getTypeByName(oc.getURI());
      if( null != dt )
         return dt.getJavaClass();

      return null;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isFirst() */
   public boolean isFirst()
   {
      // The root counts as both first and last. A child counts as first when it is at index 0 of
      // its parent.
      if( (parent != null) &&  parent.getIndex( this ) != 0 )
         return false;
      
      return true;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#isLast() */
   public boolean isLast()
   {
      if( parent == null)               // Special case
         return true;
      else if( 0 != parent.getChildCount() &&
               parent.getChildCount() == parent.getIndex(this)+1 )
         return true;
      else
         return false;
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#moveUp() */
   public void moveUp()
   {
      // Needs a parent, so only non-root nodes can move. Moving the first child up or the last
      // child down yields an index that moveChild rejects, so nothing changes and no event fires.
      int i = parent.getIndex(this) -1;
      parent.moveChild( this, i );      
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#moveDown() */
   public void moveDown()
   {
      int i = parent.getIndex(this) + 1;
      parent.moveChild( this, i );
   }

   public void moveChild( DefaultPropertyNode child, int index )
   {
      // An out-of-range index is ignored silently and fires no event.
      if( index >= 0 && index < children.size() )
      {
         children.remove(child);
         children.add(index, child );
         fireStateChanged();
      }
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getChildColor() */
   public Color getChildColor()
   {
      return childColor;
   }
   
   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getColor() */
   public Color getColor()
   {
      // The root has no parent color and shows gray.
      if( null == parent )
         return Color.gray;
      
      return parent.getChildColor();
   }

   public void setColor(Color c)
   {
      childColor = c;
      fireStateChanged();
   }

   /** @see ca.talralix.genex.rdf.proto.PropertyNode#getSelectionPaths() */
   public TreePath[] getSelectionPaths()
   {
      // An unselected node yields no paths. Below a selected node, an unselected child cuts off
      // its whole subtree, even if some descendants are selected.
      if( !isSelected() )
         return new TreePath[0];
      
      LinkedList treePaths = new LinkedList();
      
      treePaths.add( new TreePath( this ));

      getSelectionPaths( treePaths );

      // NOTE - may need to reverse list before converting to array
      
      return (TreePath[])treePaths.toArray(new TreePath[0]);
   }

   private void getSelectionPaths(LinkedList treePaths)
   {
      //
      // Go Depth, First
      //

      TreePath parentPath = (TreePath)treePaths.getLast();
      
      Enumeration children = children();
      while( children.hasMoreElements() )
      {
         DefaultPropertyNode child =
            (DefaultPropertyNode)children.nextElement();
         if( child.isSelected() )
         {
            treePaths.add( parentPath.pathByAddingChild(child));
            
            if( !child.isLeaf() )
            {
               child.getSelectionPaths(treePaths);
            }
         }
      }
   }

   //
   // PropertyNode Utility Methods
   //

   public void addStateListener(DSTreeNodeStateListener l)
   {
      listenerList.add(DSTreeNodeStateListener.class, l);
   }

   public void removeStateListener(DSTreeNodeStateListener l)
   {
      listenerList.remove(DSTreeNodeStateListener.class, l);
   }

   public DSTreeNodeStateListener[] getStateListeners()
   {
      return
         listenerList.getListeners(DSTreeNodeStateListener.class);
   }

   /**
    * Notifies this node's listeners with a one-element path, then each ancestor's listeners with
    * the path from that ancestor down to this node. For root R > A > B, a change on B gives B's
    * listeners [B], A's [A,B] and R's [R,A,B].
    */
   public void fireStateChanged()
   {
      DSTreeNodeStateListener[] listeners =
         getStateListeners();

      for( int i  = 0; i < listeners.length; ++i )
      {
         listeners[i].stateChanged(new TreePath(this));
      }

      LinkedList path = new LinkedList();
      path.add(this);
      
      if( parent != null )
         parent.fireChildStateChanged(path);
   }

   private void fireChildStateChanged(LinkedList path)
   {
      // The same list is reused while climbing, and each ancestor prepends itself before
      // notifying, so the path always starts at the node being notified.
      path.addFirst(this);
      
      DSTreeNodeStateListener[] listeners =
         getStateListeners();

      for( int i  = 0; i < listeners.length; ++i )
      {
         listeners[i].stateChanged(new TreePath(path.toArray()));
      }

      if( parent != null )
      {
         parent.fireChildStateChanged(path);
      }
   }

   public boolean isOneToOne()
   {
      return isOneToOne;
   }
   
   public boolean isURIref()
   {
      return isURIref;
   }
   
   public boolean isLeaf()
   {
      return isLiteral;
   }

   public Constraint getConstraint()
   {
      return constraint;
   }
   
   public void setConstraint(Constraint c)
   {
      constraint = c;
      fireStateChanged();
   }
}
