package ca.talralix.genex.rdf.model2;

import java.util.AbstractList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *	Multiple is a TreeNode that should be returned whenever
 *      multiple quantities are applicable to a row instead of a single Quantity
 */
public class Multiple extends DefaultMutableTreeNode {
    private final Quantity preview;
    private final ListModel listModel;
    private final Vector items;
    private boolean isLoading = false;
    private boolean isEnabled = true;
    private boolean isExpanded = false;
    
    /**
     *	Create a Multiple sharing the preview and items of the given Multiple.
     */
    public Multiple(Multiple m) {
	// The Vector is shared, not copied, so items added through either Multiple appear in both.
	this(m.preview, m.items);
    }
    
    /**
     *	Create a Multiple that has no ListModel elements.
     */
    public Multiple(Quantity preview) {
	this(preview, null);
    }
    
    public Multiple(Quantity preview, Vector items) {
	this.preview = preview;
	this.items = (items == null ? new Vector() : items);
	// DefaultComboBoxModel stores this Vector directly, so listModel and getAsList both see the
	// same items.
	this.listModel = new DefaultComboBoxModel(this.items) {
		public String toString() {
                    Object o = this.getSelectedItem();
		    return (null == o ? "" : o.toString());
		}
	    };
    }
    
    /**
     *	Return the preview value of the Multiple
     */
    public Quantity preview() {
	return this.preview;
    }
    
    /**
     *	Return the value of the Multiple represented by a ListModel.
     *	Never returns null.
     */
    public ListModel getListModel() {
	return this.listModel;
    }
    
    /**
     *	Return the value of the Multiple represented by a List.
     *	Returns an unmodifiable List.
     */
    public List getAsList() {
	final Vector v = this.items;
	// This is a read-only live view. Changes to the shared Vector show through, and set, add and
	// remove throw UnsupportedOperationException.
	return new AbstractList() {
		public Object get(int index) {
		    return v.get(index);
		}
		public int size() {
		    return v.size();
		}
	    };
    }
    
    public void setLoading(boolean isLoading) {
	this.isLoading = isLoading;
    }
    
    /**
     *	Returns true if the Multiple is currently loading
     */
    public boolean isLoading() {
	return this.isLoading;
    }
    
    public boolean isLoaded() {
	// It is loaded only when no load is running and at least one item arrived. An empty finished
	// load counts as not loaded.
	return !this.isLoading && this.listModel.getSize() > 0;
    }
    
    public boolean isEnabled() {
	return this.isEnabled;
    }
    
    public void setEnabled(boolean b) {
	this.isEnabled = b;
    }
    
    public boolean isExpanded() {
	return this.isExpanded;
    }
    
    public void setExpanded(boolean b) {
	this.isExpanded = b;
    }
    
    public String toString() {
	// While loading it shows " ..." in place of the preview.
	return (this.isLoading ? " ..." : this.preview.toString());
    }
}
