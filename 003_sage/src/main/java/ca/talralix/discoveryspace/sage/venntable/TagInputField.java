package ca.talralix.discoveryspace.sage.venntable;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

/**
 * A field to type a tag sequence in. On Enter a valid sequence is told to the listeners and the
 * field is cleared; anything else beeps.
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
        final int length = longTags ? 17 : 10;
        setToolTipText("Type a tag of " + length + " bases and press Enter");
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String sequence = getText().trim().toUpperCase();
                if (!sequence.matches("[ACGT]{" + length + "}")) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                setText("");
                for (Iterator iter = _listeners.iterator(); iter.hasNext(); ) {
                    ((TagEnteredListener)iter.next()).tagEntered(sequence);
                }
            }
        });
    }

    public void addListener(TagEnteredListener listener) {
        _listeners.add(listener);
    }

    public Dimension getMaximumSize() {
        return getPreferredSize();
    }
}
