package torvirix.com.balanceentry;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import torvirix.com.balanceentry.helper.DataParser;
import torvirix.com.balanceentry.models.AccountDetail;
import torvirix.com.balanceentry.models.AccountType;
import torvirix.com.balanceentry.models.UserLogin;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

    private static final Object[] ACCOUNT_HEADER = {"Account Number", "Name", "Type", "Balance", "Interest", "Collector"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readFromXlsSkipsHeaderReadsWholeNumbersAndBlanks() throws Exception {
        List<AccountDetail> accounts = new DataParser().readFromXls(new FileInputStream(Sheets.write(
                new HSSFWorkbook(), folder.newFile("a.xls"), ACCOUNT_HEADER,
                new Object[] {3, "Asha", " loan ", 1500, 2.5, 7},
                null,
                new Object[] {9876543210L, null, "SAVING", 20, "", 7})));

        assertEquals(2, accounts.size());
        AccountDetail loan = accounts.get(0);
        assertEquals("3", loan.getAccountNumber());
        assertEquals(AccountType.LOAN, loan.getType());
        assertEquals("1500", loan.getBalance());
        assertEquals("2.5", loan.getInterestBalance());
        assertEquals("7", loan.getCollectorId());
        // a missing row is passed over; a missing cell reads "" and the cells after it are still read
        assertEquals("9876543210", accounts.get(1).getAccountNumber());
        assertEquals("", accounts.get(1).getName());
        assertEquals("7", accounts.get(1).getCollectorId());
    }

    @Test
    public void readFromXlsxReadsAccounts() throws Exception {
        List<AccountDetail> accounts = new DataParser().readFromXlsx(new FileInputStream(Sheets.write(
                new XSSFWorkbook(), folder.newFile("a.xlsx"), ACCOUNT_HEADER,
                new Object[] {"A-1", "Ravi", "saving", "300", "0"})));

        assertEquals(1, accounts.size());
        assertEquals("A-1", accounts.get(0).getAccountNumber());
        assertEquals(AccountType.SAVING, accounts.get(0).getType());
        assertNull(accounts.get(0).getCollectorId());
    }

    @Test
    public void readFromCsvFillsTheParsersList() {
        DataParser dataParser = new DataParser();
        dataParser.readFromCsv(new ByteArrayInputStream(
                "no,name,type,balance,interest\n10,Mira,LOAN,900,45\n11,Dev,SAVING,50,0\n".getBytes(StandardCharsets.UTF_8)));

        List<AccountDetail> accounts = dataParser.getAccountDetailList();
        assertEquals(2, accounts.size());
        assertEquals("Mira", accounts.get(0).getName());
        assertEquals("45", accounts.get(0).getInterestBalance());
        assertEquals(AccountType.SAVING, accounts.get(1).getType());
    }

    @Test
    public void readLoginFromXlsReadsOneLoginPerRow() throws Exception {
        List<UserLogin> logins = new DataParser().readLoginFromXls(new FileInputStream(Sheets.write(
                new HSSFWorkbook(), folder.newFile("l.xls"),
                new Object[] {"User Id", "Username", "Password"},
                new Object[] {7, "collector", "secret"},
                new Object[] {8, "second", 1234})));

        assertEquals(2, logins.size());
        assertEquals("7", logins.get(0).getUserId());
        assertEquals("collector", logins.get(0).getUsername());
        assertEquals("secret", logins.get(0).getPassword());
        assertEquals("1234", logins.get(1).getPassword());
    }
}
