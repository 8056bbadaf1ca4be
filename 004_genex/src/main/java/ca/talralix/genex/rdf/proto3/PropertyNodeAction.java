package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.rdf.proto.PropertyNode;

import java.awt.Component;

import javax.swing.AbstractAction;

/** A class for actions performed on a PropertyNode  */
public abstract class PropertyNodeAction extends AbstractAction {
  protected PropertyNode propertyNode;
  protected Component parentComponent;

  public PropertyNodeAction() {
    super();
  }

  public PropertyNodeAction(String name) {
    super(name);
  }

  /**
   * Tests if this action is applicable to the specified PropertyNode.
   */
  public boolean isApplicable(PropertyNode pn) {
    // By default the action applies to every node; subclasses override this to restrict it.
    return true;
  }

  /**
   * Prepares the action with the specified PropertyNode and a parent Component.
   */
  public void setup(PropertyNode pn, Component parentComponent) {
    // Both fields stay null until this is called, so call it before the action runs.
    this.propertyNode = pn;
    this.parentComponent = parentComponent;
  }
}
