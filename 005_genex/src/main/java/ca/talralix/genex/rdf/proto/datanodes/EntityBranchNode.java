/*
 * Branch node that collects entity data nodes for one property. The first child added is marked
 * current through setCurrent(true), and later children are appended without changing any current
 * flag.
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.ArrayList;

public class EntityBranchNode
	extends AbstractDSDataNode
{

	public EntityBranchNode(AbstractDSDataNode parent, PropertyNode pn) {
		super(parent, pn, new ArrayList());
	}

	public boolean isEntityBranch() {
		return true;
	}
  
	/**
	 * Adding a child does not fire state events.
	 */
	public void addChild (DSDataNode en) {
		if (children.isEmpty()) {
			children.add(en);
			en.setCurrent(true);
		} else
			children.add(en);
	}
}
