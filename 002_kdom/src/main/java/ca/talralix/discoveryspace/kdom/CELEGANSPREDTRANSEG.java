/*
 * Gene record type for C. elegans predicted tag transcripts. It narrows the inherited accession
 * field to Integer, adds five string fields for tag details, and declares an equivalence link to
 * WORMBASE records. Each added field gets a keyword-search action, appended after the parent's
 * actions, and a description and source text are registered for the class when it loads.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLinkDefinition;

public class CELEGANSPREDTRANSEG extends Gene {

    public CELEGANSPREDTRANSEG() { super(); }

    public CELEGANSPREDTRANSEG(Object accession_object)
	throws BiologicalDuplicateException { super(accession_object); }

    public String identity() {
	return "C. elegans Predicted Transcripts";
    }

    /**
     * A clone, so switching the data type to Integer affects only this class and not
     * Gene.FIELD_ACCESSION.
     */
    public static final BiologicalField FIELD_ACCESSION = (BiologicalField)Gene.FIELD_ACCESSION.clone();
    static {
	FIELD_ACCESSION.setFieldDataType(Integer.class);
    }

    public static final BiologicalField FIELD_SEQUENCE =
	BiologicalField.
	createField(
	    "Tag sequence",
	    String.class,
	    false);

    public static final BiologicalField FIELD_POSITION =
	BiologicalField.
	createField(
	    "Position",
	    String.class,
	    false);

    public static final BiologicalField FIELD_RC
	= BiologicalField.
	createField(
	    "RC",
	    String.class,
	    false);

    public static final BiologicalField FIELD_ANTISENSE
	= BiologicalField.
	createField(
	    "Antisense",
	    String.class,
	    false);

    public static final BiologicalField FIELD_NEAR_INTERNAL_POLY_A
	= BiologicalField.
	createField(
	    "Near internal poly-A",
	    String.class,
	    false);
       
    /**
     * Link kind and target class are named by fully qualified class names, so a rename of either
     * class must be mirrored in these strings.
     */
    static public final BiologicalLinkDefinition LINK_WORMBASE =
	BiologicalLinkDefinition.createDefinition(
	    "ca.talralix.kdom.EquivalentLink",
	    "ca.talralix.discoveryspace.kdom.WORMBASE");

    private static BiologicalAction[] __ACTIONS={
	KeywordSearchAction.createAction(FIELD_SEQUENCE),
	KeywordSearchAction.createAction(FIELD_POSITION),
	KeywordSearchAction.createAction(FIELD_RC),
	KeywordSearchAction.createAction(FIELD_ANTISENSE),
	KeywordSearchAction.createAction(FIELD_NEAR_INTERNAL_POLY_A)
    };

    /**
     * Builds a new array on each call, with the parent's actions first and then the five keyword
     * searches in field order; with three inherited actions the result holds eight.
     */
    public BiologicalAction[] getActions()
    {
	BiologicalAction[] superAction=super.getActions();
	BiologicalAction[] action=new BiologicalAction[superAction.length+__ACTIONS.length];
	
	System.arraycopy(superAction, 0, action, 0, superAction.length);
	System.arraycopy(__ACTIONS, 0, action, superAction.length, __ACTIONS.length);
	return action;	
    } 
    
    static {
	BiologicalData.putResource(CELEGANSPREDTRANSEG.class, "DESCRIPTION", 
				   "C. elegans predicted tag transcripts using flanking genomic sequence.");
	BiologicalData.putResource(CELEGANSPREDTRANSEG.class, "SOURCE", "calculated by GSC");
    }
}
