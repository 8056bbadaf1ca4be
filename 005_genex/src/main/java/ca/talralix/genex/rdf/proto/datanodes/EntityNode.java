/*
 * Named entity node with a growable child list. Children can be appended, inserted or replaced by
 * index, and toString gives the property title then the name, for example "part: p1".
 */
package ca.talralix.genex.rdf.proto.datanodes;

import ca.talralix.genex.rdf.proto.DSDataNode;
import ca.talralix.genex.rdf.proto.PropertyNode;

import java.util.ArrayList;

public class EntityNode
	extends AbstractDSDataNode
{

	protected String name;

	public EntityNode(String nom, AbstractDSDataNode parent, PropertyNode pn) {
		super(parent, pn, new ArrayList());
		name = nom;
	}

	public boolean isEntity() {
		return true;
	}

	public String getName() {
		return name;
	}
  

	public void addChild (DSDataNode ch) {
		children.add(ch);
	}

	/**
	 * The index must be in 0..size, as List.add requires. None of the add or set methods fire
	 * state events.
	 */
	public void addChild(int index, DSDataNode ch) {
		children.add(index, ch);
	}

	/**
	 * The index must be in 0..size-1, as List.set requires.
	 */
	public void setChild(int index, DSDataNode ch) {
		children.set(index, ch);
	}

	public String toString() {
		return super.toString() + getName();
	}

}
