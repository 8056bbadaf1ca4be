/*
 * Human UniGene variant that reports its own web identifier and TAXID, and leaves every other
 * property, including UNIGENE's accession field, to the parent.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;

public class HSUNIGENE extends UNIGENE
	{
	public String identity()
		{
		return "Human Unigene";
		}

	public HSUNIGENE()
		{
		}

	public HSUNIGENE(Object accession) throws BiologicalDuplicateException
		{
		super(accession);
		}

	public final static Integer TAXID = new Integer(9606);

	/**
	 * type must not be null, since equals is called on it.
	 */
	public Object getProperty(BiologicalField type)
		{
		if (type.equals(FIELD_WEBID))
			{
			return "Hs";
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
