/*
 * Combo box model whose string form is the selected item's text, or empty.
 */
package ca.talralix.genex.rdf.model;

import javax.swing.DefaultComboBoxModel;

public class DSEComboBoxModel extends DefaultComboBoxModel
{
   public String toString()
   {
      return (null == getSelectedItem() ?
         "" : getSelectedItem().toString());
   }
}
