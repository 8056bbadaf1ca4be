package ca.talralix.util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Asks the user for a file to open or to save to. Both return null when the user cancels.
 */
public class FileChooser {

    public static File getFileForOpening(Component parent) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        return chooser.getSelectedFile();
    }

    /**
     * @param extension the file extension, added to a name typed without it
     * @param description the description of the files shown
     */
    public static File getFileForSaving(Component parent, final String extension,
                                        final String description) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
            }

            public String getDescription() {
                return description;
            }
        });
        if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
            return null;
        File f = chooser.getSelectedFile();
        if (!f.getName().toLowerCase().endsWith("." + extension))
            f = new File(f.getParentFile(), f.getName() + "." + extension);
        return f;
    }
}
