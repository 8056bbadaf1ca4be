package ca.talralix.genex.ds.go;

/**
 *  Places a {@link #getValueAt(int)} column accessor method along a {@link #toExportFormat()}
 *  export capability.
 */
public interface RowModel
{

	/**
	 *  Retrieve value at a given column position.
	 */
	Object getValueAt(int index);


	/**
	 *  Create a flat string record.
	 */
	String toExportFormat();
}
