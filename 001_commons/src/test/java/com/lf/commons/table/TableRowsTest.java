package com.lf.commons.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lf.commons.ui.file.FileEntry;
import com.lf.vfslib.net.VFSURI;

import java.io.File;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

class TableRowsTest {

    @Test
    void rowIsRemovedByTheSourceOfItsEntryAndRowsMove() {
        File a = new File("a.txt");
        VFSURI b = new VFSURI("sftp://host/b.txt");
        Object[][] rows = {{1, FileEntry.ofFile(a)}, {2, FileEntry.ofURI(b)}, {3, FileEntry.ofFile(new File("c"))}};
        JTable table = new JTable(3, 2);
        assertNull(TableRows.removeRow(table, rows, new File("x"), 1));
        Object[][] left = TableRows.removeRow(table, rows, b, 1);
        assertEquals(2, left.length);
        assertSame(rows[0], left[0]);
        assertSame(rows[2], left[1]);
        TableRows.moveRow(left, 1, -1);
        assertSame(rows[2], left[0]);
    }
}
