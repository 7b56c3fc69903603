/*
 * Connects to SQL Server through its JDBC driver. The constructor's properties must hold host,
 * port, database name, user and password; buildUrl turns them into a jdbc:sqlserver URL. connect
 * and openConnection open a URL through the driver and register the connection with
 * DatabaseContext, logging the URL with the password masked. connect keeps the connection and its
 * URL in the inherited fields, while openConnection only returns a new connection. A static block
 * tries to register the driver and finds the logo used for the icon.
 */
package com.lf.commons.jdbc.drivers;

import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.DatabaseContext;
import com.lf.commons.jdbc.DatabaseQueries;
import com.lf.commons.jdbc.DatabaseQuery;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.DatabaseInfo;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.statusreport.StringUtil;
import com.lf.commons.ui.IconLoader;

import java.beans.Beans;
import java.net.URL;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;

import javax.swing.ImageIcon;

/**
 * NEXTVAL inserts an empty DUMMY value into the table that replaces %sequence%.
 */
@DatabaseQueries(queries = {
        @DatabaseQuery(
                name = "NEXTVAL",
                sql = "insert into %sequence% (DUMMY) values (\'\')"
        )
})
public class SqlServerDatabase extends DatabaseSource {
    public static final String SHORT_NAME = "SQL Server";
    public static final String FULL_NAME = "Microsoft SQL Server";
    public static final String DRIVER_CLASS = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    public static final String DRIVER_NAME = "Microsoft SQL Server Driver";
    // Set in the static block; it is null when the logo resource is not on the class path.
    public static final URL LOGO_URL;

    // Outside design time this constructor always throws, so working instances come from the
    // two-argument constructor.
    public SqlServerDatabase() throws InstantiationException {
        if (!Beans.isDesignTime()) {
            throw new InstantiationException("Do not use this constructor!");
        }
    }

    public SqlServerDatabase(Properties properties, DatabaseContext context) {
        super(properties, context);
        // Only the presence of the five keys is checked; empty values pass.
        if (properties.containsKey("PARAM_DB_HOST") && properties.containsKey("PARAM_DB_PORT") && properties.containsKey("PARAM_DB_NAME") && properties.containsKey("PARAM_DB_USER") && properties.containsKey("PARAM_DB_USER_PWD")) {
            this.name = "SQL Server";
            this.label = "Microsoft SQL Server";
            this.driverClass = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            this.driverDescription = "Microsoft SQL Server Driver";
        } else {
            throw new IllegalArgumentException("Database host, port, name, and default user must be specified!");
        }
    }

    // Masks the password of the given URL with asterisks
    @Override
    public String getLoggableUrl(String url) {
        Properties osProperties = JdbcUtils.parseUrlProperties(url);
        StringBuffer buffer = new StringBuffer(0);
        buffer.append(url);
        // Example: in ...;user=app;password=abc; the text ;password=abc becomes ;password=***, one
        // asterisk per character; without a parsed password the URL is returned unchanged.
        String password = osProperties.getProperty("password");
        if (password != null && !password.isEmpty()) {
            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < password.length(); ++i) {
                builder.append("*");
            }

            StringUtil.replace(buffer, ";password=" + password, ";password=" + builder);
        }

        return buffer.toString();
    }

    public String buildUrl() {
        StringBuilder temp = new StringBuilder(0);
        temp.append("jdbc:sqlserver://");
        // Host and port appear only when their keys are set; the port follows a colon and is
        // closed with a semicolon.
        if (this.properties.containsKey("PARAM_DB_HOST")) {
            temp.append(this.properties.getProperty("PARAM_DB_HOST"));
            if (this.properties.containsKey("PARAM_DB_PORT")) {
                temp.append(':' + this.properties.getProperty("PARAM_DB_PORT") + ';');
            }
        }

        temp.append("databaseName=" + this.properties.getProperty("PARAM_DB_NAME") + ';');
        temp.append("user=" + this.properties.getProperty("PARAM_DB_USER") + ';');
        if (this.properties.containsKey("PARAM_DB_USER_PWD")) {
            temp.append("password=" + this.properties.getProperty("PARAM_DB_USER_PWD") + ';');
        }

        // Additional parameters are appended only when present and not blank, with a semicolon put
        // in front unless they already start with one.
        if (this.properties.containsKey("PARAM_DB_ADDITIONAL_PARAMS") && !StringUtil.isBlank(this.properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS"))) {
            String params = this.properties.getProperty("PARAM_DB_ADDITIONAL_PARAMS");
            if (!params.startsWith(";")) {
                temp.append(";");
            }

            temp.append(params);
        }

        return temp.toString();
    }

    public Connection openConnection(String url) throws SQLException {
        AppContext.logLine(Level.CONFIG, "Connecting to " + this.getLoggableUrl(url));
        // The driver gets empty Properties, so user and password reach it only through the URL.
        Connection conn = this.getDriver().connect(url, new Properties());
        // Unlike connect, the new connection is registered but not kept in this instance.
        DatabaseContext.register(conn, this.getLoggableUrl(url), this);
        return conn;
    }

    // Returns 0 when connected, 2 on a login problem and 1 on any other failure
    @Override
    public synchronized int connect(String url) {
        // An existing connection is reused, and the given URL is not compared with the one it was
        // opened with.
        if (super.isConnected()) {
            return 0;
        } else {
            try {
                AppContext.logLine(Level.CONFIG, "Connecting to " + this.getLoggableUrl(url));
                this.connection = this.getDriver().connect(url, new Properties());
                DatabaseContext.register(this.connection, this.getLoggableUrl(url), this);
                // Storing the URL lets getConnectionUrl return the one actually used.
                this.url = url;
                return 0;
            } catch (SQLException e) {
                System.out.println(e.getMessage());
                System.out.println(e.getSQLState());
                // SQL state S0001, or an empty stored password, is reported as a login problem
                // (2); other SQL errors end as 1.
                if (e.getSQLState() != null && e.getSQLState().equals("S0001")) {
                    return 2;
                } else if (this.getUserPassword() == null || this.getUserPassword().trim().isEmpty()) {
                    return 2;
                } else {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 1;
        }
    }

    @Override
    public boolean isConnected() {
        return super.isConnected();
    }

    @Override
    public String getConnectionUrl() {
        // While connected the stored URL is returned; otherwise a fresh one is built from the
        // properties.
        return this.isConnected() ? this.url : this.buildUrl();
    }

    @Override
    public String getUser() {
        // Absent keys give an empty user or password rather than null.
        return this.properties.getProperty("PARAM_DB_USER", "");
    }

    @Override
    public String getUserPassword() {
        return this.properties.getProperty("PARAM_DB_USER_PWD", "");
    }

    // These capability answers are fixed and ignore their arguments.
    @Override
    public boolean isNullableColumnSupported(String column, String type) {
        return false;
    }

    @Override
    public boolean isTableCreationSkipped(String schema, String table) {
        return false;
    }

    @Override
    public boolean isColumnTypeSupported(String table, String column, int type) {
        return true;
    }

    @Override
    public int getMaxColumnLength(String table, String column) {
        return -1;
    }

    @Override
    public int nextGeneratedKey(String schema, String table) {
        return -1;
    }

    @Override
    public boolean isAutoIncrementSupported(String table, String column, int type) {
        return false;
    }

    @Override
    public boolean isUniqueIndexSupported(String table, String column) {
        return false;
    }

    @Override
    public ImageIcon getIcon() {
        return IconLoader.load(String.valueOf(LOGO_URL));
    }

    public static DatabaseInfo createDriverInfo() {
        // The info pairs this class name with its short name, the logo icon and whether the driver
        // class can currently be found.
        return new DatabaseInfo(SqlServerDatabase.class.getName(), "SQL Server", IconLoader.load(String.valueOf(LOGO_URL)), isDriverAvailable());
    }

    public static boolean isDriverAvailable() {
        return JdbcUtils.getDriver("com.microsoft.sqlserver.jdbc.SQLServerDriver") != null;
    }

    public static Properties buildProperties(String host, int port, String dbName, String additionalParams, String dbUser, String dbUserPassword) {
        // These are the keys the constructor requires, plus the additional parameters; Properties
        // rejects null values, so every argument must be non-null.
        Properties temp = new Properties();
        temp.setProperty("PARAM_DB_HOST", host);
        temp.setProperty("PARAM_DB_PORT", String.valueOf(port));
        temp.setProperty("PARAM_DB_NAME", dbName);
        temp.setProperty("PARAM_DB_ADDITIONAL_PARAMS", additionalParams);
        temp.setProperty("PARAM_DB_USER", dbUser);
        temp.setProperty("PARAM_DB_USER_PWD", dbUserPassword);
        return temp;
    }

    static {
        // Failures to load or register the driver are ignored, so the class still loads and the
        // logo is still looked up.
        try {
            Driver d = (Driver)Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver").newInstance();
            DriverManager.registerDriver(d);
        } catch (Exception e) {
        }

        LOGO_URL = SqlServerDatabase.class.getResource("/com/lf/commons/resource/sqlserver_logo_16.png");
    }
}
