package ca.talralix.discoveryspace.sage.venntable;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

/**
 * A field to type a tag sequence in. On Enter the sequence typed, trimmed and in upper case, is
 * told to the listeners (unless the field is empty) and the field is cleared.
 */
public class TagInputField
    extends JTextField {

    public interface TagEnteredListener {
        void tagEntered(String tagSequence);
    }

    private final List _listeners = new ArrayList();

    /**
     * @param longTags true for LongSAGE tags of 17 bases, false for tags of 10 bases
     */
    public TagInputField(boolean longTags) {
        super(longTags ? 17 : 10);
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sequence = getText().trim().toUpperCase();
                setText("");
                if (sequence.length() == 0) {
                    return;
                }
                for (Iterator iter = _listeners.iterator(); iter.hasNext(); ) {
                    ((TagEnteredListener)iter.next()).tagEntered(sequence);
                }
            }
        });
    }

    public void addListener(TagEnteredListener listener) {
        _listeners.add(listener);
    }
}
