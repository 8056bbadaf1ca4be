package ca.talralix.genex.rdf.proto3;

import javax.swing.ComboBoxModel;
import javax.swing.tree.TreePath;

/**
 * Defines the ability to display a filter in a GUI.
 */
public interface Filter {
  /** Gets the tree path of this Filter. */
  public TreePath getTreePath();
  /** Sets the tree path for this Filter. */
  public void setTreePath(TreePath path);
  /** Gets the literals for this Filter. */
  public ComboBoxModel getLiterals();

  /** Gets the conditions applicable for this Filter. */
  public ComboBoxModel getConditions();

  /** Gets the value of this filter. */
  public Object getValue();

  /** Sets the value for this Filter. */
  public void setValue(Object value);

  /** Tests if this Filter is a 'NOT'. **/
  public boolean isNot();

  /** Sets the 'NOT' flag for this Filter. */
  public void setNot(boolean not);

  /**
   * Creates a copy of this filter.
   * Data constructed from this filter shall share the same memory address (e.g. Literal).
   * Hint: may be done through shallow copy.
   */
  public Filter cloneFilter();
}
