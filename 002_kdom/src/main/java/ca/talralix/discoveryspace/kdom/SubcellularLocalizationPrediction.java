/*
 * Models a subcellular localization prediction as a data type registered as a branch, and defines
 * the link that joins it to other data with a numeric score. The link reorients itself so that the
 * prediction is reported as the target, whichever end it was stored at. Links sort by score with
 * the highest first, and their display components show only the score, as bold text inside an HTML
 * table.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalGUIComponentDefinition;
import ca.talralix.kdom.BiologicalLinkDefinition;
import ca.talralix.kdom.BiologicalPropertyValue;
import ca.talralix.kdom.HierarchyLink;

public class SubcellularLocalizationPrediction
    extends SubcellularLocalization
{

  /**
  *  Normal Constructor.
  */

    public SubcellularLocalizationPrediction() {
        super();
    }

    public static class PredictionLink
        extends HierarchyLink
    {
        /**
         * Score .
        *
        *
        */
        public static final BiologicalField FIELD_SCORE = BiologicalField.createField("Score", Number.class, true);
        /**
         * One label is shared by all links. Each getDataSummaryRenderingComponent call rewrites
         * its text and returns it, so a caller must use it before the next call.
         * getDataSummaryComponent builds a new label each time instead.
         */
        private static final javax.swing.JLabel renderLabel = new javax.swing.JLabel();

        static {
            // The score is kept out of view but must be supplied. compareTo, toString and the
            // label markup all read it with no null check.
            FIELD_SCORE.hide();
            FIELD_SCORE.setRequired(true);
        }

        public PredictionLink(final BiologicalLinkDefinition def, final BiologicalData initiator, final BiologicalData target)
        throws BiologicalDuplicateException
        {
            super(def, initiator, target);
        }

        public BiologicalData getInitiator() {
            // A link stored as (prediction, X) reports X here and the prediction from getTarget. A
            // link stored the other way round is returned unchanged. getTarget also tests the
            // stored initiator, so the two methods always agree on which end is swapped.
            return (super.getInitiator() instanceof SubcellularLocalizationPrediction) ? super.getTarget() : super.getInitiator();
        }

        public BiologicalData getTarget() {
            return (super.getInitiator() instanceof SubcellularLocalizationPrediction) ? super.getInitiator() : super.getTarget();
        }

        /**
         * Orders by descending score: 0.9 against 0.4 gives -1, so the 0.9 link sorts first, and
         * equal scores give 0. Anything that is not a PredictionLink falls back to the inherited
         * comparison.
         */
        public int compareTo(final Object o) {
            if (o instanceof PredictionLink) {
                final double score1 = ((Number)getProperty(FIELD_SCORE)).doubleValue();
                final double score2 = ((Number)((PredictionLink)o).getProperty(FIELD_SCORE)).doubleValue();

                if (score1 == score2) {
                    return 0;
                } else {
                    return (score1 > score2) ? -1 : 1;
                }
            } else {
                return super.compareTo(o);
            }
        }

        public PredictionLink(final BiologicalLinkDefinition def, final BiologicalData initiator, final BiologicalData target, final BiologicalPropertyValue [] required)
        throws BiologicalDuplicateException
        {
            super(def, initiator, target, required);
        }

        public PredictionLink(final BiologicalLinkDefinition def, final BiologicalData initiator, final BiologicalData target, final BiologicalPropertyValue [] required, final boolean suppress_checks)
        throws BiologicalDuplicateException
        {
            super(def, initiator, target, required, suppress_checks);
        }

        /**
         * Fills the given label with the score in one bold, unwrapped cell 25 pixels wide, applies
         * the standard component styling, and hands the same label back.
         */
        private javax.swing.JLabel _markupLinkComponent(final javax.swing.JLabel jLabel) {
            final StringBuffer label = new StringBuffer();
            label.append("<html><table><tr>");
            label.append("<td nowrap width=25><b>" + getProperty(FIELD_SCORE).toString() + "</b></td>");

            label.append("</tr>");
            label.append("</table></html>");
            jLabel.setText(label.toString());
            BiologicalData.transformComponentToStandard(jLabel);
            return jLabel;
        }

        public String toString() {
            return getProperty(FIELD_SCORE).toString();
        }

        public java.awt.Component getDataSummaryRenderingComponent(final BiologicalGUIComponentDefinition gui) {
            return _markupLinkComponent(renderLabel);
        }

        public java.awt.Component getDataSummaryComponent(final BiologicalGUIComponentDefinition gui) {
            return _markupLinkComponent(new javax.swing.JLabel());
        }

    }

  static {
    BiologicalData.registerDataAsBranch(SubcellularLocalizationPrediction.class);
  }

    public SubcellularLocalizationPrediction(Object accession)
    throws BiologicalDuplicateException
    {
        super(accession);
    }
    public String identity() {
        return "Subcellular Localization Prediction";
    }
}
