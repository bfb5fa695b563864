/*
 * Moves account and login data between CSV or Excel files and model objects, and exports account
 * lists as Excel workbooks on external storage. Each reader walks the first sheet row by row and
 * turns every cell into text with getCellAsString. It passes that text, with its row and column,
 * to the model's setter, and keeps the model only if it ends up with an account number or a user
 * id. readFromCsv fills the accountDetailList field, which is read through getAccountDetailList,
 * while the Excel readers return their own new lists. The writers build a header row plus one row
 * per account and save only when the target file is absent; I/O failures are sent to Sentry and
 * logged, never thrown.
 */
package torvirix.com.balanceentry.helper;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import torvirix.com.balanceentry.models.AccountDetail;
import torvirix.com.balanceentry.models.AccountType;
import torvirix.com.balanceentry.models.BalanceDetailsHeader;
import torvirix.com.balanceentry.models.UserLogin;

import io.sentry.Sentry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class DataParser {
    private static final String TAG = "DataParser";

    /**
     * Filled only by readFromCsv, which appends to it on each call; the Excel readers build a
     * local list of the same name and leave this field as it is.
     */
    private List<AccountDetail> accountDetailList = new ArrayList<>();

    /**
     * Built from the first CSV line; stays null until readFromCsv has read a non-empty stream.
     */
    private BalanceDetailsHeader balanceDetailsHeader;

    public List<AccountDetail> getAccountDetailList() {
        return accountDetailList;
    }

    /**
     * The first line is consumed as the header, so data rows start at the second line; the stream
     * is read to its end but not closed here.
     */
    public void readFromCsv(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        String line = "";
        try {
            // read headers info
            if ((line = reader.readLine()) != null) {
                // Plain comma split with no quote handling, so a quoted field holding a comma
                // becomes two columns; String.split also drops trailing empty fields, so "1,Ann,,"
                // gives two columns, not four.
                String[] headers = line.split(",");
                balanceDetailsHeader = new BalanceDetailsHeader(headers);
                Log.d(TAG, "Headers: " + balanceDetailsHeader.toString());
            }

            // read data info
            while ((line = reader.readLine()) != null) {
                String[] columns = line.split(",");
                AccountDetail accountDetail = new AccountDetail(columns);

                // Rows whose constructor left no account number, such as blank lines, are logged
                // but not kept.
                if (accountDetail.getAccountNumber() != null) {
                    accountDetailList.add(accountDetail);
                }
                Log.d(TAG, accountDetail.toString());

            }
            for (AccountDetail accountDetail : accountDetailList) {
                // Any type other than LOAN is labelled Saving in this log line.
                Log.d(TAG, (accountDetail.getType() == AccountType.LOAN ? "Loan : " : "Saving : ") + accountDetail.toString());
            }
        } catch (IOException e) {
            // Rows added before the failing read stay in the field, so a failed read can leave a
            // partial list behind.
            Sentry.capture(e);
            // log error
            Log.d(TAG, "Error reading data from file on line " + line, e);
            e.printStackTrace();
        }
    }

    /**
     * Handles the OOXML format, where the format-specific classes are XSSF; readFromXls repeats
     * the same walk for the older binary format.
     */
    public List<AccountDetail> readFromXlsx(InputStream inputStream) {
        List<AccountDetail> accountDetailList = new ArrayList<>();
        try {
            // read excel file
            XSSFWorkbook wb = new XSSFWorkbook(inputStream);
            // Only the first sheet is read; any other sheets are ignored.
            XSSFSheet sheet = wb.getSheetAt(0);

            // getLastRowNum is a zero-based index, so a sheet using rows 0 to 9 gives 10 here and
            // the loop visits every row index, including gaps.
            int rowsCount = sheet.getLastRowNum() + 1;
            // The evaluator lets getCellAsString return the computed result of formula cells
            // instead of the formula text.
            FormulaEvaluator formulaEvaluator = wb.getCreationHelper().createFormulaEvaluator();
            for (int r = 0; r < rowsCount; r++) {
                AccountDetail accountDetail = new AccountDetail();
                // Rows never written in the sheet come back null; their model gets no values and
                // is dropped by the account-number check.
                Row row = sheet.getRow(r);
                if(row != null) {
                    // getLastCellNum is one past the last cell index, so c runs over every column
                    // up to the last used one; missing cells in between are handled in
                    // getCellAsString.
                    int colsCount = row.getLastCellNum();
                    for (int c = 0; c < colsCount; c++) {
                        String value = "";
                        // Row 0 is treated as the header: its cells are logged as empty and never
                        // passed to the model.
                        if(r > 0) {
                            value = getCellAsString(row, c, formulaEvaluator);
                            // The row and column go with the text, so the mapping from column to
                            // field lives in AccountDetail.setBalanceDetails.
                            accountDetail.setBalanceDetails(value, r, c);
                        }
                        Log.d(TAG, "Cell value at row " + r + " and col " + c + " : " + value);
                    }
                }

                // Each row gets a fresh model, so one spreadsheet row yields at most one entry.
                if (accountDetail.getAccountNumber() != null) {
                    accountDetailList.add(accountDetail);
                }
            }
            for (AccountDetail accountDetail : accountDetailList) {
                Log.d(TAG, (accountDetail.getType() == AccountType.LOAN ? "Loan : " : "Saving : ") + accountDetail.toString());
            }
        } catch (IOException e) {
            // On a read failure, the accounts collected so far are still returned.
            Sentry.capture(e);
            // log error
            Log.e(TAG, "readFromXlsx() : ", e);
        }
        return accountDetailList;
    }

    /**
     * Same row and column walk as readFromXlsx, but with the HSSF classes for the binary .xls
     * format.
     */
    public List<AccountDetail> readFromXls(InputStream inputStream) {
        List<AccountDetail> accountDetailList = new ArrayList<>();
        try {
            // read excel file
            HSSFWorkbook wb = new HSSFWorkbook(inputStream);
            // As with the other reader, only the first sheet is used and row 0 is skipped as the
            // header.
            HSSFSheet sheet = wb.getSheetAt(0);

            int rowsCount = sheet.getLastRowNum() + 1;
            FormulaEvaluator formulaEvaluator = wb.getCreationHelper().createFormulaEvaluator();
            for (int r = 0; r < rowsCount; r++) {
                AccountDetail accountDetail = new AccountDetail();
                Row row = sheet.getRow(r);
                if(row != null) {
                    int colsCount = row.getLastCellNum();
                    for (int c = 0; c < colsCount; c++) {
                        String value = "";
                        if(r > 0) {
                            value = getCellAsString(row, c, formulaEvaluator);
                            accountDetail.setBalanceDetails(value, r, c);
                        }
                        Log.d(TAG, "Cell value at row " + r + " and col " + c + " : " + value);
                    }
                }

                // Only rows that gave the model an account number are returned.
                if (accountDetail.getAccountNumber() != null) {
                    accountDetailList.add(accountDetail);
                }
            }
            for (AccountDetail accountDetail : accountDetailList) {
                Log.d(TAG, (accountDetail.getType() == AccountType.LOAN ? "Loan : " : "Saving : ") + accountDetail.toString());
            }
        } catch (IOException e) {
            Sentry.capture(e);
            // log error
            Log.e(TAG, "readFromXls() : ", e);
        }
        return accountDetailList;
    }

    /**
     * Reads login rows with the same walk, skipping row 0, and keeps a UserLogin only when
     * setLoginDetails has given it a user id.
     */
    public List<UserLogin> readLoginFromXls(InputStream inputStream) {
        List<UserLogin> userLoginList = new ArrayList<>();
        try {
            // read excel file
            HSSFWorkbook wb = new HSSFWorkbook(inputStream);
            HSSFSheet sheet = wb.getSheetAt(0);

            int rowsCount = sheet.getLastRowNum() + 1;
            FormulaEvaluator formulaEvaluator = wb.getCreationHelper().createFormulaEvaluator();
            for (int r = 0; r < rowsCount; r++) {
                UserLogin userLogin = new UserLogin();
                Row row = sheet.getRow(r);
                if(row != null) {
                    int colsCount = row.getLastCellNum();
                    for (int c = 0; c < colsCount; c++) {
                        String value = "";
                        if(r > 0) {
                            value = getCellAsString(row, c, formulaEvaluator);
                            // The column index decides which login field the text fills, inside
                            // UserLogin.
                            userLogin.setLoginDetails(value, r, c);
                        }
                        // Login values are credentials, so only the position is logged
                        Log.d(TAG, "Cell read at row " + r + " and col " + c);
                    }
                }

                if (userLogin.getUserId() != null) {
                    userLoginList.add(userLogin);
                }
            }
        } catch (IOException e) {
            Sentry.capture(e);
            // log error
            Log.e(TAG, "readLoginFromXls() : ", e);
        }
        return userLoginList;
    }

    /**
     * Writes four columns, namely number, name, type and balance, to a fixed file name; an empty
     * list only shows a Toast, and no file is created.
     */
    public void writeToXlsx(Context context, List<AccountDetail> accountDetailList) {
        if(accountDetailList.isEmpty()) {
            Toast.makeText(context.getApplicationContext(),
                    "Account Detail List is empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //New Workbook
        XSSFWorkbook wb = new XSSFWorkbook();

        Cell c;

        //New Sheet
        XSSFSheet sheet = wb.createSheet();
        // Column count; the switch cases below cover exactly columns 0 to 3.
        int len = 4;
        int i = 0;
        // Header row first, then one row per account
        int min = 0;
        // Runs size + 1 times because row 0 holds the headers: for 3 accounts, rows 0 to 3 are
        // created.
        while (i <= accountDetailList.size()) {
            Row row = sheet.createRow(i);
            int j = min;
            while (j < len) {
                c = row.createCell(j);
                Log.d(TAG, "i = " + i + "j = " + j);
                // Treat headers differently
                if (i == 0) {
                    switch (j) {
                        case 0:
                            c.setCellValue("Account Number");
                            break;
                        case 1:
                            c.setCellValue("Name");
                            break;
                        case 2:
                            c.setCellValue("Account Type");
                            break;
                        case 3:
                            c.setCellValue("Balance");
                            break;
                    }
                } else {
                    // Sheet row i holds account i - 1, since row 0 is taken by the headers.
                    AccountDetail accountDetail = accountDetailList.get(i - 1);
                    switch (j) {
                        case 0:
                            c.setCellValue(accountDetail.getAccountNumber());
                            break;
                        case 1:
                            c.setCellValue(accountDetail.getName());
                            break;
                        case 2:
                            // The type is written as the upper-cased text of its toString.
                            c.setCellValue(accountDetail.getType().toString().toUpperCase());
                            break;
                        case 3:
                            c.setCellValue(accountDetail.getBalance());
                            break;
                    }
                }
                j++;
            }
            i++;
        }

        //Create a path where we will place our List of objects on external storage
        File directory = new File(Environment.getExternalStorageDirectory(),"STC");
        // Creates the folder, and any missing parents, under the external storage root.
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name is fixed, so once an export succeeds, every later export finds the file and is
        // refused.
        File file = new File(directory , "output.xlsx");
        // Never overwrites: an existing file or a directory of that name leads to the "already
        // exists" Toast instead.
        if (!file.exists() && !file.isDirectory()) {
            try (OutputStream os = new FileOutputStream(file.getAbsolutePath())) {
                wb.write(os);
                os.flush();
                os.close();
                // Shown only after write and flush have both returned without an exception.
                Toast.makeText(context, "File successfully exported", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Sentry.capture(e);
                Log.d(TAG, "Write output xlsx: ", e);
                Toast.makeText(context, "Sorry an error occurred", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "File already exists.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Writes seven columns in a different order from writeToXlsx, to a file named after the
     * current date.
     */
    public void writeToXls(Context context, List<AccountDetail> accountDetailList) {
        if(accountDetailList.isEmpty()) {
            Toast.makeText(context.getApplicationContext(),
                    "Account Detail List is empty",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        //New Workbook
        HSSFWorkbook wb = new HSSFWorkbook();

        Cell c;

        //New Sheet
        HSSFSheet sheet = wb.createSheet();
        // Column count; it matches the seven header cases and the seven value cases below.
        int len = 7;

        // The header row is built in its own loop, so the data loop can start at row 1.
        Row row1 = sheet.createRow(0);
        // Generate column headings
        for (int j = 0; j < len; j++) {
            c = row1.createCell(j);
            switch (j) {
                case 0:
                    c.setCellValue("Account Number");
                    break;
                case 1:
                    c.setCellValue("Balance");
                    break;
                case 2:
                    c.setCellValue("Account Type");
                    break;
                case 3:
                    c.setCellValue("Amount");
                    break;
                case 4:
                    c.setCellValue("Interest Amount");
                    break;
                case 5:
                    c.setCellValue("Timestamp");
                    break;
                case 6:
                    c.setCellValue("Debit Amount");
                    break;
            }

        }

        // Data rows run from 1 to size inclusive; for 2 accounts, rows 1 and 2 are filled.
        for (int i = 1; i <= accountDetailList.size(); i++) {
            Row row = sheet.createRow(i);
            for (int j = 0; j < len; j++) {
                c = row.createCell(j);
                AccountDetail accountDetail = accountDetailList.get(i-1);
                switch (j) {
                    case 0:
                        c.setCellValue(accountDetail.getAccountNumber());
                        break;
                    case 1:
                        c.setCellValue(accountDetail.getBalance());
                        break;
                    case 2:
                        // Any type other than SAVING is written as "Loan".
                        c.setCellValue((accountDetail.getType() == AccountType.SAVING) ? "Saving" : "Loan");
                        break;
                    case 3:
                        c.setCellValue(accountDetail.getAmount());
                        break;
                    case 4:
                        c.setCellValue(accountDetail.getInterestAmount());
                        break;
                    case 5:
                        c.setCellValue(accountDetail.getEntryDateTime());
                        break;
                    case 6:
                        c.setCellValue(accountDetail.getWithdrawAmount());
                        break;
                }
            }
        }

        //Create a path where we will place our List of objects on external storage
        File directory = new File(Environment.getExternalStorageDirectory(),"STC");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        // Day without a leading zero, abbreviated month name in the default locale and a
        // four-digit year, so there is one file name per day and a second export on the same day
        // is refused.
        SimpleDateFormat sdf = new SimpleDateFormat("d MMM yyyy");
        String date = sdf.format(new Date());

        File file = new File(directory , "stb_output_" + date + ".xls");
        // As in writeToXlsx, an existing file blocks the write rather than being replaced.
        if (!file.exists() && !file.isDirectory()) {
            try (OutputStream os = new FileOutputStream(file.getAbsolutePath())) {
                wb.write(os);
                os.flush();
                os.close();
                Toast.makeText(context, "File successfully exported", Toast.LENGTH_LONG).show();
            } catch (IOException e) {
                e.printStackTrace();
                Sentry.capture(e);
                Log.d(TAG, "Write output xls: ", e);
                Toast.makeText(context, "Sorry an error occurred", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(context, "File already exists.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the evaluated cell as text: booleans become "true" or "false", numbers drop ".0"
     * when whole, and strings pass through. Blank or error results fall through the switch and
     * give "".
     */
    private String getCellAsString(Row row, int c, FormulaEvaluator formulaEvaluator) {
        String value = "";
        try {
            Cell cell = row.getCell(c);
            CellValue cellValue = formulaEvaluator.evaluate(cell);

            switch (cellValue.getCellType()) {
                case Cell.CELL_TYPE_BOOLEAN:
                    value = value + cellValue.getBooleanValue();
                    break;
                case Cell.CELL_TYPE_NUMERIC:
                    double numericValue = cellValue.getNumberValue();
                    // Keeps whole numbers free of a decimal point, so an account number stored as
                    // 42.0 is returned as "42", while 3.5 stays "3.5".
                    if (isInteger(numericValue)) {
                        value = String.valueOf((long) numericValue);
                    } else {
                        value = String.valueOf(numericValue);
                    }
                    break;
                case Cell.CELL_TYPE_STRING:
                    value = value + cellValue.getStringValue();
                    break;
            }
        } catch (NullPointerException e) {
            // Missing cells evaluate to null and end up here
            Log.e(TAG, "Error while getting cell string", e);
            Sentry.capture(e);
        }

        return value;
    }

    /**
     * True only for finite whole values: 7.0 gives true and 7.25 gives false. The infinity check
     * is needed because floor(Infinity) equals Infinity; NaN fails the equality itself.
     */
    private boolean isInteger(double d) {
        return d == Math.floor(d) && !Double.isInfinite(d);
    }
}
