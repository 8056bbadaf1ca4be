/*
 * Cow flavour of a UNIGENE record. The web identifier field always reads "Bt" and the taxonomic
 * identifier field reads TAXID, whatever the parent stores; every other field is looked up by
 * UNIGENE.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class BTUNIGENE extends UNIGENE {

    public BTUNIGENE() { super(); }

    public BTUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }

    public String identity() { return "Cow Unigene"; }

    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(9913);


    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "Bt";
	
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }


}
