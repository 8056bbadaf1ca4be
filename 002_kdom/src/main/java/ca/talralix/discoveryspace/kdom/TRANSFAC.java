/*
 * Declares the transcription factor database entry type. It registers itself as a branch, offers
 * keyword searches on accession and annotation, and stores its icons, description and source as
 * class resources when loaded. Both summary-component methods pass the default summary through to
 * the inherited ones and throw UnsupportedOperationException for any other GUI definition, naming
 * that definition in the message.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalConcept;
import ca.talralix.kdom.BiologicalConstants;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalGUIComponentDefinition;

public class TRANSFAC
    extends ROOT
{

  static {
    // Registration runs once, when the class is first initialised.
    BiologicalData.registerDataAsBranch(TRANSFAC.class);
  }

  /**
   * Built once, and every getActions call returns this same array.
   */
  private static final BiologicalAction [] __ACTIONS = new BiologicalAction [] {KeywordSearchAction.createAction(FIELD_ACCESSION), KeywordSearchAction.createAction(FIELD_ANNOTATION), };
  static {

        // The 16- and 32-pixel icons are loaded at those sizes and filed under fixed resource keys
        // alongside the two text entries.
        BiologicalData.putResource(TRANSFAC.class, "RESOURCE_ICON16", BiologicalConstants.safeLoadImage("icons/datasource/transfac16.gif", 16, 16));
        BiologicalData.putResource(TRANSFAC.class, "RESOURCE_ICON32", BiologicalConstants.safeLoadImage("icons/datasource/transfac32.gif", 32, 32));
        BiologicalData.putResource(TRANSFAC.class, "DESCRIPTION", "The transcription factor database.");
        BiologicalData.putResource(TRANSFAC.class, "SOURCE", "Gesellschaft fur Biotechnologische");
    }

  /**
  *  Normal Constructor.
  */

    public TRANSFAC() {
        super();
    }

    public TRANSFAC(Object accession)
    throws BiologicalDuplicateException
    {
        super(accession);
    }
    public BiologicalAction [] getActions() {
        return __ACTIONS;
    }
    public String identity() {
        return "Transfac";
    }
    public BiologicalConcept [] getConcepts() {
        return new BiologicalConcept [] {DataConstants.CONCEPT_MISC};

    }
    /**
     * Unlike TAXONOMY, nothing is added to the inherited component.
     */
    public java.awt.Component getDataSummaryRenderingComponent(final BiologicalGUIComponentDefinition gui) {
        if (gui == BiologicalGUIComponentDefinition.DEFAULT_SUMMARY) {
            return super.getDataSummaryRenderingComponent(gui);
        } else {
            throw new UnsupportedOperationException("Method getDataSummaryRenderingComponent() and GUI definition '" + gui.getDefinitionID() + "' not implemented.");
        }
    }

    public java.awt.Component getDataSummaryComponent(final BiologicalGUIComponentDefinition gui) {
        if (gui == BiologicalGUIComponentDefinition.DEFAULT_SUMMARY) {
            return super.getDataSummaryComponent(gui);
        } else {
            throw new UnsupportedOperationException("Method getDataSummaryComponent() and GUI definition '" + gui.getDefinitionID() + "' not implemented.");
        }
    }

}
