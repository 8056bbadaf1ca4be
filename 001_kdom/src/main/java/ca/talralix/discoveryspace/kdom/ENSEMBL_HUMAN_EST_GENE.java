/*
 * Specializes the EST gene type for human records, declaring its own FIELD_ACCESSION that hides
 * ENSEMBL's and gives it a human gene-view URL template.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class ENSEMBL_HUMAN_EST_GENE extends
		ENSEMBL_EST_GENE {
	/**
	 * Constructor for the ENSEMBL_HUMAN_EST_GENE object
	 */
	public ENSEMBL_HUMAN_EST_GENE(  ) {
		super();
		}

	public ENSEMBL_HUMAN_EST_GENE(  Object accession )
		throws BiologicalDuplicateException
	{
		super( accession );
	}

	/**
	 * Static initializers run in textual order, so this clone exists before the block below sets
	 * its URL.
	 */
	public static final BiologicalField FIELD_ACCESSION =
		(BiologicalField)ENSEMBL.FIELD_ACCESSION.clone(  );
	static {
		FIELD_ACCESSION.setURL( "http://www.ensembl.org/Homo_sapiens/geneview?gene=@FIELD_ACCESSION@" );
		}
	
	public String identity(  ) 
	{
		return "Ensembl Human EST Gene";
		}
	}
