/*
 * Stand-in for the DISCOVERYspace host, which is not here: only the member that its plug-in
 * ExportMatrixWidget calls. The host's images.
 */
package ca.talralix.discoveryspace;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class ApplicationResources {

    public static Icon getImage(String url) throws MalformedURLException {
        return new ImageIcon(new URL(url));
    }
}
