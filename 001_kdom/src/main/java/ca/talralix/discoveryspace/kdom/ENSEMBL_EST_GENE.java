/*
 * Defines an Ensembl EST gene data type under ENSEMBL, with a hierarchy link definition pointing
 * to ENSEMBL_EST_TRANSCRIPT objects and a fixed display label.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalLinkDefinition;

public class ENSEMBL_EST_GENE extends
		ENSEMBL 
{
	static
	{
		// Runs once when the class is initialized, passing this class to BiologicalData before any
		// instance is created.
		BiologicalData.registerDataAsBranch( ENSEMBL_EST_GENE.class );
		}
	
	/**
	 *	Hierarchy link to ENSEMBL_EST_TRANSCRIPT objects.
	 */
	public static final BiologicalLinkDefinition LINK_ENSEMBL_TRANSCRIPT =
		BiologicalLinkDefinition.createDefinition( "ca.talralix.kdom.HierarchyLink",
		    "ca.talralix.discoveryspace.kdom.ENSEMBL_EST_TRANSCRIPT" );

	
	/**
	 * Constructor for the ENSEMBL_EST_GENE object
	 */
	public ENSEMBL_EST_GENE(  ) 
	{
		super();
		}

	public ENSEMBL_EST_GENE(  Object accession ) 
		throws BiologicalDuplicateException
	{
		super( accession );
		}

  public String identity(  ) 
	{
		return "Ensembl EST Gene";
		}
	}
