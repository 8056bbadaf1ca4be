/*
 * Describes a four-column table of Record rows: column 0 is an untitled Icon column, and columns 1
 * to 3 are String columns named Type, ID and Description. Both lookups use the same index
 * branches, so adding a column means changing the count, both lookups and the widths array
 * together.
 */
package ca.talralix.genex.ds.go;

import javax.swing.Icon;

public class RecordColumnModel extends GOColumnModel
{
	private int[] widths = {20, 50, 30, 600};

	public int getColumnCount()
	{
		return 4;
	}

	public Class getColumnClass(int index)
	{
		if (0 == index)
		{  // icon
			return Icon.class;
		}
		else if (1 == index)
		{  // Type
			return String.class;
		}
		else if (2 == index)
		{  // ID
			return String.class;
		}
		else if (3 == index)
		{  // Description
			return String.class;
		}
		else
		{
			throw new RuntimeException("Column index " + index + " not known");
		}
	}

	public String getColumnName(int index)
	{
		if (0 == index)
		{  // icon
			return "";
		}
		else if (1 == index)
		{  // Type
			return "Type";
		}
		else if (2 == index)
		{  // ID
			return "ID";
		}
		else if (3 == index)
		{  // Description
			return "Description";
		}
		else
		{
			throw new RuntimeException("Column index " + index + " not known");
		}
	}

	public int getPreferredWidth(int index)
	{
		// Unlike the name and class lookups, an index outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException here instead of the RuntimeException.
		return widths[index];
	}

	public void setPreferredWidth(int index, int width)
	{
		widths[index] = width;
	}

	public Class getRowClass()
	{
		return Record.class;
	}
}
