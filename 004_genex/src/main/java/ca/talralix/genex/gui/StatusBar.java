package ca.talralix.genex.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

/**
 * A label used as a status bar that updates itself on property changes.
 */
abstract class StatusBar extends JLabel implements PropertyChangeListener {

  /**
   * Called when a property change occurs that this StatusBar is listening for.
   */
  public abstract void propertyChange(PropertyChangeEvent evt);

  /**
   * Creates the status bar with a blank label.
   */
  public StatusBar() {
    // A single space rather than empty text keeps the label's preferred height non-zero before any
    // status arrives.
    super(" ");    
  }
  
}
