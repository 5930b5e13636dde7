/*
 * Checks three helpers outside any screen: the Excel export of the scan database, FileNode's reads
 * and writes of node files, and the spinner adapter's row view. Files go to a TemporaryFolder that
 * JUnit deletes after each test, except the database, which lives in the app's files directory.
 */
package com.android.barcodescanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.android.Data.MSpinnerAdapter;
import com.android.util.ExcelOperator;
import com.android.util.FileNode;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Excel export, device nodes and the spinner adapter. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void excelExportCopiesTheSecondColumnOfEachRow() throws Exception {
        File xls = new File(folder.getRoot(), "scan.xls");
        ExcelOperator.write(Host.app(), xls.getPath());
        // No barcode.db3 exists yet, so the file is left empty or not created; length() gives 0 in
        // both cases.
        assertFalse(xls.length() > 0);

        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(
                new File(Host.app().getFilesDir(), "barcode.db3"), null);
        // Only code is exported, so the sheet's column 0 holds the table's second column and id is
        // dropped.
        db.execSQL("create table barcode (id integer primary key, code text)");
        for (String code : new String[] {"6901234567892", "QR-1", "42"}) {
            ContentValues row = new ContentValues();
            row.put("code", code);
            db.insert("barcode", null, row);
        }
        db.close();
        ExcelOperator.write(Host.app(), xls.getPath());

        Sheet sheet = Workbook.getWorkbook(xls).getSheet("Scan_Result");
        // Three inserts give three rows, so no header row is written.
        assertEquals(3, sheet.getRows());
        assertEquals("6901234567892", sheet.getCell(0, 0).getContents());
        assertEquals("42", sheet.getCell(0, 2).getContents());
    }

    @Test
    public void createFolderMakesEveryLevel() {
        String path = folder.getRoot().getPath() + "/a/b/c";
        ExcelOperator.createFolder(path);
        assertTrue(new File(path).isDirectory());
    }

    @Test
    public void fileNodeReadsLengthPrefixedValuesAndFirstLines() throws Exception {
        String node = folder.newFile().getPath();
        int open = openFiles();
        // The first char is a length: 3 means the next three chars are the value.
        FileNode.write(node, new char[] {3, 'o', 'n', '1'});
        assertArrayEquals(new char[] {'o', 'n', '1'}, FileNode.read(node));
        // A zero length gives null, not an empty array.
        FileNode.write(node, new char[] {0, 'x'});
        assertNull(FileNode.read(node));
        assertNull(FileNode.read(folder.getRoot().getPath() + "/missing"));

        FileNode.write(node, "first\nsecond");
        assertEquals("first", FileNode.readLine(node));
        // Same descriptor count as before, so every read and write closed its file.
        assertEquals(open, openFiles());
    }

    /** Descriptors this process holds open, to show that a reader is closed again. */
    private static int openFiles() {
        // Reads /proc/self/fd, which exists only on Linux; elsewhere list() returns null and this
        // throws.
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void spinnerShowsItsStringInMtView() {
        MSpinnerAdapter adapter = new MSpinnerAdapter(Host.app(), new String[] {"1D", "2D"});
        // A null convertView makes the adapter inflate a new row; position 1 picks the second
        // string.
        TextView shown = adapter.getView(1, null, null).findViewById(R.id.mtView);
        assertEquals("2D", shown.getText().toString());
    }
}
