/*
 * Terminal node that carries one data object and is built with no child list, so it has zero
 * children and allows none. toString gives the title then the data, for example "size: 5", and
 * null data shows as "null".
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.PropertyNode;

public class LeafNode
	extends AbstractDSDataNode
{

	protected Object data;

	public LeafNode(AbstractDSDataNode parent, PropertyNode pn, Object data) {
		super(parent, pn);
		this.data = data;
	}

	public boolean isLeaf() {
		return true;
	}

	public Object getData() {
		return data;
	}
	
	public String toString() {
		return super.toString() + getData();
	}
}
