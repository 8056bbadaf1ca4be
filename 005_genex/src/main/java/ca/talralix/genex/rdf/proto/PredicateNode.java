package ca.talralix.genex.rdf.proto;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.Resource;

import java.util.Vector;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * All nodes in a predicate clause must implement this interface. This
 * interface is an element of the Composite design pattern for the
 * Swing User Interface.
 *
 */
public interface PredicateNode extends MutableTreeNode
{
   /**
    * Return a short, textual description of the node.
    * 
    * @return a short, textual description of the node.
    */
   public String toString();
   
   /**
    * Return a String name for the node.
    * 
    * @return a String name for the node.
    */
   public String getName();
   
   /**
    * Set the name of the node.
    * 
    * @param name the name of the node.
    */
   public void setName(String name);
   
   /**
    * Returns a predicate vector description of the node.
    * 
    * @return a predicate vector description of the node.
    */
   public Vector getPredicate();

   /**
    * Returns the TreeModel for the tree.
    * 
    * @return the TreeModel for the tree.
    */
   public TreeModel getModel();
   
   /**
    * Returns the type for the node.
    * 
    * @return the type for the node.
    */
   public int getType();
   
   /**
    * Set the type for the node.
    * 
    * @param type the type for the node.
    */
   public void setType(int type);

   public void removeNodeFromParent(MutableTreeNode node);

   /**
    * Reports whether this node may take candidateType given its current state, for example its
    * child count.
    */
   public boolean isValidState( int candidateType );

   /**
    * Build the request for getting back materials from the
    * database.
    */
   public Model buildRequest( PropertyNode child );

   /**
    * Builds this node's resource in the given model and returns it; logical nodes call this on
    * each child to build the nested request.
    */
   public Resource getRDFRes(Model model);
   
   /**
    * Reports whether this node is the top of the predicate tree.
    */
   public boolean isRoot();

}
