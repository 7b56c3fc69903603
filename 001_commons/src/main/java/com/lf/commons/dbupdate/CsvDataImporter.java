/*
 * Imports rows from a CSV resource into one database table. importData reads the parameters, opens
 * the resource named by a class and a path, and takes the header line as column names. insertRows
 * then keeps reading from the same reader and inserts each data line through an updatable result
 * set. parseLine turns every line into field values, and the mode decides whether the table is
 * emptied first. Field i of each data line goes to header column i, except the generated-key
 * column, which gets its value from the database.
 */
package com.lf.commons.dbupdate;

import com.lf.commons.core.AppContext;
import com.lf.commons.i18n.BorderLocalizer;
import com.lf.commons.jdbc.DatabaseQueries;
import com.lf.commons.jdbc.DatabaseQuery;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.JdbcUtils;
import com.lf.commons.statusreport.StringUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;

/**
 * insertRows replaces %table% in both queries with the quoted, optionally schema-qualified table
 * name; the DELETE runs only in REPLACE mode.
 */
@DatabaseQueries(queries = {@DatabaseQuery(name = "SELECT", sql = "select %table%.* from %table%"), @DatabaseQuery(name = "DELETE", sql = "delete from %table%")})
public class CsvDataImporter implements DataImporter {
    public static final String REPLACE_MODE = "REPLACE";
    public static final String ADD_ALL_MODE = "ADD_ALL";
    public static final String LOCATOR_KEY = "LOCATOR";
    public static final String RESOURCE_KEY = "RESOURCE";
    public static final String ENCODING_KEY = "ENCODING";
    public static final String SCHEMA_KEY = "SCHEMA";
    public static final String TABLE_KEY = "TABLE";
    public static final String GENERATED_KEY_KEY = "GENERATED_KEY";
    public static final String MODE_KEY = "MODE";
    private String[] columnNames;

    public CsvDataImporter() {
    }

    @Override
    public void setColumnNames(String[] names) {
        this.columnNames = names;
    }

    @Override
    public String[] getColumnNames() {
        return this.columnNames;
    }

    @Override
    public boolean importData(DatabaseSource database, Connection connection, Properties params) {
        boolean result = false;
        String[] cols = null;
        int lineNumber = 0;
        String locator = params.getProperty("LOCATOR", "");
        String resourceName = params.getProperty("RESOURCE", "");
        String encoding = params.getProperty("ENCODING");
        String tableName = params.getProperty("TABLE");
        String schemaName = params.getProperty("SCHEMA");
        String generatedKey = params.getProperty("GENERATED_KEY");
        String mode = params.getProperty("MODE");
        // The encoding is checked before the resource is opened, so an unsupported ENCODING fails
        // with an exception and nothing is read.
        if (!BorderLocalizer.isEncodingSupported(encoding)) {
            throw new IllegalArgumentException("Encoding " + encoding + " is not supported");
        }

        // A blank GENERATED_KEY counts as none, so no header column can match it in insertRows.
        if (generatedKey != null && generatedKey.trim().isEmpty()) {
            generatedKey = null;
        }

        InputStream stream = null;
        LineNumberReader reader = null;
        try {
            // The resource is looked up relative to the class named by LOCATOR, and its URL is
            // opened through the VFS manager; an unknown class or a missing resource throws here.
            String resourceLocation = Objects.requireNonNull(Class.forName(locator).getResource(resourceName)).toString();
            stream = AppContext.getVfsManager().resolveFile(resourceLocation).getContent().getInputStream();
            reader = new LineNumberReader(new InputStreamReader(stream, encoding));
            // the first line that is neither blank nor a comment holds the column names
            while (true) {
                String line = reader.readLine();
                ++lineNumber;
                if (line == null) {
                    break;
                }

                if (!line.trim().isEmpty() && !line.startsWith("#")) {
                    cols = parseLine(line);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (reader == null) {
            try {
                stream.close();
            } catch (Exception e) {
            }

            throw new IllegalArgumentException("CSV resource " + resourceName + " cannot be accessed");
        }

        // A table name is required, and the mode must be exactly ADD_ALL or REPLACE,
        // case-sensitive; otherwise the stream is closed and an IllegalArgumentException is
        // thrown.
        if (tableName != null && !tableName.trim().isEmpty()) {
            if (mode != null && (mode.equals("ADD_ALL") || mode.equals("REPLACE"))) {
                if (mode.equals("ADD_ALL")) {
                    int lastLine = insertRows(cols, database, lineNumber, connection, reader, schemaName, tableName, generatedKey, false);
                    result = lastLine >= 0;
                    if (lastLine < 0) {
                        AppContext.log(Level.WARNING, "CSV error detected in line " + Math.abs(lastLine));
                    }
                } else if (mode.equals("REPLACE")) {
                    int lastLine = insertRows(cols, database, lineNumber, connection, reader, schemaName, tableName, generatedKey, true);
                    result = lastLine >= 0;
                    if (lastLine < 0) {
                        AppContext.log(Level.WARNING, "CSV error detected in line " + Math.abs(lastLine));
                    }
                }

                try {
                    stream.close();
                } catch (Exception e) {
                }

                return result;
            }

            try {
                stream.close();
            } catch (Exception e) {
            }

            throw new IllegalArgumentException("Mode is invalid: " + mode);
        }

        try {
            stream.close();
        } catch (Exception e) {
        }

        throw new IllegalArgumentException("Table is required");
    }

    // Returns the last line read, negated when the import failed
    private static int insertRows(String[] cols, DatabaseSource database, int startLine, Connection connection, LineNumberReader reader, String schemaName, String tableName, String generatedKey, boolean enforceTable) {
        ResultSet results = null;
        boolean success = false;
        int countInsertions = 0;

        try {
            String[] patterns = new String[]{"(%table%)"};
            // The quoted table name, after its quoted schema if one is given, goes into the queries;
            // nextGeneratedKey takes schema and table apart.
            String[] values = new String[]{database.quoteName(tableName)};
            if (schemaName != null) {
                values[0] = database.quoteName(schemaName) + database.getTablePrefix() + values[0];
            }

            // With enforceTable the delete runs before the select, so the result set opened next
            // starts from an empty table.
            if (enforceTable) {
                String deleteStatement = StringUtil.replaceAll(AppContext.getSql(CsvDataImporter.class, "DELETE", database), patterns, values);
                JdbcUtils.execute(connection, deleteStatement);
            }

            String selectStatement = StringUtil.replaceAll(AppContext.getSql(CsvDataImporter.class, "SELECT", database), patterns, values);
            results = JdbcUtils.query(connection, selectStatement, 1008);

            String nextLine;
            // Reading resumes just after the header line, and startLine keeps counting from the
            // header's number, blanks and comments included, so it matches real file lines.
            while ((nextLine = reader.readLine()) != null) {
                ++startLine;
                if (nextLine.trim().isEmpty() || nextLine.startsWith("#")) {
                    continue;
                }

                // Field i goes to header column i, so a data line with fewer quoted fields than
                // the header has columns throws and ends the import as a failure.
                String[] fields = parseLine(nextLine);
                results.moveToInsertRow();

                for(int i = 0; i < cols.length; ++i) {
                    // The generated-key column ignores the CSV field and takes the next key the
                    // database reports for the unquoted schema and table.
                    if (cols[i].equals(generatedKey)) {
                        int generatedKeyValue = database.nextGeneratedKey(schemaName, tableName);
                        database.setValue(results, cols[i], String.valueOf(generatedKeyValue));
                    } else {
                        database.setValue(results, cols[i], fields[i]);
                    }
                }

                database.insertRow(results);
                ++countInsertions;
            }

            success = true;
            AppContext.log(Level.INFO, "Inserted " + countInsertions + " rows");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            JdbcUtils.closeResultSet(results);
        }

        return success ? startLine : startLine * -1;
    }

    // Splits a line of quoted fields; escaped quotes inside a field are kept
    public static String[] parseLine(String line) {
        // Escaped quotes are first swapped for this marker, so the quote-span pattern cannot end a
        // field at them.
        String quoteFlag = "%INTERNAL_QUOTATION%";
        // Each token is a quoted span found by the pattern; the separators between spans do not
        // become part of any token.
        Vector tokens = StringUtil.findMatches(line.replaceAll("([\\\\][\"])", quoteFlag), "([\"][^\"]*[\"])");
        int tokenCount = tokens.size();
        String[] values = new String[tokenCount];

        for(int i = 0; i < tokenCount; ++i) {
            // Removing every quote strips only the delimiters, since inner quotes are still
            // masked; the marker is then turned back into a plain quote.
            values[i] = ((String)tokens.elementAt(i)).replaceAll("([\"])", "");
            values[i] = values[i].replaceAll("(" + quoteFlag + ')', "\"");
        }

        tokens.removeAllElements();
        return values;
    }

    public static void printParseDemo(String[] args) {
        // The sample line is "LVID";"LVTYPE";"LVKEY";"LVVALUE";"LVCO\";MMENT";"" and yields six
        // fields, the fifth being LVCO";MMENT and the last an empty string.
        String tmp = "\"LVID\";\"LVTYPE\";\"LVKEY\";\"LVVALUE\";\"LVCO\\\";MMENT\";\"\"";
        String[] tokens = parseLine(tmp);
        System.out.println("line=" + tmp);

        for(int i = 0; i < tokens.length; ++i) {
            System.out.println(i + ": " + tokens[i]);
        }

        System.out.println();
    }
}
