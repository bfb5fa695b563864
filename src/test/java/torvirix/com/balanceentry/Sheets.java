/*
 * Fills a new sheet in the given workbook from row arrays and saves the workbook to a file,
 * returning that file for tests to read back.
 */
package torvirix.com.balanceentry;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Writes test sheets: a Number becomes a numeric cell, a String a text cell, null no cell, a null row no row. */
final class Sheets {

    /**
     * Array positions map directly to zero-based sheet positions, so rows {"a"}, null, {5} fill
     * rows 0 and 2 and leave row 1 absent.
     */
    static File write(Workbook workbook, File file, Object[]... rows) throws IOException {
        Sheet sheet = workbook.createSheet();
        for (int r = 0; r < rows.length; r++) {
            if (rows[r] == null) {
                continue;
            }
            Row row = sheet.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                Object value = rows[r][c];
                if (value instanceof Number) {
                    // Every Number is stored as a double, so an Integer 3 reads back as 3.0.
                    row.createCell(c).setCellValue(((Number) value).doubleValue());
                } else if (value != null) {
                    // Only String values may reach this cast; any other type throws
                    // ClassCastException.
                    row.createCell(c).setCellValue((String) value);
                }
            }
        }
        // The stream creates or overwrites the file and is closed even if writing fails.
        try (OutputStream out = new FileOutputStream(file)) {
            workbook.write(out);
        }
        return file;
    }
}
