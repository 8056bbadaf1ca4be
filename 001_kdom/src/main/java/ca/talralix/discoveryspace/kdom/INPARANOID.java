package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLinkDefinition;

/**
 * Business object for representing InParanoid ortholog entries.
 **/

public class INPARANOID extends Gene {
	//
	// Static members
	//

	/**
	 * The accession identifier to uniquely reference this <CODE>INPARANOID</CODE> instance.
	 **/

	public static final BiologicalField FIELD_ACCESSION = (BiologicalField)Gene.FIELD_ACCESSION.clone();

	/**
	 * Both definitions use the same link type and the same target class. Only the label text tells
	 * them apart.
	 */
	public static final BiologicalLinkDefinition LINK_SWISSPROT1 = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.EquivalentLink", "ca.talralix.discoveryspace.kdom.SWISSPROT", " by id");

	public static final BiologicalLinkDefinition LINK_SWISSPROT2 = BiologicalLinkDefinition.createDefinition("ca.talralix.kdom.EquivalentLink", "ca.talralix.discoveryspace.kdom.SWISSPROT", " by accession");

	/**
	 * Lists the actions associated with <CODE>INPARANOID</CODE> objects.
	 **/

	private static BiologicalAction[] __ACTIONS;

	static {
		// The URL is set on the field object obtained by cloning Gene.FIELD_ACCESSION.
		FIELD_ACCESSION.setURL("http://inparanoid.cgb.ki.se/");
		// This array is empty, so getActions returns exactly the inherited actions, in a fresh
		// array.
		__ACTIONS = new BiologicalAction[] {
		};

		BiologicalData.putResource(INPARANOID.class, "DESCRIPTION", "Database of pairwise orthologs");
		BiologicalData.putResource(INPARANOID.class, "SOURCE", "http://inparanoid.cgb.ki.se/");
	}


	//
	// Business logic
	//

	/**
	 * <FONT COLOR="#FF0000"><B>DO NOT USE THIS CONSTRUCTOR!</B></FONT>
	 **/

	public INPARANOID() {
		super();
	}

	/**
	 * Constructs a new <CODE>INPARANOID</CODE> object with the specified
	 * accession identifier.
	 *
	 * @param accession  the accession identifier to uniquely represent this object.
	 * @throws BiologicalDuplicateException  if an object with the current accession identifier already exists.
	 **/

	public INPARANOID(Object accession) throws BiologicalDuplicateException {
		super(accession);
	}

	/**
	 * Gives the text representation of <CODE>INPARANOID</CODE> object identity.
	 *
	 * @return the identity of the object ("InParanoid").
	 **/

	public String identity() {
		return "InParanoid";
	}

	/**
	 * Returns a list of the actions that can be performed on <CODE>INPARANOID</CODE> records.
	 *
	 * @return the list of actions which can be performed on this object.
	 **/

	public BiologicalAction[] getActions() {
		// Builds a new array on each call, with inherited actions first and this class's own
		// after. While __ACTIONS is empty, the result is a copy of Gene's list.
		BiologicalAction[] ancestor = super.getActions();
		BiologicalAction[] actions  = new BiologicalAction[ancestor.length + __ACTIONS.length];

		System.arraycopy(ancestor, 0, actions, 0, ancestor.length);
		System.arraycopy(__ACTIONS, 0, actions, ancestor.length, __ACTIONS.length);

		return actions;
	}
}
