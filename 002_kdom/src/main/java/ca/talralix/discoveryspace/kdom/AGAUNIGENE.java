/*
 * Mosquito flavour of a UNIGENE record. It answers the web identifier field with the fixed code
 * "Aga" and the taxonomic identifier field with TAXID, and hands every other field lookup to
 * UNIGENE.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class AGAUNIGENE extends UNIGENE {

    public AGAUNIGENE() { super(); }

    public AGAUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }
    
    public String identity() { return "Mosquito Unigene"; }

    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(7165);

    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "Aga";
	
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }
}
