/*
 * Ciona intestinalis flavour of a UNIGENE record. It gives fixed answers, "Cin" for the web
 * identifier field and TAXID for the taxonomic identifier field, and delegates every other field
 * lookup to the UNIGENE parent.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class CINUNIGENE extends UNIGENE {

    public CINUNIGENE() { super(); }

    public CINUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }

    public String identity() { return "Ciona intestinalis Unigene"; }

    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(7719);


    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "Cin";
	
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }


}
