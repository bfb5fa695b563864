package torvirix.com.balanceentry;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import torvirix.com.balanceentry.adapter.CustomArrayAdapter;
import torvirix.com.balanceentry.models.AccountDetail;
import torvirix.com.balanceentry.models.AccountDetailList;
import torvirix.com.balanceentry.utils.MySharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final Object[] HEADER = {"Account Number", "Name", "Type", "Balance", "Interest"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void importAccounts(File file) {
        shadowOf(activity).clickMenuItem(R.id.action_import_accounts);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private void importXls() throws IOException {
        importAccounts(Sheets.write(new HSSFWorkbook(), folder.newFile("accounts.xls"), HEADER,
                new Object[] {101, "Asha", "SAVING", 1500, 0},
                new Object[] {102, "Ravi", "LOAN", 9000, 350}));
    }

    private AutoCompleteTextView field(int id) {
        return activity.findViewById(id);
    }

    private void pick(int fieldId, int position) {
        AutoCompleteTextView field = field(fieldId);
        ListView list = new ListView(activity);
        list.setAdapter(field.getAdapter());
        field.getOnItemClickListener().onItemClick(list, null, position, position);
    }

    private void submit(String accountNumber, String amount, String withdrawAmount) {
        field(R.id.auto_txt_account_number).setText(accountNumber);
        ((EditText) activity.findViewById(R.id.et_amount)).setText(amount);
        ((EditText) activity.findViewById(R.id.et_withdraw_amount)).setText(withdrawAmount);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private AccountDetailList savedEntries() {
        return (AccountDetailList) MySharedPreferences.getInstance(activity).getObject("account_export", AccountDetailList.class);
    }

    private File stc(String name) {
        return new File(new File(Environment.getExternalStorageDirectory(), "STC"), name);
    }

    private void assertSuggestions(String... accountNumbers) {
        assertEquals(accountNumbers.length, field(R.id.auto_txt_account_number).getAdapter().getCount());
        for (int i = 0; i < accountNumbers.length; i++) {
            assertEquals(accountNumbers[i], field(R.id.auto_txt_account_number).getAdapter().getItem(i));
        }
    }

    @Test
    public void startShowsDataEntryWithOrganisation() {
        assertEquals(activity.getString(R.string.organization_name), text(R.id.txt_organization_title));
        assertEquals(activity.getString(R.string.organization_address), text(R.id.txt_organization_address));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_account_details).getVisibility());
    }

    @Test
    public void importCsvFillsSuggestions() throws IOException {
        File csv = folder.newFile("accounts.csv");
        try (Writer writer = new FileWriter(csv)) {
            writer.write("no,name,type,balance,interest\n201,Mira,LOAN,900,45\n");
        }
        importAccounts(csv);

        assertSuggestions("201");
    }

    @Test
    public void importXlsFillsSuggestions() throws IOException {
        importXls();

        assertSuggestions("101", "102");
    }

    @Test
    public void importXlsxFillsSuggestions() throws IOException {
        importAccounts(Sheets.write(new XSSFWorkbook(), folder.newFile("accounts.xlsx"), HEADER,
                new Object[] {"301", "Dev", "SAVING", "40", "0"}));

        assertSuggestions("301");
    }

    @Test
    public void emptySheetShowsReadError() throws IOException {
        importAccounts(Sheets.write(new HSSFWorkbook(), folder.newFile("empty.xls"), HEADER));

        assertEquals("Error while reading file. Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingLoanAccountByNumberShowsBalanceAndInterest() throws IOException {
        importXls();

        pick(R.id.auto_txt_account_number, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_account_details).getVisibility());
        assertEquals("Ravi", field(R.id.auto_txt_name).getText().toString());
        assertEquals("9000", text(R.id.et_balance));
        assertEquals("350", text(R.id.et_interest_balance));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_interest_amount).getVisibility());
    }

    @Test
    public void pickingSavingAccountByNameShowsItsBalance() throws IOException {
        importXls();

        pick(R.id.auto_txt_name, 0);
        assertEquals("101", field(R.id.auto_txt_account_number).getText().toString());
        assertEquals("1500", text(R.id.et_balance));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_interest_amount).getVisibility());
    }

    @Test
    public void savingAnEntryStoresItForExport() throws IOException {
        importXls();
        submit("101", "250", "");

        assertEquals("Entry successfully saved.", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.auto_txt_account_number).getText().toString());
        List<AccountDetail> saved = savedEntries().getAccountDetails();
        assertEquals(1, saved.size());
        assertEquals("101", saved.get(0).getAccountNumber());
        assertEquals("250", saved.get(0).getAmount());

        pick(R.id.auto_txt_account_number, 1);
        ((EditText) activity.findViewById(R.id.et_interest_amount)).setText("20");
        submit("102", "500", "");
        saved = savedEntries().getAccountDetails();
        assertEquals("350", saved.get(1).getInterestBalance());
        assertEquals("20", saved.get(1).getInterestAmount());
    }

    @Test
    public void invalidEntriesAreNotSaved() throws IOException {
        submit("101", "250", "");
        assertEquals("Does not contain any import data", ShadowToast.getTextOfLatestToast());

        importXls();
        submit("999", "250", "");
        assertEquals("Invalid Entry", ShadowToast.getTextOfLatestToast());

        submit("101", "", "");
        assertEquals("Please enter valid amount", ShadowToast.getTextOfLatestToast());
        assertFalse(MySharedPreferences.getInstance(activity).contains("account_export"));
    }

    @Test
    public void savedEntriesListsEachEntry() throws IOException {
        importXls();
        submit("101", "250", "");
        submit("102", "", "80");
        AccountDetailList saved = savedEntries();
        saved.getAccountDetails().get(1).setEntryDateTime(new GregorianCalendar(2026, Calendar.DECEMBER, 13, 15, 5).getTime());
        MySharedPreferences.getInstance(activity).setObject("account_export", saved);

        shadowOf(activity).clickMenuItem(R.id.action_saved_entries);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView entries = activity.findViewById(R.id.recycler_entries);
        assertEquals(2, entries.getChildCount());
        assertEquals("102", text(entries.getChildAt(1), R.id.txt_account_number));
        assertEquals("Ravi", text(entries.getChildAt(1), R.id.txt_name));
        assertTrue(text(entries.getChildAt(0), R.id.txt_date).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        assertEquals("2026-12-13 15:05:00", text(entries.getChildAt(1), R.id.txt_date));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void savedEntriesWithNothingSaved() {
        shadowOf(activity).clickMenuItem(R.id.action_saved_entries);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("You do not have any saved data to export", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportXlsWritesOnceADay() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(activity).clickMenuItem(R.id.action_export_xls);
        assertEquals("Account Detail List is empty", ShadowToast.getTextOfLatestToast());

        importXls();
        submit("102", "500", "");
        shadowOf(activity).clickMenuItem(R.id.action_export_xls);

        File file = stc("stb_output_" + new SimpleDateFormat("d MMM yyyy").format(new Date()) + ".xls");
        Sheet sheet = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0);
        assertEquals(7, sheet.getRow(0).getLastCellNum());
        assertEquals("102", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("Loan", sheet.getRow(1).getCell(2).getStringCellValue());
        assertEquals("500", sheet.getRow(1).getCell(3).getStringCellValue());

        shadowOf(activity).clickMenuItem(R.id.action_export_xls);
        assertEquals("File already exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportXlsxRunsOnceStoragePermissionIsGranted() throws Exception {
        importXls();
        submit("101", "250", "");
        shadowOf(activity).clickMenuItem(R.id.action_export_xlsx);
        assertFalse(stc("output.xlsx").exists());

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});

        Sheet sheet = new XSSFWorkbook(new FileInputStream(stc("output.xlsx"))).getSheetAt(0);
        assertEquals(4, sheet.getRow(0).getLastCellNum());
        assertEquals("101", sheet.getRow(1).getCell(0).getStringCellValue());
    }

    @Test
    public void deniedStoragePermissionWritesNothing() throws IOException {
        importXls();
        submit("101", "250", "");
        shadowOf(activity).clickMenuItem(R.id.action_export_xlsx);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(stc("output.xlsx").exists());
    }

    @Test
    public void customArrayAdapterShowsAccountNumbers() {
        AccountDetail accountDetail = new AccountDetail(new String[] {"401", "Lina", "SAVING", "10", "0"});
        CustomArrayAdapter adapter = new CustomArrayAdapter(activity, R.layout.list_item_balance_entry,
                Collections.singletonList(accountDetail));

        assertEquals("401", text(adapter.getView(0, null, new FrameLayout(activity)), R.id.txt_account_number));
    }
}
