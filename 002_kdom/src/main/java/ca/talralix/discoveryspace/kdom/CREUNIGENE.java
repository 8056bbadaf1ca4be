/*
 * Chlamydomonas reinhardtii flavour of a UNIGENE record. Lookups of the web identifier field
 * return "Cre" and of the taxonomic identifier field return TAXID, while all other field lookups
 * fall through to UNIGENE.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class CREUNIGENE extends UNIGENE {

    public CREUNIGENE() { super(); }

    public CREUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }

    
    public String identity() { return "Chlamydomonas reinhardtii Unigene"; }
    
    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(3055);


    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "Cre";
	
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }


}
