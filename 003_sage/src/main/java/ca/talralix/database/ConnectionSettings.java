package ca.talralix.database;

/**
 * Where a database is and who logs in to it.
 */
public class ConnectionSettings {

    final String host;
    final int port;
    final String database;
    final String user;
    final String password;

    public ConnectionSettings(String host, int port, String database, String user,
                              String password) {
        this.host = host;
        this.port = port;
        this.database = database;
        this.user = user;
        this.password = password;
    }
}
