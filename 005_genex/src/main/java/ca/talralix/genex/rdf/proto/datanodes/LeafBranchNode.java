/*
 * Branch node that gathers LeafNode values for one property. As in EntityBranchNode, only the
 * first leaf added is marked current.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.ArrayList;

public class LeafBranchNode
	extends AbstractDSDataNode
{

	public LeafBranchNode (AbstractDSDataNode parent, PropertyNode pn) {
		super(parent, pn, new ArrayList());
	}

	public boolean isLeafBranch() {
		return true;
	}
  
	public void addChild (LeafNode ln) {
		if (children.isEmpty()) {
			children.add(ln);
			ln.setCurrent(true);
		} else
			children.add(ln);
	}
}
