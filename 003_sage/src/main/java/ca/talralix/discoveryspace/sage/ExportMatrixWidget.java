/*
 * A Swing plugin panel and a command-line tool that both write a CSV matrix with one row per tag
 * and one column per unordered pair of libraries. In the panel, the user fills a library set and a
 * tag set, either by typing tags or by pulling the tags linked to selected libraries, then saves;
 * in the command-line tool, library identifiers and tag sequences come from text files and
 * per-library tag counts come from a MySQL query. Either path hands its lists to the Export
 * thread, which wraps every library in a LibraryCache of tag counts and totals. For each tag it
 * fills a reused buffer with one log2 frequency ratio per pair and prints it as a row. In binary
 * mode, a ratio whose alpha from Statistics is above 0.05 is written as 0.
 */
package ca.talralix.discoveryspace.sage;

import ca.talralix.database.ConnectionSettings;
import ca.talralix.database.MySQL;
import ca.talralix.discoveryspace.ApplicationInternalFrame;
import ca.talralix.discoveryspace.ApplicationPlugin;
import ca.talralix.discoveryspace.ApplicationResources;
import ca.talralix.discoveryspace.DISCOVERYspace;
import ca.talralix.discoveryspace.gui.DataViewerWidget;
import ca.talralix.discoveryspace.sage.kdom.Library;
import ca.talralix.discoveryspace.sage.kdom.ShortTag;
import ca.talralix.discoveryspace.sage.kdom.Tag;
import ca.talralix.discoveryspace.sage.venntable.TagInputField;
import ca.talralix.discoveryspace.sage.venntable.ToolbarButton;
import ca.talralix.expression.sage.Statistics;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalDataSet;
import ca.talralix.kdom.BiologicalLink;
import ca.talralix.kdom.IllegalBiologicalRequestException;
import ca.talralix.util.ExceptionViewer;
import ca.talralix.util.FileChooser;
import ca.talralix.util.SystemProperties;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.GnuParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;

/**
 * *This is a pluggable component* <p/>
 * ExportMatrixWidget - exports a table to a CSV file. <p/> The user chooses
 * libraries and tags, then the export matrix addon does the calculations.
 */
public class ExportMatrixWidget
    extends JPanel
    implements ApplicationPlugin {

    /**
     * Shared by the plugin icon and the menu item; never null, because any failure while loading
     * falls back to an empty ImageIcon.
     */
    private static ImageIcon ICON;

    static {
        // Any Throwable is caught, including a failed lookup of icon.gif through the plugin class
        // loader, so class loading never fails here.
        try {
            ICON = (ImageIcon)ApplicationResources.getImage(DISCOVERYspace.getApplicationPluginManager()
                .getPluginClassLoader().getResource("icon.gif").toString());
        } catch (Throwable t) {
            ICON = new ImageIcon();
        }
    }

    /**
     * Static initializers run in source order, so ICON is already set when this menu item is
     * built; moving this field above the static block would pass null.
     */
    private final static PluggableMenuItem MENUITEM =
        new PluggableMenuItem(new String[] {"Tools", "SAGE"},
                              "Export in Matrix Format", ICON);

    /**
     * Starts with empty Library and Tag data sets, so both buttons begin disabled until the user
     * adds rows.
     */
    public ExportMatrixWidget() {
        this(new BiologicalDataSet(Library.class),
             new BiologicalDataSet(Tag.class));

    }

    /**
     * Builds a vertical split: libraries with the save button and mode selector on top, tags with
     * the fetch button and tag input below. The listeners all close over the two data sets passed
     * in, so later changes to those sets drive the buttons and the export.
     */
    public ExportMatrixWidget(final BiologicalDataSet libs,
                              final BiologicalDataSet tags) {
        final String BINARY = "Binary Matrix";
        final String STATISTICAL = "Statistical Matrix";

        // Minimum and maximum size are pinned to the preferred size so the toolbar does not
        // stretch or squeeze the selector.
        final JComboBox jComboBox = new JComboBox(new String[] {BINARY,
            STATISTICAL}) {
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            public Dimension getMaximumSize() {
                return getPreferredSize();
            }
        };

        // Starts disabled; the table listener below turns it on once the data sets qualify.
        final JButton jButtonSave = new ToolbarButton(
            "toolbarButtonGraphics/general/Save16.gif");
        jButtonSave.setToolTipText("Export matrix");
        jButtonSave.setEnabled(false);
        jButtonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Comparing with == works because the combo box holds the same String instance as
                // BINARY.
                ExportMatrixWidget.this.export(libs, tags,
                                               jComboBox.getSelectedItem() ==
                                               BINARY);
            }
        });

        // Enabled only with at least two libraries, since one library gives zero pair columns, and
        // at least one tag. For example, 2 libraries and 0 tags keeps it disabled. The same
        // listener is registered on both sets so a change to either rechecks both sizes.
        TableModelListener jButtonSaveEnabledListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                jButtonSave.setEnabled(libs.size() > 1 && tags.size() > 0);
            }
        };
        libs.addTableModelListener(jButtonSaveEnabledListener);
        tags.addTableModelListener(jButtonSaveEnabledListener);

        DataViewerWidget libsWidget = new DataViewerWidget(libs, true);
        libsWidget.getToolBar().add(Box.createHorizontalStrut(20));
        libsWidget.getToolBar().add(jButtonSave);
        libsWidget.getToolBar().add(Box.createHorizontalStrut(20));
        libsWidget.getToolBar().add(jComboBox);

        // Each entered sequence becomes a ShortTag and goes straight into the shared tag set.
        TagInputField tagInputField = new TagInputField(false);
        tagInputField.addListener(new TagInputField.TagEnteredListener() {
            public void tagEntered(String tagSequence) {
                tags.add(BiologicalData.instance(ShortTag.class, tagSequence));
            }
        });
        final JTable libsTable = libsWidget.getTable();

        final String enabledTooltip =
            "Get tags from selected libraries above";
        final String disabledTooltip =
            "First select some libraries above to get tags from";
        // Enabled only while at least one library row is selected; the selection listener further
        // down keeps the state and the tooltip in step.
        final JButton jButtonGetTags = new ToolbarButton(
            "toolbarButtonGraphics/navigation/Down16.gif");
        jButtonGetTags.setToolTipText(disabledTooltip);
        jButtonGetTags.setEnabled(false);
        jButtonGetTags.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Runs off the event thread so fetching linked tags does not freeze the window;
                // the glass pane and wait cursor mark the busy time.
                new Thread() {
                    public void run() {

                        ExportMatrixWidget.this.setWaitMode(true);

                        // Selected row indexes are used directly as indexes into libs, which
                        // relies on the table rows being in the same order as the data set.
                        int selectedLibs[] = libsTable.getSelectedRows();
                        Library lib;
                        for (int i = 0; i < selectedLibs.length; i++) {
                            lib = (Library)libs.get(selectedLibs[i]);
                            // The tag set is locked around each bulk add and unlocked after it,
                            // once per selected library.
                            tags.lock();
                            tags.addAll(
                                lib.getInteractionDataList(
                                    Library.LINK_TAG));
                            tags.unlock();
                        }

                        ExportMatrixWidget.this.setWaitMode(false);

                    }
                }.start();

            }
        });
        // Fires on every selection change and recomputes the enabled state from the current
        // selected row count rather than from the event.
        libsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                boolean libsSelected =
                    libsTable.getSelectedRowCount() > 0;
                jButtonGetTags.setEnabled(libsSelected);
                jButtonGetTags.setToolTipText(libsSelected ?
                                              enabledTooltip :
                                              disabledTooltip);
            }
        });

        DataViewerWidget tagsWidget = new DataViewerWidget(tags, true);
        tagsWidget.getToolBar().add(Box.createHorizontalStrut(20));
        tagsWidget.getToolBar().add(jButtonGetTags);
        tagsWidget.getToolBar().add(Box.createHorizontalStrut(20));
        tagsWidget.getToolBar().add(tagInputField);
        tagsWidget.getToolBar().add(Box.createHorizontalGlue());

        // Both halves get equal space at first and share resizing equally, through the 0.5 divider
        // location and resize weight.
        JSplitPane jSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        jSplitPane.setTopComponent(libsWidget);
        jSplitPane.setBottomComponent(tagsWidget);
        jSplitPane.setOneTouchExpandable(true);
        jSplitPane.setDividerSize(10);
        jSplitPane.setDividerLocation(0.5);
        jSplitPane.setResizeWeight(0.5);

        setLayout(new GridLayout());
        add(jSplitPane);

    }

    /**
     * Asks for a target file, opens it, and starts an Export thread that writes and closes the
     * stream in the background. The call returns before the file is complete.
     */
    public void export(List libs, List tags, boolean binary) {
        File file = FileChooser.getFileForSaving(this, "csv", "Matrix, Comma Seperated Values");
        // A null file means the chooser was cancelled, so nothing is opened or written.
        if (file == null) {
            return;
        }
        PrintStream out = null;
        try {
            out =
                new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
        } catch (IOException x) {
            ExceptionViewer.showErrorDialog(x);
            return;
        }
        // In the GUI the lists hold Library objects, so Export builds a LibraryCache for each one
        // when it runs.
        Export export = new Export(out, libs, tags, binary);
        export.setParentComponent(this);
        export.start();
    }


    /**
     * Showing the root pane's glass pane blocks mouse input to the frame, and the cursor gives the
     * matching visual cue; passing false restores both.
     */
    private void setWaitMode(boolean wait) {
        getRootPane().getGlassPane().setVisible(wait);
        setCursor(wait ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) :
                  Cursor.getDefaultCursor());
    }

    /**
     * Attaches a listener to the shared static menu item and returns it. Each click opens a new
     * internal frame holding a fresh widget with empty data sets.
     */
    public ca.talralix.discoveryspace.ApplicationPlugin.PluggableMenuItem[] getPluginMenuItems() {

        MENUITEM.getJMenuItem().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ApplicationInternalFrame internal = ApplicationInternalFrame.instance(getPluginName(),
                    true, "Export Matrix", true, true, true, true);
                internal.getContentPane().add(new ExportMatrixWidget());
                internal.setSize(250, 420);
                internal.show();
            }

        });

        return new PluggableMenuItem[] {MENUITEM};
    }

    public String getPluginIdentifier() {
        return "SAGE_CLUSTERING_PLUGIN";
    }

    public String getPluginName() {
        return "SAGE Clustering Plugin";
    }

    public Version getPluginVersion() {
        return new Version("ca.talralix.sage_clustering_plugin.jar");
    }

    public javax.swing.ImageIcon getPluginIcon() {
        return ICON;
    }

    public javax.swing.JComponent getPluginStatusBar() {
        return null;
    }

    public String getPluginAuthour() {
        return "Genome Sciences Centre";
    }

    public javax.swing.JToolBar getPluginToolBar() {
        return null;
    }

    public javax.help.HelpSet getPluginHelpSet() {
        return null;
    }


    public void initializePlugin() {
    }

    /**
     * A library cache holds a library identifier and a list of key-value
     * pairs. A key-value pair represents a tag, and the number of times that
     * tag appeared in the library.
     *
     * When running the program on the command line, instances of this class are
     * created from the SAGE DB.
     *
     * When running the program on the GUI, instances of this class are created
     * from Library objects.
     */
    private static class LibraryCache {

        /**
         * Null when the cache was built from a database identifier rather than from a Library.
         */
        private final Library _library;
        private final String _identifier;
        /**
         * Maps a tag key to its Integer count. Keys are Tag objects when built from a Library and
         * sequence Strings when filled through addTag from the command line. Lookups in
         * getTagCount only match keys that are equal to the tag objects in the export's tag list.
         */
        private final Map _tag2count;
        /**
         * Sum of all counts ever added, not the number of distinct tags. For example, tags with
         * counts 3 and 5 give 8.
         */
        private int _totalTags;

        /**
         * Starts empty with a zero total; counts are filled in afterwards through addTag.
         */
        LibraryCache(String identifier) {
            _library = null;
            _identifier = identifier;
            _tag2count = new HashMap();
            _totalTags = 0;
        }

        /**
         * Reads the identifier property and walks the library's tag links, storing each linked tag
         * with its count and summing the counts into the total.
         */
        LibraryCache(Library lib) {
            _library = lib;
            _identifier = (String)lib.getProperty(Library.FIELD_IDENTIFIER);
            _tag2count = new HashMap();
            // Placeholder empty iterator. If fetching the interactions throws one of the two
            // caught exceptions, the loop below does nothing and the cache stays empty with a
            // total of 0.
            Iterator tagLinks = new ArrayList().iterator();
            try {
                tagLinks =
                    lib.getInteractions(Library.LINK_TAG);
            } catch (IllegalBiologicalRequestException x) {
            } catch (
                ConcurrentModificationException x) {
            }
            int totalTags = 0;
            while (tagLinks.hasNext()) {
                BiologicalLink tagLink = (BiologicalLink)tagLinks.next();
                // getData(lib) is called with the library itself to get the tag at the link's
                // other end.
                Tag tag = (Tag)tagLink.getData(lib);
                Integer count = (Integer)tagLink.getProperty(Library.TagLink.FIELD_COUNT);
                totalTags += count.intValue();
                _tag2count.put(tag, count);
            }
            _totalTags = totalTags;
        }

        public Library getLibrary() {
            return _library;
        }

        public String getIdentifier() {
            return _identifier;
        }

        public int getTotalTags() {
            return _totalTags;
        }

        /**
         * Returns a new set, so callers can change it without touching the cache.
         */
        public Set getTags() {
            return new HashSet(_tag2count.keySet());
        }

        /**
         * A tag that is not present counts as 0, so libraries lacking a tag still produce a ratio.
         */
        public int getTagCount(Object tag) {
            Number count = (Number)_tag2count.get(tag);
            return count == null ? 0 : count.intValue();
        }

        /**
         * Adds count to the total even when the key already exists and its old count is replaced.
         * It returns false exactly in that repeated-key case, which the command-line loader treats
         * as an error.
         */
        public boolean addTag(Object tag, int count) {
            _totalTags += count;
            return (null == _tag2count.put(tag, new Integer(count)));
        }

        /**
         * Writes one "key,count" line per tag, in HashMap iteration order, which is unspecified.
         * The stream is not closed here.
         */
        public void write(PrintStream out) {
            Iterator iter = _tag2count.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry)iter.next();
                out.println(entry.getKey() + ","
                            + entry.getValue());
            }
        }

        /**
         * Writes the counts to "<identifier>.csv" in the working directory and closes the stream.
         * If the file cannot be opened, an error dialog is shown and nothing is written.
         */
        public void write() {
            File file = new File(getIdentifier() + ".csv");
            PrintStream out = null;
            try {
                out = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
            } catch (IOException x) {
                ExceptionViewer.showErrorDialog(x);
                return;
            }
            System.err.println("Writing out '" + getIdentifier() +
                               "' to file " + file.getAbsolutePath());
            write(out);
            out.close();
        }

    }

    /**
     * *This is not part of the api, but is a method for runnign this program
     * from the command line*
     */
    public static void main(String args[]) throws SQLException {
        // The constructor does all the work and finally ends the process.
        new CommandLineExport(args);
    }


    /**
     * Runs the export from the command line. It parses the options, connects to the database,
     * caches each listed library's tag counts, reads the tag list, then runs Export and waits for
     * it to finish.
     */
    private static class CommandLineExport {

        /**
         * One-based JDBC column indexes, matching the order of the two columns selected in
         * createQuery.
         */
        private static final int COL_SEQUENCE = 1, COL_COUNT = 2;
        private MySQL _db;

        /**
         * The steps must run in this order: the connection has to exist before createLibraryCache
         * queries, and Export needs both lists complete before start.
         */
        public CommandLineExport(String args[]) throws SQLException {
            CommandLineOptions clo = null;
            try {
                // A ParseException, for example from a missing required -t or -l option, prints
                // the message and usage and returns without connecting.
                clo = new CommandLineOptions(args);
            } catch (ParseException x) {
                System.err.println(x.getMessage());
                CommandLineOptions.usage();
                return;
            }
            System.err.println(clo);
            // A failure here throws SQLException out of the constructor and out of main.
            doConnection();

            List libs = new ArrayList(300);
            List tags = new ArrayList(1000);

            try {
                BufferedReader br = new BufferedReader(new FileReader(clo.
                    libsFile));
                String line;
                while (null != (line = br.readLine())) {
                    // Only lines whose very first character is '#' are comments, and the emptiness
                    // test runs before trimming. Each remaining line becomes a LibraryCache.
                    if (line.length() == 0 || line.charAt(0) == '#') {
                        continue;
                    }
                    String libID = line.trim();
                    // Each library costs one database query, run while the file is read; an
                    // SQLException stops the whole run.
                    libs.add(createLibraryCache(libID, clo.quality));
                }
                br.close();
            } catch (IOException x) {
                System.err.println(x.getMessage());
                return;
            }
            System.err.println("Libraries loaded " + libs.size());

            try {
                BufferedReader br = new BufferedReader(new FileReader(clo.
                    tagsFile));
                String line;
                while (null != (line = br.readLine())) {
                    if (line.length() == 0 || line.charAt(0) == '#') {
                        continue;
                    }
                    // Tags are kept as trimmed Strings, so they match the String sequence keys
                    // that createLibraryCache stores.
                    tags.add(line.trim());
                }
                br.close();
            } catch (IOException x) {
                System.err.println(x.getMessage());
                return;
            }
            System.err.println("Tags loaded " + tags.size());

            // The output stream was already opened while parsing options, so output.csv or the -o
            // file exists even if loading later fails.
            Export export = new Export(clo.output, libs, tags, clo.binary);
            // This must be set before start(), because run reads it to decide whether to print the
            // header row.
            export._header = !clo.noHeader;
            export.start();
            try {
                export.join();
            } catch (InterruptedException x) {
            }
            // Exits with status 0 once the export thread ends, even if the join was interrupted.
            System.exit(0);
        }

        /**
         * Builds a cache keyed by sequence String from the grouped query rows. A sequence seen
         * twice for one library throws a RuntimeException, since addTag reports the repeat.
         */
        private LibraryCache createLibraryCache(String libID, float quality) throws
            SQLException {
            System.err.println("Caching library " + libID);
            LibraryCache libraryCache = new LibraryCache(libID);
            ResultSet rs = _db.sendQuery(createQuery(libID, quality));
            while (rs.next()) {
                String seq = rs.getString(COL_SEQUENCE);
                int count = rs.getInt(COL_COUNT);
                boolean success = libraryCache.addTag(seq, count);
                if (!success) {
                    throw new RuntimeException("Repeated tag seq: " + seq);
                }
            }
            rs.close();
            return libraryCache;
        }

        /**
         * Builds the connection settings for port 3306 and connects.
         */
        private void doConnection() throws SQLException {
            _db = new MySQL();
            // -Dsage.db.host=HOST names another database host.
            _db.setConnectionSettings(new ConnectionSettings(
                System.getProperty("sage.db.host", "sql-server.example"), 3306,
                "sage",
                "viewer", "<password>"));
            _db.initialize();
            try {
                _db.connect();
            } catch (SQLException x) {
                // An SQLException whose message contains APPLICATION_LOG is printed and then
                // ignored, so the export continues. Any other SQLException is rethrown, and
                // non-SQL failures are wrapped in a RuntimeException.
                if (!x.getMessage().matches(".*APPLICATION_LOG.*")) {
                    throw x;
                } else {
                    x.printStackTrace();
                }
            } catch (Exception x) {
                throw new RuntimeException(x);
            }
        }

        /**
         * Builds the per-library count query. Backslashes are doubled before quotes so the
         * escaping added for quotes is not escaped again.
         */
        private String createQuery(String libID, float quality) {
            // escape the identifier for use inside a quoted SQL literal
            String escapedLibID = libID.replace("\\", "\\\\").replace("'", "''");
            // Counts rows per sequence for one library at or above the quality threshold, after
            // filtering out two fixed sequences and keeping only rows whose flag column equals 2.
            // The float is appended in Java's text form, for example 0.95 gives "0.95".
            return "SELECT sequence, COUNT(*) as count FROM Tag "
                   + "WHERE FK_Library__name='" + escapedLibID + "' "
                   + "AND quality >= " + quality
                   + " AND sequence != 'TCCCTATTAA'"
                   + " AND sequence != 'TCCCCGTACA'"
                   + " AND CK$duplicate_$BOOLEAN__id = 2"
                   + " GROUP BY sequence";
        }

        /**
         * Parses the command-line arguments into an object, and displays the
         * usage string, if necessary.
         */
        private static class CommandLineOptions {

            /**
             * All fields are set in the constructor from the parsed command line and are read
             * directly by CommandLineExport.
             */
            final boolean noHeader;
            final boolean binary;
            final float quality;
            final File tagsFile;
            final File libsFile;
            final PrintStream output;

            public CommandLineOptions(String args[]) throws
                ParseException {
                // GnuParser checks the required -t and -l options and throws ParseException when
                // either is missing or an option is unknown.
                final CommandLine line = new GnuParser().parse(OPTIONS, args);
                noHeader = line.hasOption('n');
                binary = line.hasOption('b');
                tagsFile = new File(line.getOptionValue('t'));
                libsFile = new File(line.getOptionValue('l'));
                // Defaults to 0.95. A value that is not a number throws NumberFormatException,
                // which is not a ParseException, so no usage text is printed.
                quality = Float.parseFloat(line.getOptionValue('q', "0.95"));
                try {
                    // Defaults to output.csv in the working directory. Opening it creates or
                    // truncates the file at once; failure is rethrown as a RuntimeException.
                    File outputFile = new File(line.getOptionValue('o', "output.csv"));
                    output = new PrintStream(new BufferedOutputStream(new
                        FileOutputStream(outputFile)));
                } catch (IOException x) {
                    throw new RuntimeException(x);
                }
            }

            public String toString() {
                return "noHeader=" + noHeader
                       + " binary=" + binary
                       + " output=" + output
                       + " tagsFile=" + tagsFile
                       + " libsFile=" + libsFile
                       + " quality=" + quality;
            }

            public static void usage() {
                new HelpFormatter().printHelp(ExportMatrixWidget.class.getName(), OPTIONS);
            }

            /**
             * Built once in the static block below and shared by parsing and by usage().
             */
            private final static Options OPTIONS;

            static {

                // -n and -b are plain flags. -o and -q take a value and are optional, while -t and
                // -l take a value and are required.
                OPTIONS = new Options();
                OPTIONS.addOption("n", "no-header", false,
                                  "Do NOT print header information");
                OPTIONS.addOption("b", "binary", false, "Set Binary flag");

                OPTIONS.addOption(OptionBuilder.withDescription(
                    "Output file").
                                             withLongOpt("output").
                                             withArgName("file").
                                             hasArg().
                                             create("o"));

                // OptionBuilder keeps its settings in static state until create is called, so each
                // chain must run in full before the next option starts.
                OPTIONS.addOption(OptionBuilder.withDescription(
                    "File containing tags, one per line").
                                           withLongOpt("tags-file").
                                           withArgName("file").
                                           isRequired().
                                           hasArg().
                                           create("t"));

                OPTIONS.addOption(OptionBuilder.withDescription(
                    "File containing libraries, one per line").
                                           withLongOpt("libs-file").
                                           withArgName("file").
                                           isRequired().
                                           hasArg().
                                           create("l"));

                OPTIONS.addOption(OptionBuilder.withDescription(
                    "Tag quality").
                                              withLongOpt("quality").
                                              withArgName("quality").
                                              hasArg().
                                              create("q"));
            }


        }

    }

    /**
     * A background thread that turns the library and tag lists into the matrix CSV and then closes
     * the stream. It can be run once, since the stream is closed at the end.
     */
    private static class Export
        extends Thread {

        private final PrintStream _out;
        /**
         * Filled in run from _libs, in the same order, so header columns and row values line up.
         */
        private final LibraryCache[] _libCaches;
        private final List _tags;
        private final List _libs;
        private final boolean _binary;
        private Component _parent = null;
        private boolean _header = true;
        /**
         * Reused for every tag row: transformTagCounts clears and refills it, and run prints it
         * before the next call.
         */
        private final float[] _buffer;

        Export(PrintStream out, List libs, List tags, boolean binary) {
            _out = out;
            _libs = libs;
            _tags = tags;
            _binary = binary;
            int libsCount = _libs.size();
            _libCaches = new LibraryCache[libsCount];
            // One column per unordered pair: n libraries give n(n-1)/2 columns. For example, 4
            // libraries give 6 columns in the order (0,1), (0,2), (0,3), (1,2), (1,3), (2,3).
            final int columns = ((libsCount - 1) * libsCount) / 2;
            _buffer = new float[columns];
        }

        public void setParentComponent(Component component) {
            _parent = component;
        }

        /**
         * Caches the libraries, writes the optional header, then one row per tag in list order,
         * and finally ends the last line, flushes and closes the stream.
         */
        public void run() {
            // libraries are either LibraryCache or Library objects
            if (_libCaches .length < 2) {
                // With fewer than two libraries there are no pair columns, so nothing is written.
                return;
            }

            // build library cache if it has not yet been built
            Iterator iter = _libs.iterator();
            // Tracks the position in _libCaches so that each cache keeps the index of its source
            // library.
            int cacheIndex = 0;

            while (iter.hasNext()) {
                Object libObj = iter.next();
                // Command-line entries are already caches; GUI entries are Library objects and get
                // a cache built from their tag links here.
                if (libObj instanceof LibraryCache) {
                    _libCaches[cacheIndex] = (LibraryCache)libObj;
                } else if (libObj instanceof Library) {
                    Library lib = (Library)libObj;
                    _libCaches[cacheIndex] = new LibraryCache(lib);
                }
                cacheIndex++;
            }

            // some constants used by this method
            final String NEWLINE, DELIMINATOR;
            // The platform newline from SystemProperties separates rows.
            NEWLINE = SystemProperties.NEWLINE;
            DELIMINATOR = ",";

            // to caclulate time of a method
            long time = System.currentTimeMillis();

            // header row: one column per pair of libraries
            String lineStart = _header ? NEWLINE : "";
            // The header cell names use "first/second" identifiers, in the same pair order as the
            // buffer filled by transformTagCounts.
            if (_header) {
                _out .print("Tag");
                // The nested loop visits each pair (i, j) with i < j exactly once, which gives the
                // n(n-1)/2 column count.
                for (int libIndex = 0; libIndex < _libCaches .length; libIndex++) {
                    String name1 = _libCaches[libIndex].getIdentifier();
                    for (int j = libIndex + 1; j < _libCaches .length; j++) {
                        String name2 = _libCaches[j].getIdentifier();
                        _out .print(DELIMINATOR + name1 + "/" + name2);
                    }
                }
            }

            // The tag is printed with its own toString, so the row label is a String sequence or
            // the tag object's text.
            iter = _tags.iterator();
            Object tag;
            int tagCount = 0;
            float[] results;
            while (iter.hasNext()) {
                tag = iter.next();

                // The returned array is the shared buffer, so its values must be printed before
                // the next call.
                results = transformTagCounts(tag);

                // Each row after the header or another row is preceded by a newline, so the header
                // carries no trailing newline. The println after the loop ends the last row.
                _out .print(lineStart + tag);
                lineStart = NEWLINE;
                for (int i = 0; i < results.length; i++) {
                    // -0.0f == 0.0f is true in Java, so every zero, including negative zero,
                    // prints as "0.0".
                    float result = results[i] == -0.0f ? 0 : results[i];
                    _out .print(DELIMINATOR + result);
                }
                tagCount++;
            }

            // Ends the final row, or the header alone when there are no tags; with no header and
            // no tags the file is a single newline.
            _out .println();
            _out .flush();
            _out .close();

            // timer
            System.out.println("Export completed in " +
                               ( (System.currentTimeMillis() - time) / 1000d) +
                               " seconds.");

        }

        /**
         * Returns one value per library pair for a tag: log2 of the first library's smoothed
         * frequency over the second's. In binary mode a pair whose alpha is above 0.05 gets 0
         * instead.
         */
        private float[] transformTagCounts(Object tag) {

            // Clears the shared buffer so no value from the previous tag carries over.
            float[] r = reset(_buffer);

            boolean binary = _binary;

            LibraryCache one, two;
            int tagCount1, tagCount2;
            int taggsInLib1, taggsInLib2;

            int libCount = _libCaches.length;
            int index = 0;
            // The index advances in the same pair order as the header columns.
            for (int libIndex = 0; libIndex < libCount; libIndex++) {

                one = _libCaches[libIndex];
                taggsInLib1 = one.getTotalTags();

                for (int libIndex2 = libIndex + 1; libIndex2 < libCount;
                     libIndex2++) {

                    two = _libCaches[libIndex2];
                    taggsInLib2 = two.getTotalTags();

                    // Example: counts 3 and 0 in libraries of 1000 and 2000 total tags give 4/1000
                    // over 1/2000, a ratio of 8, so the value is 3.
                    tagCount1 = one.getTagCount(tag);
                    tagCount2 = two.getTagCount(tag);

                    // add one to each count so the log ratio stays finite
                    float ratio = log2_ratio( (1f + tagCount1) / taggsInLib1,
                        (1f + tagCount2) / taggsInLib2);
                    // The alpha is computed from the raw counts, not the smoothed ones, and only
                    // decides whether the ratio is kept.
                    if (binary) {
                        double alpha = Statistics.calculateAlpha(tagCount1,
                            tagCount2, taggsInLib1, taggsInLib2, 4);
                        // A ratio is kept when alpha is 0.05 or below; any larger alpha writes 0,
                        // which looks the same as an equal-frequency pair.
                        r[index] = alpha <= 0.05 ? ratio : 0f;
                    } else {
                        r[index] = ratio;
                    }
                    index++;
                }

            }

            return r;
        }

        /**
         * Cached natural log of 2, used to convert natural logs to base 2.
         */
        private final double LOG_2 = Math.log(2d);

        // returns (float) log_base_2(x / y);

        private float log2_ratio(double x, double y) {
            // Equal inputs give 0; a value twice the other gives 1, and half of it gives -1.
            return (float) (Math.log(x / y) / LOG_2);
        }

        /**
         * Zeroes the array in place and returns the same array, so callers can chain it.
         */
        private float[] reset(float[] array) {
            for (int i = 0; i < array.length; i++) {
                array[i] = 0;
            }
            return array;
        }


    }

}
