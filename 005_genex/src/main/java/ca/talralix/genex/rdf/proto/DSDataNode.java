package ca.talralix.genex.rdf.proto;

/**
 * Defines a data node. A data node contains the value of a data instance
 * property
 */
public interface DSDataNode extends DSTreeNode {

   //~--- get methods ---------------------------------------------------------

   public boolean isLeafBranch();

   public boolean isEntityBranch();

   public boolean isEntity();

   public Object getData();

   public String getName();

   public PropertyNode getPropertyNode();
}
