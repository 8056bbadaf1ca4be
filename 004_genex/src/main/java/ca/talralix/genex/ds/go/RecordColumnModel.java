package ca.talralix.genex.ds.go;

public class RecordColumnModel extends GOColumnModel
{
	/**
	 * Widths by column index, matching the four columns of getColumnCount. An index outside 0-3
	 * throws ArrayIndexOutOfBoundsException, not the RuntimeException used by the other column
	 * methods.
	 */
	private int[] widths = {20, 50, 30, 600};

	public int getColumnCount()
	{
		return 4;
	}

	public Class getColumnClass(int index)
	{
		if (0 == index)
		{  // icon
			// Each Class is looked up once and kept in a static field. Columns 1 to 3 share
			// stringClass.
			return iconClass == null
				   ? (iconClass = loadClass("javax.swing.Icon"))
				   : iconClass;
		}
		else if (1 == index)
		{  // Type
			return stringClass == null
				   ? (stringClass = loadClass("java.lang.String"))
				   : stringClass;
		}
		else if (2 == index)
		{  // ID
			return stringClass == null
				   ? (stringClass = loadClass("java.lang.String"))
				   : stringClass;
		}
		else if (3 == index)
		{  // Description
			return stringClass == null
				   ? (stringClass = loadClass("java.lang.String"))
				   : stringClass;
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
		return widths[index];
	}

	public void setPreferredWidth(int index, int width)
	{
		widths[index] = width;
	}

	public Class getRowClass()
	{
		return recordClass == null
			   ? (recordClass = loadClass("ca.talralix.genex.ds.go.Record"))
			   : recordClass;
	}

	/**
	 * Turns the checked ClassNotFoundException into a NoClassDefFoundError that keeps it as the
	 * cause, so callers need no try block.
	 */
	static Class loadClass(String className)
	{
		Class clazz;
		try
		{
			clazz = Class.forName(className);
		}
		catch (ClassNotFoundException ex)
		{
			throw (NoClassDefFoundError)
				new NoClassDefFoundError().initCause(ex);
		}
		return clazz;
	}

	/**
	 * These are static, so one lookup serves every instance.
	 */
	static Class iconClass;
	static Class stringClass;
	static Class recordClass;
}
