/*
 * A Unigene entry type for one organism that pins two properties to constants instead of stored
 * values.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class TAUNIGENE
    extends UNIGENE
{

  /**
  *  Normal Constructor.
  */

    public TAUNIGENE() {
        super();
    }

    public TAUNIGENE(Object accession)
    throws BiologicalDuplicateException
    {
        super(accession);
    }
    public String identity() {
        return "Wheat Unigene";
    }

    /**
    * Taxonomy ID.
    *
    *
    */
    public static final Integer TAXID = new Integer(4565);
    /**
     * FIELD_WEBID always yields "Ta" and FIELD_TAXID yields TAXID (4565). Every other field goes
     * to the inherited lookup.
     */
    public Object getProperty(final BiologicalField field) {
        if (field.equals(FIELD_WEBID)) {
            return "Ta";
        } else if (field.equals(FIELD_TAXID)) {
            return TAXID;
        } else {
            return super.getProperty(field);
        }
    }

}
