package ca.talralix.genex.ds.go;

import ca.talralix.genex.rdf.model2.ClassPeer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

/**
 * Records are the value objects resulting from selecting distinct content from a single class
 * in a remote data store, along with the URNs of the terms it is annotated with.
 *
 */

public class Record implements RowModel {
	
	// -- Private Variables --
	
	/** {@link #getClassPeer()} */
	
	private ClassPeer cp;
	
	/** {@link #getURN()} */
	
	private String urn;
	
	/** {@link #getID()} */
	
	private String id;
	
	/** {@link #getName()} */
	
	private String name;
	
	/** {@link #getTermURNs()} */
	
	private List associated;
	
	/** {@link #addTermPeer(ca.talralix.genex.ds.go.TermPeer)} */
	
	private List termPeers;
	
	// -- Public Constructors --
	
	/**
	 * @param cls The class of the record
	 * @param rowUrn The URN of the record
	 * @param rowId The ID of the record
	 * @param rowName The name of the record, may be null
	 * @exception NullPointerException If the class, URN or ID is null
	 */
	
	public Record(ClassPeer cls, String rowUrn, String rowId, String rowName) {
		
		// The name may be null; the class, URN and ID may not.
		if (null == cls || null == rowUrn || null == rowId) {
			throw new NullPointerException("Class, URN or ID was null: " + cls + ":" + rowId + ":" + rowName);
		}
		
		cp = cls;
		urn = rowUrn;
		id = rowId;
		name = rowName;
		// A list, not a set: repeated term URNs are kept. collectTermURNs removes the repeats
		// across records.
		associated = new ArrayList();
		termPeers = new ArrayList();
	}
	
	// -- Getters --
	
	public ClassPeer getClassPeer() {
		return cp;
	}
	
	public String getURN() {
		return urn;
	}
	
	public String getID() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	/**
	 * Always null.
	 *
	 * @return null
	 */
	
	public Icon getIcon() {
		return null;
	}
	
	/**
	 * The "quantity" of the record is 1. 
	 *
	 * @return The quantity of the record, 1
	 */
	
	public int getQuantity() {
		return 1;
	}
	
	/** 
	 * Add the specified URN to the list of associated terms.  No check is performed to ensure
	 * that the URN refers to a real term, and duplicates are not filtered.
	 * 
	 * @param urn The URN
	 */
	
	public void associateTermURN(final String urn) {
		associated.add(urn);
	}
	
	/** 
	 * @return The List of (repeated) URNs associated to this record.  The list is unmodifiable. 
	 */
	
	public List getTermURNs() {
		// A read-only view, so it reflects later associateTermURN calls.
		return Collections.unmodifiableList(associated);
	}
	
	/**
	 * Adds a TermPeer to this record.
	 * 
	 * @param tp TermPeer
	 */
	
	public void addTermPeer(TermPeer tp) {
		termPeers.add(tp);
	}
	
	/**
	 * @return The TermPeers of this record.
	 */
	
	public Iterator getTermPeers() {
		return termPeers.iterator();
	}
	
	/**
	 * Whether at least one term peer was added to this record.
	 * 
	 * @return true If at least one term peer was added, otherwise false
	 */
	
	public boolean hasTermPeers() {
		if (termPeers.isEmpty()) {
			return false;
		}
		
		return true;
	}
	
	// -- Methods of Object --
	
	/**
	 * Equal if the URNs between two records are equal.
	 * 
	 * @param o Object
	 */
	
	public boolean equals(Object o) {
		// Equality and hashCode use only the URN, which the constructor guarantees is non-null.
		// Records of different classes with the same URN are therefore equal, and GOTableModel.add
		// treats them as duplicates.
		Record r = (Record) o;
		return getURN().equals(r.getURN());
	}
	
	
	/**
	 * Forwards to hashCode() of {@link #getURN()}.
	 */
	
	public int hashCode() {
		return getURN().hashCode();
	}
	
	/**
	 * @see Object#toString()
	 */
	
	public String toString() {
		StringBuffer sb = new StringBuffer("Record: ");
		sb.append("urn=");
		sb.append(urn);
		sb.append(", id=");
		sb.append(id);
		sb.append(", name=");
		sb.append(name);
		sb.append(", associations=");
		sb.append(associated);
		return sb.toString();
	}
	
	// -- Methods of RowModel --
	
	/**
	 * The value for the given column:  0 &rarr; icon, 1 &rarr; title, 2 &rarr; ID, and
	 * 3 &rarr; name.
	 *
	 * @param i The column whose value is to be returned
	 * @return The value of the index for this row
	 * @exception RuntimeException Thrown if the index is not known
	 */
	
	public Object getValueAt(int i) {
		// Column 0 is always null because getIcon returns null. Index 4 and above throw.
		if (0 == i) {
			return getIcon();
		} else if (1 == i) {
			return getClassPeer().getTitle();
		} else if (2 == i) {
			return getID();
		} else if (3 == i) {
			return getName();
		}
		
		throw new RuntimeException("Column index " + i + " not known");
	}
	
	/**
	 * Formats the title, ID and name as tab-delimited text.
	 * 
	 * @return The String in export format
	 */
	
	public String toExportFormat() {
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append(getClassPeer().getTitle());
		strBuf.append("\t");
		strBuf.append(getID());
		strBuf.append("\t");
		// A null name is appended as the text "null".
		strBuf.append(getName());
		
		return strBuf.toString();
	}

}
