/*
 * Link between two records that carries BLAST match figures: bit score, percentage identity, and
 * start and end coordinates on both sides. The bit score drives the display. Its base-10 logarithm
 * is computed once and cached, then picks one of six shades from grey to red, used both as an HTML
 * colour string and as the background of a Swing label. That label shows the percentage with a
 * tooltip of both figures, and compareTo orders links by descending bit score.
 */
package ca.talralix.discoveryspace.kdom;

import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDuplicateException;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalGUIComponentDefinition;
import ca.talralix.kdom.BiologicalLinkDefinition;
import ca.talralix.kdom.BiologicalPropertyValue;
import ca.talralix.kdom.GlobalProperties;
import ca.talralix.kdom.SimilarLink;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;

public class BLASTLink 
    extends SimilarLink
{

    public BLASTLink(
	BiologicalLinkDefinition link_definition,
	BiologicalData init_data, BiologicalData target_data) 
	throws BiologicalDuplicateException 
    {
	super(link_definition, init_data, target_data);
    }

    public BLASTLink(BiologicalLinkDefinition def,
		     BiologicalData init_data, BiologicalData target_data, 
		     BiologicalPropertyValue[] init_array) 
	throws BiologicalDuplicateException 
    {
	super (def, init_data, target_data, init_array);
    }

    public BLASTLink(BiologicalLinkDefinition def,
		     BiologicalData init_data, BiologicalData target_data, 
		     BiologicalPropertyValue[] init_array,
		     boolean suppress_cache_flush) 
	throws BiologicalDuplicateException 
    {
	super (def, init_data, target_data, init_array, suppress_cache_flush);

    }

    public static final BiologicalField FIELD_BITSCORE
	= BiologicalField.
	createField(
	    true,
	    "Bit Score",
	    Float.class,
	    "A higher value indicates a more confident match.",
	    false);

    public static final BiologicalField FIELD_PERCENTAGE
	= BiologicalField.
	createField(
	    "% Similarity",
	    Float.class,
	    "Percentage identity between the two sequences.",
	    true);

    public static final BiologicalField FIELD_SRC_X
	= BiologicalField.
	createField(
	    true,
	    "Source Start Coordinate",
	    Integer.class,
	    false);

    public static final BiologicalField FIELD_SRC_Y
	= BiologicalField.
	createField(
	    true,
	    "Source End Coordinate",
	    Integer.class,
	    false);

    public static final BiologicalField FIELD_DEST_X
	= BiologicalField.
	createField(
	    true,
	    "Destination Start Coordinate",
	    Integer.class,
	    false);

    public static final BiologicalField FIELD_DEST_Y
	= BiologicalField.
	createField(
	    true,
	    "Destination End Coordinate",
	    Integer.class,
	    false);

    static{
	// Bit score and all four coordinates are mandatory; the percentage field is not marked here.
	FIELD_BITSCORE.setRequired(true);
	FIELD_SRC_X.setRequired(true);
	FIELD_SRC_Y.setRequired(true);
	FIELD_DEST_X.setRequired(true);
	FIELD_DEST_Y.setRequired(true);
    }


    // Cached log10 of the bit score; -1.0 means not yet computed
    private Double _log_bit_score = new Double(-1.0);

    /**
     * Dividing a natural log by ln 10 gives the base-10 log.
     */
    private static final double LN10=Math.log(10);

    /**
     * Buckets by the integer part of log10(bit score), truncated toward zero. A score of 250 gives
     * 2.398, bucket 2, "#ffbbbb"; scores from 1 to under 10 land in bucket 0, and 100000 and above
     * fall to the default. The log is computed on the first call to either colour method and then
     * reused, so a later change to the bit score property is not reflected.
     */
    public String convertBitScoreToColor(){
	if(_log_bit_score.doubleValue()==-1.0)
	    _log_bit_score=new Double(Math.log( ((Float)getProperty(FIELD_BITSCORE)).doubleValue()     )/LN10);

	int bit_number=_log_bit_score.intValue();
	switch(bit_number) {
	case 0: return "#eeeeee";
	case 1: return "#ffdddd";
	case 2: return "#ffbbbb";
	case 3: return "#ff8888";
	case 4: return "#ff4444";
	default: return "#ff0000";
	}
	
    }

    /**
     * Same buckets and cache as convertBitScoreToColor, returned as an AWT Color for label
     * backgrounds.
     */
    public Color getColorFromBitScore(){
	if(_log_bit_score.doubleValue()==-1.0)
	    _log_bit_score=new Double(Math.log( ((Float)getProperty(FIELD_BITSCORE)).doubleValue()     )/LN10);

	int bit_number=_log_bit_score.intValue();
	switch(bit_number) {
	case 0: return new Color(196, 196, 196);
	case 1: return new Color(255, 204, 204);
	case 2: return new Color(255, 153, 153);
	case 3: return new Color(255, 102, 102);
	case 4: return new Color(255, 51, 51);
	default: return new Color(255, 0, 0);
	}
	
    }

    public Component 
    getDataSummaryDefaultComponent(BiologicalGUIComponentDefinition def)
    {
	// Only the identical DEFAULT_SUMMARY instance is accepted; each call builds a fresh label.
	if(def==BiologicalGUIComponentDefinition.DEFAULT_SUMMARY)
	    return _markupLinkComponent(new JLabel());
	else throw new UnsupportedOperationException();
    }

    /**
     * One label is shared by all instances. Each rendering call overwrites its text, tooltip and
     * colour, so the returned label shows only the latest link.
     */
    private static final JLabel renderLabel=new JLabel();

    public Component 
    getDataSummaryDefaultRenderingComponent(BiologicalGUIComponentDefinition def)
    {
	if(def==BiologicalGUIComponentDefinition.DEFAULT_SUMMARY)
	    return _markupLinkComponent(renderLabel);
	else throw new UnsupportedOperationException();
    }




    public String 
    toString()
    {
	return new String(getProperty(FIELD_PERCENTAGE).toString()+"%, Bit score="+
			  getProperty(FIELD_BITSCORE).toString());
    }


    /**
     * Higher bit scores sort first: with 300 here and 250 in o, the result is -1. Objects that are
     * not BLASTLinks are compared by their toString text.
     */
    public int
    compareTo(Object o) 
    {
	if(o instanceof BLASTLink)
	
	    {
		float a=((Number)getProperty(FIELD_BITSCORE)).floatValue();
		float b=((Number)((BLASTLink)o).getProperty(FIELD_BITSCORE)).floatValue();
		if(a==b)return 0;
		else return (a<b)?1:-1;         //Other way around
	    }
	else return toString().compareTo(o.toString());
    }

    private JLabel _markupLinkComponent(JLabel l)
    {
	l.setText("<html><table><tr><td nowrap>"+getProperty(FIELD_PERCENTAGE).toString()+"%</td></tr></table></html>");
	l.setToolTipText("<html><table><tr><td nowrap>Identity: "+getProperty(FIELD_PERCENTAGE).toString()+"%</td></tr>"+
			 "<tr><td nowrap>Bit score: "+getProperty(FIELD_BITSCORE).toString()+"</td></tr></table></html>");
	// Opaque is needed for the background colour to be painted.
	l.setOpaque(true);
	l.setBackground(getColorFromBitScore());
	l.setFont((Font)GlobalProperties.get("DEFAULT_FONT"));
	return l;
    }
}
