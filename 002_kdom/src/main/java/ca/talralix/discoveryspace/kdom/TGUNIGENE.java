/*
 * A Unigene entry type for one organism that pins two properties to constants instead of stored
 * values.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class TGUNIGENE
    extends UNIGENE
{

  /**
  *  Normal Constructor.
  */

    public TGUNIGENE() {
        super();
    }

    public TGUNIGENE(Object accession)
    throws BiologicalDuplicateException
    {
        super(accession);
    }
    public String identity() {
        return "Toxoplasma gondii Unigene";
    }

    /**
    * Taxonomy ID.
    *
    *
    */
    public static final Integer TAXID = new Integer(5811);
    /**
     * FIELD_WEBID always yields "Tg" and FIELD_TAXID yields TAXID (5811). Every other field is
     * answered by the inherited lookup.
     */
    public Object getProperty(final BiologicalField field) {
        if (field.equals(FIELD_WEBID)) {
            return "Tg";
        } else if (field.equals(FIELD_TAXID)) {
            return TAXID;
        } else {
            return super.getProperty(field);
        }
    }

}
