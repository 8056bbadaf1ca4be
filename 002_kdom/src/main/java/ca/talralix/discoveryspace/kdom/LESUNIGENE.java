/*
 * Tomato UniGene variant that returns its own web identifier and TAXID for those two fields and
 * passes every other field to UNIGENE. It clones the accession field to give it its own link
 * template.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class LESUNIGENE extends UNIGENE
	{
	public String identity()
		{
		return "Tomato Unigene";
		}

	public LESUNIGENE()
		{
		}

	public LESUNIGENE(Object accession) throws BiologicalDuplicateException
		{
		super(accession);
		}

	public final static BiologicalField FIELD_ACCESSION;
	public final static Integer TAXID;

	static
		{
		FIELD_ACCESSION = (BiologicalField)UNIGENE.FIELD_ACCESSION.clone();
		FIELD_ACCESSION
				.setURL("http://www.ncbi.nlm.nih.gov/UniGene/clust.cgi?ORG=Les&CID=@FIELD_ACCESSION@");
		TAXID = new Integer(4081);
		}

	/**
	 * Any field other than FIELD_WEBID and FIELD_TAXID goes to UNIGENE.getProperty.
	 */
	public Object getProperty(BiologicalField type)
		{
		if (type.equals(FIELD_WEBID))
			{
			return "Les";
			}
		else if (type.equals(FIELD_TAXID))
			{
			return TAXID;
			}
		else
			{
			return super.getProperty(type);
			}
		}
	}
