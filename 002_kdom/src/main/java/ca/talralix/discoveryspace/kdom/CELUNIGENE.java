/*
 * Roundworm flavour of a UNIGENE record. The web identifier field answers "Cel" and the taxonomic
 * identifier field answers TAXID, ahead of anything the parent holds; any other field lookup is
 * handed to UNIGENE.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class CELUNIGENE extends UNIGENE {

    public CELUNIGENE() { super(); }

    public CELUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }
    
    public String identity() { return "Roundworm Unigene"; }

    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(6239);


    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "Cel";
	
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }


}
