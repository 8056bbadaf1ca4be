/*
 * Arabidopsis flavour of a UNIGENE record. The web identifier and taxonomic identifier fields get
 * fixed answers, all other lookups go to UNIGENE, and the class carries its own accession field
 * with a species-specific URL.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class ATUNIGENE extends UNIGENE {

    public ATUNIGENE() { super(); }

    public ATUNIGENE(Object accession_object) 
	throws BiologicalDuplicateException { super(accession_object); }

    public String identity() { return "Arabidopsis Unigene"; }

    /**
     * Cloned so that setting the URL below changes only this class's copy and leaves the UNIGENE
     * field as it was.
     */
    public static final BiologicalField FIELD_ACCESSION = (BiologicalField)UNIGENE.FIELD_ACCESSION.clone();
    static{
	FIELD_ACCESSION.setURL("http://www.ncbi.nlm.nih.gov/UniGene/clust.cgi?ORG=At&CID=@FIELD_ACCESSION@");
    }

    /**  
     *  <br>This object's NCBI Taxonomic Identifier (TaxID)
     */

    public static final Integer TAXID = new Integer(3702);


    public Object getProperty(BiologicalField property)
    {
	if(property.equals(FIELD_WEBID) )
	    return "At";
	else if(property.equals(FIELD_TAXID) )
	    return TAXID;

	else return super.getProperty(property);
    }

}
