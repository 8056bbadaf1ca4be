/*
 * Label, comment and small and large icons, shared by DataType and Function.
 */
package ca.talralix.genex.rdf.query;

import javax.swing.ImageIcon;

public interface Displayable {

    public String getLabel();

    public String getComment();

    public ImageIcon getSmallIcon();

    public ImageIcon getLargeIcon();
}
