/*
 * Stand-in for the SAGE data types of the DISCOVERYspace host, which is not here: a SAGE library
 * and its links to its tags with their counts, read from the SAGE database that the command line
 * of ExportMatrixWidget reads (the host named by -Dsage.db.host, default sql-server.example).
 */
package ca.talralix.discoveryspace.sage.kdom;

import ca.talralix.database.ConnectionSettings;
import ca.talralix.database.MySQL;
import ca.talralix.kdom.BiologicalData;
import ca.talralix.kdom.BiologicalField;
import ca.talralix.kdom.BiologicalLink;
import ca.talralix.kdom.IllegalBiologicalRequestException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Library
    extends BiologicalData {

    public static final BiologicalField FIELD_IDENTIFIER = new BiologicalField("Name");
    public static final String LINK_TAG = "Tag";

    /**
     * A library's link to one of its tags: FIELD_COUNT is the number of times the tag was read.
     */
    public static class TagLink
        extends BiologicalLink {

        public static final BiologicalField FIELD_COUNT = new BiologicalField("Count");

        TagLink(Library library, Tag tag, int count) {
            super(library, tag);
            setProperty(FIELD_COUNT, new Integer(count));
        }
    }

    private static MySQL _db;
    private List _tagLinks;

    public Library(String name) {
        setProperty(FIELD_IDENTIFIER, name);
    }

    /**
     * Every library in the database.
     */
    public static List all() throws SQLException {
        List libraries = new ArrayList();
        ResultSet rs = database().sendQuery("SELECT name FROM Library ORDER BY name");
        while (rs.next()) {
            libraries.add(new Library(rs.getString(1)));
        }
        rs.close();
        return libraries;
    }

    public Iterator getInteractions(Object link) throws IllegalBiologicalRequestException {
        return tagLinks(link).iterator();
    }

    /**
     * The tags at the other end of the links.
     */
    public List getInteractionDataList(Object link) {
        List data = new ArrayList();
        try {
            for (Iterator iter = getInteractions(link); iter.hasNext(); ) {
                data.add(((BiologicalLink)iter.next()).getData(this));
            }
        } catch (IllegalBiologicalRequestException x) {
            throw new RuntimeException(x);
        }
        return data;
    }

    public String toString() {
        return (String)getProperty(FIELD_IDENTIFIER);
    }

    /**
     * The links to the library's tags of quality 0.95 or more that are not duplicates, read once,
     * leaving out the same two sequences as the command line of ExportMatrixWidget.
     */
    private synchronized List tagLinks(Object link) throws IllegalBiologicalRequestException {
        if (!LINK_TAG.equals(link)) {
            throw new IllegalBiologicalRequestException("A library has no link " + link);
        }
        if (_tagLinks == null) {
            List links = new ArrayList();
            try {
                PreparedStatement query = database().prepareStatement(
                    "SELECT sequence, COUNT(*) FROM Tag WHERE FK_Library__name = ? AND quality >= ?"
                    + " AND sequence != 'TCCCTATTAA' AND sequence != 'TCCCCGTACA'"
                    + " AND CK$duplicate_$BOOLEAN__id = 2 GROUP BY sequence");
                query.setString(1, toString());
                query.setDouble(2, 0.95);
                ResultSet rs = query.executeQuery();
                while (rs.next()) {
                    links.add(new TagLink(this, new Tag(rs.getString(1)), rs.getInt(2)));
                }
                query.close();
            } catch (SQLException x) {
                throw new IllegalBiologicalRequestException(x.getMessage());
            }
            _tagLinks = links;
        }
        return _tagLinks;
    }

    private static synchronized MySQL database() throws SQLException {
        if (_db == null) {
            MySQL db = new MySQL();
            db.setConnectionSettings(new ConnectionSettings(
                System.getProperty("sage.db.host", "sql-server.example"), 3306, "sage", "viewer",
                "<password>"));
            db.initialize();
            db.connect();
            _db = db;
        }
        return _db;
    }
}
