/*
 * Abstract Swing tree node for building a search predicate, holding a link to its DefaultTreeModel
 * and a numbered default name. getPredicate turns the subtree into nested Vectors: this node's
 * value first, then one nested Vector per child. buildRequest puts the resource from getRDFRes
 * into a new Jena model as a search request for the root property's range, prints it to standard
 * output and returns it.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.vocabulary.RDFSearch;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.vocabulary.RDF;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

abstract class PredicateNodeImpl extends DefaultMutableTreeNode
	implements PredicateNode
{

	DefaultTreeModel model;

	/**
	 * The name field is initialised before this body runs, so it uses the count from before the
	 * increment: the first node built is "(node 0)" and the next is "(node 1)".
	 */
	PredicateNodeImpl(DefaultTreeModel m) {
		super();
		nodeCount ++;
		model = m;
	}

	public int type = 0;

	static String[] textValues = new String[0];

	/**
	 * Every state is accepted here.
	 */
	public boolean isValidState(int state)
	{
		return true;
	}

	public String toString() {
		return " ";
	}
	
	boolean isRoot = false;

	protected static int nodeCount = 0;

	protected String name =
		"(node " + Integer.toString(nodeCount) + ")";

	protected boolean isDefaultName = true;

	public String getName() { return name; }

	/**
	 * isDefaultName becomes false even when the new name equals the current one.
	 */
	public void setName(String name) {
		isDefaultName = false;
		if ( ! this.name.equals(name))
			this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public TreeModel getModel()  { return model; }

	public abstract Object getValue();

	/**
	 * For a node with value v and two leaf children with values a and b, the result is [v, [a],
	 * [b]].
	 */
	public Vector getPredicate() {
		Vector predicateValues = new Vector();
		predicateValues.add(getValue());
		for (int i=0; i<getChildCount(); i++) {
			PredicateNode nextChild = (PredicateNode)getChildAt(i);
			predicateValues.add(nextChild.getPredicate());
		}
		return predicateValues;
	}

	public void removeNodeFromParent(MutableTreeNode node) {
		this.model.removeNodeFromParent(node);
	}

	public Model buildRequest (PropertyNode rootNode)
	{
		// This local model is a new RDF model and hides the Swing tree model field of the same
		// name.
		Model model = ModelFactory.createDefaultModel();
		Resource res = model.createResource();
		res.addProperty(RDF.type, RDFSearch.RDFSearch);
		res.addProperty(RDFSearch.type, rootNode.getProperty().getRange());
		res.addProperty(RDFSearch.predicate, getRDFRes(model));
		model.write(System.out);
    
		return model;
	}

}
