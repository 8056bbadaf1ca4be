/*
 * Contract for a query-tree node bound to an ontology property, exposing its labels, constraint,
 * row limit, grouping, the property and its range class peer, and the UI actions it offers.
 */
package ca.talralix.genex.rdf.proto;

import ca.talralix.genex.rdf.model2.ClassPeer;
import ca.talralix.genex.rdf.model2.PropertyPeer;

import com.hp.hpl.jena.ontology.OntProperty;

import java.awt.Component;
import java.util.List;

public interface PropertyNode extends DSTreeNode {

  public String getTitle();

  public String getDescription();

  public boolean hasConstraint();

  public Constraint getConstraint();

  public void setConstraint(Constraint c);

  public Integer getLimit();

  public void setLimit(Integer t);

  public boolean isDefault();

  public OntProperty getProperty();

  public PropertyPeer getPropertyPeer();

  /**
   * PredicateNodeImpl.buildRequest uses this range class's URI as the table source.
   */
  public ClassPeer getRangePeer();

  public Class getLiteralClass();

  public boolean isOneToOne();

  public boolean isURIref();

  public boolean isGrouped();

  public void setGrouped(boolean b);

  public boolean isMultiset();

  List getActions(Component cpnt);
}
