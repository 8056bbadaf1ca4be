/*
 * Base for nodes of a Swing query tree that can turn a subtree into nested vectors or into an RDF
 * table request. getPredicate walks the subtree depth first, pairing each node's value with its
 * children's predicates, and removals go through the shared tree model.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.ds.vocab.RDFTQ;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

abstract class PredicateNodeImpl
    extends DefaultMutableTreeNode implements PredicateNode {

  public int type = 0;
  static String[] textValues = new String[0];
  DefaultTreeModel model;
  boolean isRoot = false;
  protected static int nodeCount = 0;
  /**
   * Field initializers run before the constructor body increments nodeCount, so the first node
   * created is named "(node 0)" and the second "(node 1)".
   */
  protected String name = "(node "+Integer.toString(nodeCount)+")";
  protected boolean isDefaultName = true;

  PredicateNodeImpl(DefaultTreeModel model) {
    super();
    nodeCount++;
    this.model = model;
  }

  public String getName() {
    return name;
  }

  public void setName(String newName) {
    isDefaultName = false;
    if (!name.equals(newName))
      name = newName;
  }

  public void setType(int newType) {
    type = newType;
  }

  public int getType() {
    return type;
  }

  public boolean isValidState(int candidateType) {
    return true;
  }

  public String toString() {
    return " ";
  }

  public TreeModel getModel() {
    return model;
  }

  public abstract Object getValue();

  /**
   * A node with value v and two leaf children a and b yields [v, [a], [b]].
   */
  public Vector getPredicate() {
    Vector predicateValues = new Vector();
    predicateValues.add(getValue());
    for (int i=0; i<getChildCount(); i++) {
      PredicateNode child = (PredicateNode) getChildAt(i);
    predicateValues.add(child.getPredicate());
    }
    return predicateValues;
  }

  public void removeNodeFromParent(MutableTreeNode node) {
    model.removeNodeFromParent(node);
  }

  @SuppressWarnings("empty-statement")
  public Model buildRequest(PropertyNode rootNode) {
    //construct query from query tree
    Model model = ModelFactory.createDefaultModel();
    Resource res = model.createResource();
    res.addProperty(RDF.type, RDFTQ.Table);
    // The table's source is the class the root node ranges over.
    res.addProperty(RDFTQ.from, model.createResource(rootNode.getRangePeer().getURI()));
    // The where clause is the resource getRDFRes builds in this same model, and the request is
    // printed to standard output before it is returned.
    res.addProperty(RDFTQ.where, getRDFRes(model));
    model.write(System.out);
    return model;
  }
}
