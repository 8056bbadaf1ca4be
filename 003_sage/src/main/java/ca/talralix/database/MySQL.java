package ca.talralix.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A connection to a MySQL or MariaDB database, through the MariaDB JDBC driver.
 */
public class MySQL {

    private ConnectionSettings _settings;
    private Connection _connection;

    public void setConnectionSettings(ConnectionSettings settings) {
        _settings = settings;
    }

    /**
     * Loads the JDBC driver.
     */
    public void initialize() throws SQLException {
        try {
            Class.forName("org.mariadb.jdbc.Driver");
        } catch (ClassNotFoundException x) {
            throw new SQLException("No MariaDB JDBC driver: " + x.getMessage());
        }
    }

    public void connect() throws SQLException {
        _connection = DriverManager.getConnection("jdbc:mariadb://" + _settings.host + ":"
            + _settings.port + "/" + _settings.database, _settings.user, _settings.password);
    }

    /**
     * Runs a query. Closing the result set also closes its statement.
     */
    public ResultSet sendQuery(String sql) throws SQLException {
        Statement statement = _connection.createStatement();
        statement.closeOnCompletion();
        return statement.executeQuery(sql);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
        return _connection.prepareStatement(sql);
    }
}
