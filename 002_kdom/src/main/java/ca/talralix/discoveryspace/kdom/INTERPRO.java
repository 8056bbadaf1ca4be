/*
 * Describes InterPro entries as a kind of functional domain. The class initializer defines the
 * entry's extra fields, one related-link definition per database it can point to, the two keyword
 * searches it adds, and the description and source resources. getActions then appends those
 * searches to whatever the parent offers. All these statics are set once the class is initialized,
 * before any instance can use them.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLinkDefinition;

public class INTERPRO extends FunctionalDomain
	{
	public String identity()
		{
		return "InterPro";
		}

	public INTERPRO()
		{
		}

	public INTERPRO(Object accession) throws BiologicalDuplicateException
		{
		super(accession);
		}

	/**
	 * Builds a new array on each call, with the parent's actions first and this class's two
	 * searches after them. For example, if super.getActions() returns three actions, the result
	 * has five, with the type search at index 3 and the classification search at index 4.
	 * super.getActions() must not return null, since its length is read.
	 */
	public BiologicalAction[] getActions()
		{
		BiologicalAction[] superac = super.getActions();
		BiologicalAction[] newac = new BiologicalAction[superac.length + __ACTIONS.length];
		System.arraycopy(superac, 0, newac, 0, superac.length);
		System.arraycopy(__ACTIONS, 0, newac, superac.length, __ACTIONS.length);
		return newac;
		}

	public static final BiologicalField FIELD_ACCESSION;
	public final static BiologicalField FIELD_TYPE;
	public final static BiologicalField FIELD_PROTEIN_COUNT;
	public final static BiologicalField FIELD_CLASSIFICATION;
	/**
	 * Each link definition pairs the RelatedLink class with a data class in this package, both
	 * given as fully qualified names.
	 */
	public final static BiologicalLinkDefinition LINK_GO;
	public final static BiologicalLinkDefinition LINK_MEDLINE;
	public final static BiologicalLinkDefinition LINK_PFAM;
	public final static BiologicalLinkDefinition LINK_SWISSPROT;
	public final static BiologicalLinkDefinition LINK_TREMBL;
	public final static BiologicalLinkDefinition LINK_BLOCKS;
	public final static BiologicalLinkDefinition LINK_CAZY;
	public final static BiologicalLinkDefinition LINK_EC;
	public final static BiologicalLinkDefinition LINK_PDOC;
	public final static BiologicalLinkDefinition LINK_PREFILE;
	public final static BiologicalLinkDefinition LINK_PRINTS;
	public final static BiologicalLinkDefinition LINK_PRODOM;
	public final static BiologicalLinkDefinition LINK_PROFILE;
	public final static BiologicalLinkDefinition LINK_PROSITE;
	public final static BiologicalLinkDefinition LINK_PROSITEDOC;
	public final static BiologicalLinkDefinition LINK_QDOC;
	public final static BiologicalLinkDefinition LINK_SMART;
	public final static BiologicalLinkDefinition LINK_TRANSPORT;

	static
		{
		FIELD_ACCESSION = (BiologicalField)FunctionalDomain.FIELD_ACCESSION.clone();
		FIELD_ACCESSION.setURL("http://www.ebi.ac.uk/interpro/DisplayIproEntry?ac=@FIELD_ACCESSION@");
		FIELD_TYPE = BiologicalField.createField("Entry Type", String.class,
				"The type (i.e. domain, family, etc.) of entry.", false);
		FIELD_PROTEIN_COUNT = BiologicalField.createField("Number of Matching Proteins", Number.class,
				"The number of proteins found to correspond to this entry.", false);
		// This overload takes no description, unlike the two fields above.
		FIELD_CLASSIFICATION = BiologicalField.createField("Protein Classification", String.class, false);

		// The class names are plain strings, so renaming or moving any of these classes is not
		// caught by the compiler and must be updated here by hand.
		LINK_GO = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.GO");
		LINK_MEDLINE = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.MEDLINE");
		LINK_PFAM = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PFAM");
		LINK_SWISSPROT = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.SWISSPROT");
		LINK_TREMBL = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.TREMBL");
		LINK_BLOCKS = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.BLOCKS");
		LINK_CAZY = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.CAZY");
		LINK_EC = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.EC");
		LINK_PDOC = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PDOC");
		LINK_PREFILE = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PREFILE");
		LINK_PRINTS = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PRINTS");
		LINK_PRODOM = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PRODOM");
		LINK_PROFILE = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PROFILE");
		LINK_PROSITE = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PROSITE");
		LINK_PROSITEDOC = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.PROSITEDOC");
		LINK_QDOC = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.QDOC");
		LINK_SMART = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.SMART");
		LINK_TRANSPORT = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.RelatedLink",
				"ca.talralix.discoveryspace.kdom.TRANSPORT");

		// Assigns a field declared after this block. Because that declaration has no initializer,
		// nothing resets the array after this line; adding one there would overwrite it once this
		// block finishes.
		__ACTIONS = new BiologicalAction[]{KeywordSearchAction.createAction(FIELD_TYPE),
				KeywordSearchAction.createAction(FIELD_CLASSIFICATION)};

		// Stored against the class, not an instance, under the DESCRIPTION and SOURCE keys.
		BiologicalData.putResource(INTERPRO.class, "DESCRIPTION",
				"Database of protein families, domains and functional sites.");
		BiologicalData.putResource(INTERPRO.class, "SOURCE",
				"European Bioinformatics Institute (EMBL-EBI)");
		}

	/**
	 * Holds only INTERPRO's own searches; getActions combines them with the parent's on each call.
	 */
	private static BiologicalAction[] __ACTIONS;
	}
