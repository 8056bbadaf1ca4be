/*
 * Defines the taxonomy entry type, whose accession is an integer identifier with a web link
 * template and whose annotation is the scientific name. At class load it fills a map from the
 * string form of known identifiers to icons, and stores the class icons, description and source as
 * resources. The two summary-component methods take the inherited label for the default summary
 * and set the icon looked up from the entry's accession, with the unknown icon as fallback. Any
 * other GUI definition is rejected with UnsupportedOperationException.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalAction;
import ca.talralix.kdom.BiologicalConcept;
import ca.talralix.kdom.BiologicalConstants;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalGUIComponentDefinition;

import java.util.HashMap;
import java.util.Map;

public class TAXONOMY
    extends ROOT
{

    /**
    * Taxonomy identifier.
    *
    *
    */
    public static final BiologicalField FIELD_ACCESSION = (BiologicalField)ROOT.FIELD_ACCESSION.clone();
    /**
    * The scientific name.
    *
    *
    */
    public static final BiologicalField FIELD_ANNOTATION = BiologicalField.createField("Scientific Name", String.class, "The complete, canonical name of the taxonomy entry.", true);
    static {
        FIELD_ACCESSION.setFieldDataType(Integer.class);
        // The template marks the place for the identifier with @FIELD_ACCESSION@.
        FIELD_ACCESSION.setURL("http://www.ncbi.nlm.nih.gov/htbin-post/Taxonomy/wgetorg?mode=Info&lvl=3&keep=1&srchmode=5&unlock&id=@FIELD_ACCESSION@");
    }

  /**
  * Human (Homo sapien)
  *
  */
    public static final int HUMAN = 9606;
    /**
    * Cryptococcus neoformans
  *
  */
    public static final int CRYPTOCOCCUS = 5207;
    /**
    * Elegans worm
  *
  */
    public static final int ELEGANS = 6239;
    /**
    * Drosophila fruit fly
  *
  */
    public static final int DROSOPHILA = 7227;
    /**
    * Mouse
  *
  */
    public static final int MOUSE = 10090;
    /**
    * Unknown
    *
    *
  */
    public static final int UNKNOWN = 0;

    /**
     * Keyword searches on the identifier and on the scientific name. getActions hands this same
     * array to every caller.
     */
    private static final BiologicalAction [] __ACTIONS = new BiologicalAction [] {KeywordSearchAction.createAction(FIELD_ACCESSION), KeywordSearchAction.createAction(FIELD_ANNOTATION), };
    /**
     * Keys are the String forms of the ids, such as "9606", to match the toString() lookup in the
     * summary methods. Accession 10090 finds the mouse icon, while an id with no entry, such as
     * 12345, gets null and falls back to key "0".
     */
    private static Map TAXONOMY_ICONS = new HashMap();
    static {

        TAXONOMY_ICONS.put(String.valueOf(HUMAN), BiologicalConstants.safeLoadImage("icons/taxonomy/human.gif"));
        TAXONOMY_ICONS.put(String.valueOf(CRYPTOCOCCUS), BiologicalConstants.safeLoadImage("icons/taxonomy/crypto.gif"));
        TAXONOMY_ICONS.put(String.valueOf(ELEGANS), BiologicalConstants.safeLoadImage("icons/taxonomy/worm.gif"));
        TAXONOMY_ICONS.put(String.valueOf(DROSOPHILA), BiologicalConstants.safeLoadImage("icons/taxonomy/fly.gif"));
        TAXONOMY_ICONS.put(String.valueOf(MOUSE), BiologicalConstants.safeLoadImage("icons/taxonomy/mouse.gif"));
        TAXONOMY_ICONS.put(String.valueOf(UNKNOWN), BiologicalConstants.safeLoadImage("icons/taxonomy/unknown.gif"));

        BiologicalData.putResource(TAXONOMY.class, "RESOURCE_ICON16", BiologicalConstants.safeLoadImage("icons/datasource/taxonomy16.gif", 16, 16));
        BiologicalData.putResource(TAXONOMY.class, "RESOURCE_ICON32", BiologicalConstants.safeLoadImage("icons/datasource/taxonomy32.gif", 32, 32));
        BiologicalData.putResource(TAXONOMY.class, "DESCRIPTION", "Hierarchy of taxonomic identifiers.");
        BiologicalData.putResource(TAXONOMY.class, "SOURCE", "National Center for Biotechnology Information (NCBI)");
    }

  /**
  *  Normal Constructor.
  */

    public TAXONOMY() {
        super();
    }

    public TAXONOMY(Object accession)
    throws BiologicalDuplicateException
    {
        super(accession);
    }
    public BiologicalAction [] getActions() {
        return __ACTIONS;
    }
    public String identity() {
        return "NCBI Taxonomy";
    }
    public BiologicalConcept [] getConcepts() {
        return new BiologicalConcept [] {DataConstants.CONCEPT_MISC};

    }

    /**
     * Hands back the shared map itself, so a caller's changes affect the icons every taxonomy
     * summary shows.
     */
    public static Map getTaxonomyIcons() {
        return TAXONOMY_ICONS;
    }

    public java.awt.Component getDataSummaryRenderingComponent(final BiologicalGUIComponentDefinition gui) {
        // Only the default summary is handled, and the cast assumes the inherited component is a
        // JLabel.
        if (gui == BiologicalGUIComponentDefinition.DEFAULT_SUMMARY) {
            final java.awt.Component c = super.getDataSummaryRenderingComponent(gui);
            final javax.swing.Icon icon = (javax.swing.Icon)TAXONOMY_ICONS.get(getProperty(FIELD_ACCESSION).toString());
            ((javax.swing.JLabel)c).setIcon((icon == null) ? (javax.swing.Icon)TAXONOMY_ICONS.get(String.valueOf(UNKNOWN)) : icon);

            return c;
        } else {
            throw new UnsupportedOperationException("Method getDataSummaryRenderingComponent() and GUI definition '" + gui.getDefinitionID() + "' not implemented.");
        }
    }

    /**
     * Uses the same icon selection as the rendering variant, applied to the label from the
     * inherited getDataSummaryComponent.
     */
    public java.awt.Component getDataSummaryComponent(final BiologicalGUIComponentDefinition gui) {
        if (gui == BiologicalGUIComponentDefinition.DEFAULT_SUMMARY) {
            final java.awt.Component c = super.getDataSummaryComponent(gui);
            final javax.swing.Icon icon = (javax.swing.Icon)TAXONOMY_ICONS.get(getProperty(FIELD_ACCESSION).toString());
            ((javax.swing.JLabel)c).setIcon((icon == null) ? (javax.swing.Icon)TAXONOMY_ICONS.get(String.valueOf(UNKNOWN)) : icon);

            return c;
        } else {
            throw new UnsupportedOperationException("Method getDataSummaryComponent() and GUI definition '" + gui.getDefinitionID() + "' not implemented.");
        }
    }

}
