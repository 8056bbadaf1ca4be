/*
 * Shows a throwable in a modal error dialog titled with its class name, and uses toString as the
 * text when the throwable has no message.
 */
package ca.talralix.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Shows an exception to the user in an error dialog.
 */
public class ExceptionViewer {

    public static void showErrorDialog(Throwable t) {
        showErrorDialog(t, null);
    }

    public static void showErrorDialog(Throwable t, Component parent) {
        String message = t.getMessage() == null ? t.toString() : t.getMessage();
        JOptionPane.showMessageDialog(parent, message, t.getClass().getName(),
            JOptionPane.ERROR_MESSAGE);
    }
}
