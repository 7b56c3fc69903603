/*
 * Imports table data from an XML resource, plain or zipped, by handing it to an upload task.
 * importData first calls loadXmlResource, which builds an archive loader over the tables and
 * columns the database context lists. It then opens the resource relative to the class named by
 * LOCATOR and stores the loader and its table-data element in fields. If table data was found,
 * importData creates an upload task from those two fields, runs it on the calling thread and logs
 * its messages.
 */
package com.lf.commons.dbupdate;

import com.lf.commons.core.AppContext;
import com.lf.commons.jdbc.DatabaseContext;
import com.lf.commons.jdbc.DatabaseSource;
import com.lf.commons.jdbc.archive.ArchiveInfo;
import com.lf.commons.tasks.Task;
import com.lf.commons.tasks.TaskFactory;
import com.lf.commons.tasks.UploadTask;
import com.lf.commons.xml.XmlSerializer;

import java.io.InputStream;
import java.sql.Connection;
import java.util.Objects;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.zip.ZipInputStream;

import org.apache.commons.vfs2.FileObject;
import org.jdom.Element;

public class XmlDataImporter implements DataImporter {
    public static final String LOCATOR_KEY = "LOCATOR";
    public static final String RESOURCE_KEY = "RESOURCE";
    /**
     * Both fields are set by loadXmlResource and read by importData right after it, so each call
     * overwrites what an earlier call left.
     */
    private ArchiveInfo loader = null;
    private Element tableData = null;
    private String[] columnNames;

    public XmlDataImporter() {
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
        // Missing keys default to empty strings, which make the class lookup fail and the import
        // return false.
        String xmlResourceLocator = params.getProperty("LOCATOR", "");
        String xmlResourceName = params.getProperty("RESOURCE", "");
        boolean result = this.loadXmlResource(database, xmlResourceLocator, xmlResourceName);
        if (result) {
            UploadTask task = TaskFactory.createTask(null, null, null, xmlResourceName, database, this.loader, this.tableData, true);
            // A missing task or runnable counts as failure; otherwise the runnable runs
            // synchronously, and only Task.STATUS_OK counts as success.
            if (task != null && task.getRunnable() != null) {
                task.getRunnable().run();
                result = task.getStatus() == Task.STATUS_OK;
                try {
                    Vector messages = task.getMessages();
                    if (messages != null) {
                        // each message holds the text and its kind
                        for (String[] message : (Vector<String[]>) messages) {
                            // Messages of kind err are logged as warnings and all others as info;
                            // an exception while reading them is printed and does not change the
                            // result.
                            AppContext.log(message[1].equals("err") ? Level.WARNING : Level.INFO, message[0]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                result = false;
            }
        }
        return result;
    }

    private boolean loadXmlResource(DatabaseSource database, String xmlResourceLocator, String xmlResourceName) {
        ZipInputStream zip = null;
        boolean result = false;
        try {
            DatabaseContext ctx = database.getContext();
            Vector tables = ctx.getTables();
            String[] cols = ctx.getColumnList();
            this.loader = new ArchiveInfo(database, tables, null, cols, null, null, true, true, true, null);
            Class clazz = Class.forName(xmlResourceLocator);
            String xmlResourceLocation = Objects.requireNonNull(clazz.getResource(xmlResourceName)).toString();
            FileObject resourceFileObj = AppContext.getVfsManager().resolveFile(xmlResourceLocation);
            InputStream stream = resourceFileObj.getContent().getInputStream();
            // 4 marks a zipped resource, 2 a plain one
            int streamType = 2;

            // The resource is probed as a zip; if a first entry exists, reading continues from
            // that entry alone, since ZipInputStream reports end of data at the entry's end.
            try {
                zip = new ZipInputStream(stream);
                if (zip.getNextEntry() != null) {
                    streamType = 4;
                    stream = zip;
                }
            } catch (Exception e) {
            }

            // For a plain resource the probe may already have consumed bytes, so both streams are
            // closed and a fresh stream is opened from the start of the file.
            if (streamType == 2) {
                try {
                    zip.close();
                } catch (Exception e) {
                }

                try {
                    stream.close();
                } catch (Exception e) {
                }

                stream = resourceFileObj.getContent().getInputStream();
            }

            Properties props = new Properties();
            // The loader receives UTF-8 as its encoding parameter.
            props.setProperty("PARAM_ENCODING", "UTF-8");
            this.loader.load(stream, props);
            Element elem_application = this.loader.getApplicationElement();
            AppContext.log(Level.CONFIG, "elem_application=\n" + XmlSerializer.serialize(elem_application, "ISO-8859-1", null));
            Element elem_database = this.loader.getDatabaseElement();
            AppContext.log(Level.CONFIG, "elem_database=\n" + XmlSerializer.serialize(elem_database, "ISO-8859-1", null));
            this.tableData = this.loader.getTableDataElement();
            AppContext.log(Level.CONFIG, "elem_tabledata=\n" + XmlSerializer.serialize(this.tableData, "ISO-8859-1", null));
            // Success requires the table-data element; any exception or error thrown before this
            // point leaves the result false.
            result = this.tableData != null;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }
}
