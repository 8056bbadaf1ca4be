/*
 * Wraps a TermPeer and two percentages as one table row: getValueAt exposes seven columns, 0 to 6,
 * and toExportFormat writes the same values tab-separated except the GOGraphModel column. The
 * no-argument constructor leaves every field null, so reading columns 0 to 3 or exporting from
 * such an instance throws NullPointerException.
 */
package ca.talralix.genex.ds.go;

/**
 * Representation of a term and associated scores.
 */
public class TermScore implements RowModel
{

	private TermPeer term;
	private GOGraphModel graph;
	private Double associationPerc;
	private Double totalPerc;


	public TermScore()
	{
	}


	public TermScore(TermPeer t, Double assoc, Double tot)
	{
		term = t;
		associationPerc = assoc;
		totalPerc = tot;
		// The graph gets truncated whole numbers, so 37.9 and 80.2 become 37 and 80; a null
		// percentage throws NullPointerException here.
		graph = new GOGraphModel(assoc.intValue(), tot.intValue());
	}


	public TermPeer getTermPeer()
	{
		return term;
	}


	public Double getAssociationPercentage()
	{
		return associationPerc;
	}


	public Double getTotalPercentage()
	{
		return totalPerc;
	}


	public Object getValueAt(int index)
	{
		if (0 == index)
		{  // Accession
			return term.getTerm().getAccession();
		}
		else if (1 == index)
		{  // Name
			return term.getTerm().getName();
		}
		else if (2 == index)
		{  // Type
			return term.getTerm().getTermType();
		}
		else if (3 == index)
		{  // Depth
			return term.getTerm().getDepth();
		}
		else if (4 == index)
		{  // The GOGraphModel
			return graph;
		}
		else if (5 == index)
		{  // Association percentage
			return associationPerc;
		}
		else if (6 == index)
		{  // Total percentage
			return totalPerc;
		}
		else
		{
			throw new RuntimeException("Column index " + index + " not known");
		}
	}


	public String toExportFormat()
	{
		StringBuffer strBuf = new StringBuffer();
		// Accession
		strBuf.append(term.getTerm().getAccession());
		strBuf.append("\t");
		// Name
		strBuf.append(term.getTerm().getName());
		strBuf.append("\t");
		// Type
		strBuf.append(term.getTerm().getTermType());
		strBuf.append("\t");
		// Depth
		strBuf.append(term.getTerm().getDepth());
		strBuf.append("\t");
		// Association percentage
		strBuf.append(associationPerc);
		strBuf.append("\t");
		// Total percentage
		strBuf.append(totalPerc);
		// No trailing tab or newline is added, and a null name, type, depth or percentage is
		// written as the text null.
		return strBuf.toString();
	}
}
