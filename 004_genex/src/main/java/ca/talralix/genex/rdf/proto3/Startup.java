package ca.talralix.genex.rdf.proto3;

import ca.talralix.genex.gui.DSExplorer;
import ca.talralix.genex.rdf.proto.DefaultDSContext;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * This Startup class contains a main method that will initialize the exlorer.
 */
public class Startup
{
    /**
     * Opens the specified Domain Specific Properties file from the Graphical User Interface.
     *
     * <p>
     * The following is an example of the standalone application:
     * <code>java ca.talralix.genex.rdf.proto3.Startup etc/ds4.properties</code>
     * </p>
     *
     * @param args The parameters passed to the application at the command line.
     * The 0th parameter is assumed to be the name of a DS Properties file.
     *
     * @throws Exception In case the DS Properties file can not be opened.
     */
    public static void main(String [] args)
    throws Exception
    {
        // Any argument count other than exactly one, including extra arguments, falls back to the
        // default file.
        if (1 != args.length)
        {
            // Fall back to the default properties file.
            args = new String[] {"etc/ds4.properties"};
        }
        // A relative path is resolved against the working directory.
        File f = new File(args[0]);
        if (! f.exists())
            throw new Exception("File '"+args[0]+"' does not exist.");
        Properties props = new Properties();
        try (FileInputStream in = new FileInputStream(f))
        {
            props.load(in);
        }
        catch (Exception e)
        {
            // The original exception is kept as the cause, and the message names the file that
            // failed.
            throw new Exception(
                    "Error whilst loading Properties file '"+f+"'.", e);
        }

        // Builds a new empty context to house system wide variables.
        DefaultDSContext dsc = new DefaultDSContext(props);
        // The context built from the loaded properties is handed to the explorer.
        DSExplorer.startExplorer(dsc);
    }
}
