package ca.talralix.genex.ds.go;

/**
 * The columns of a table of TermScore rows, matching the seven columns of TermScore.getValueAt.
 * Depth and the percentages are Numbers, so the table draws them with its Number renderer; the
 * graph column is an Object, which the Object renderer draws as bars.
 */
public class TermScoreColumnModel extends GOColumnModel
{
	private static final String[] NAMES =
		{"Accession", "Name", "Type", "Depth", "Graph", "Direct %", "Total %"};

	private static final Class[] CLASSES =
		{String.class, String.class, String.class, Number.class, Object.class,
		 Number.class, Number.class};

	private int[] widths = {90, 300, 120, 50, 200, 70, 70};

	public int getColumnCount()
	{
		return NAMES.length;
	}

	public Class getColumnClass(int index)
	{
		return CLASSES[index];
	}

	public String getColumnName(int index)
	{
		return NAMES[index];
	}

	public int getPreferredWidth(int index)
	{
		return widths[index];
	}

	public void setPreferredWidth(int index, int width)
	{
		widths[index] = width;
	}

	public Class getRowClass()
	{
		return TermScore.class;
	}
}
