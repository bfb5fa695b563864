/*
 * Lets the user pick an imported account and record an amount against it. The imported list lives
 * in shared preferences under "account_import". It is written by setAccountDetailList and read
 * again in onCreate, on each selection and on each submit. It also feeds two autocomplete fields,
 * one matching account numbers and one matching names, and picking a suggestion in either loads
 * that account's name, balance and interest balance into the form. Submitting looks up the typed
 * account number, copies in the entered amounts and the current time, and appends the entry to the
 * "account_export" list when isValid accepts it.
 */
package torvirix.com.balanceentry.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import torvirix.com.balanceentry.R;
import torvirix.com.balanceentry.models.AccountDetail;
import torvirix.com.balanceentry.models.AccountDetailList;
import torvirix.com.balanceentry.models.AccountType;
import torvirix.com.balanceentry.utils.MySharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataEntryFragment extends Fragment {

    public static final String TAG = "DataEntryFragment";

    private AutoCompleteTextView tvAccountNumber;

    private EditText etBalance;

    private EditText etAmount;

    private EditText etInterestBalance;

    private EditText etInterestAmount;

    private EditText etWithdrawAmount;

    private Button btnSubmit;

    private LinearLayout layoutInterestBalance;

    private LinearLayout layoutInterestAmount;

    private AutoCompleteTextView autoName;

    private LinearLayout layoutAccountDetails;

    private TextView tvOrganizationName;

    private TextView tvOrganizationAddress;

    private MySharedPreferences mySharedPreferences;

    /**
     * Backing list of arrayAdapter; addAccountNumber changes it only through the adapter's clear
     * and addAll, so the adapter and this list stay the same object.
     */
    private List<String> accountNumberList = new ArrayList<>();

    /**
     * Rows for the name suggestions, each a map whose keys "Name" and "Account" match the
     * from-keys given to simpleAdapter; the same list is cleared and refilled so the adapter keeps
     * pointing at it.
     */
    private ArrayList<Map<String, String>> mAccountNameList = new ArrayList<>();

    private ArrayAdapter<String> arrayAdapter;

    private SimpleAdapter simpleAdapter;

    private OnFragmentInteractionListener mListener;

    public static DataEntryFragment newInstance() {
        return new DataEntryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mySharedPreferences = MySharedPreferences.getInstance(getContext());
        arrayAdapter        = new ArrayAdapter<>(this.getContext().getApplicationContext(), android.R.layout.simple_list_item_1, accountNumberList);
        // Each suggestion row shows the "Name" value in tv_name and the "Account" value in
        // tv_account.
        simpleAdapter       = new SimpleAdapter(
                getContext(),
                mAccountNameList,
                R.layout.auto_name_account_list_item,
                new String[] {"Name", "Account"},
                new int[] {R.id.tv_name, R.id.tv_account }
        );

        // When an import was saved earlier, the suggestions are rebuilt here so they are ready
        // before the view is created.
        if(mySharedPreferences.contains("account_import")) {
            AccountDetailList accountDetailList = (AccountDetailList) mySharedPreferences.getObject("account_import", AccountDetailList.class);
            addAccountNumber(accountDetailList.getAccountDetails());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_entry, container, false);

        tvAccountNumber          = view.findViewById(R.id.auto_txt_account_number);
        autoName                 = view.findViewById(R.id.auto_txt_name);
        etBalance                = view.findViewById(R.id.et_balance);
        etAmount                 = view.findViewById(R.id.et_amount);
        etInterestBalance        = view.findViewById(R.id.et_interest_balance);
        etInterestAmount         = view.findViewById(R.id.et_interest_amount);
        etWithdrawAmount         = view.findViewById(R.id.et_withdraw_amount);
        layoutAccountDetails     = view.findViewById(R.id.layout_account_details);
        layoutInterestBalance    = view.findViewById(R.id.layout_interest_balance);
        layoutInterestAmount     = view.findViewById(R.id.layout_interest_amount);
        btnSubmit                = view.findViewById(R.id.btn_submit);
        tvOrganizationName       = view.findViewById(R.id.txt_organization_title);
        tvOrganizationAddress    = view.findViewById(R.id.txt_organization_address);

        tvOrganizationName.setText(mySharedPreferences.getString("organization_name"));
        tvOrganizationAddress.setText(mySharedPreferences.getString("organization_address"));

        tvAccountNumber.setAdapter(arrayAdapter);
        // A chosen number suggestion is already the account number, so it goes straight to
        // onAccountSelected.
        tvAccountNumber.setOnItemClickListener((adapterView, selectedView, position, id) -> {
            String itemClicked = (String) adapterView.getItemAtPosition(position);
            onAccountSelected(itemClicked);
        });

        autoName.setAdapter(simpleAdapter);
        autoName.setOnItemClickListener((adapterView, nameView, position, id) -> {
            // Name suggestions are maps, so the chosen row's "Account" value identifies the
            // account; two entries with the same name still lead to different accounts.
            String itemClicked = ((Map<String, String>) adapterView.getItemAtPosition(position)).get("Account");
            onAccountSelected(itemClicked);
        });

        btnSubmit.setOnClickListener(submitView -> {

            // Without an import there is nothing to look the account up in, so the submit stops
            // here with a toast.
            if(!mySharedPreferences.contains("account_import")) {
                Toast.makeText(this.getContext().getApplicationContext(), "Does not contain any import data", Toast.LENGTH_SHORT).show();
                return;
            }

            AccountDetailList accountDetails = (AccountDetailList) mySharedPreferences.getObject("account_import", AccountDetailList.class);
            List<AccountDetail> accountDetailList = accountDetails.getAccountDetails();

            // The lookup uses whatever text is in the number field, so a typed number is accepted
            // as well as a picked one; a null result is reported as an invalid entry.
            AccountDetail accountDetail = new AccountDetail().getBalanceDetail(accountDetailList, tvAccountNumber.getText().toString());

            if(accountDetail == null) {
                Toast.makeText(this.getContext().getApplicationContext(), "Invalid Entry", Toast.LENGTH_SHORT).show();
            } else {
                // Amounts are kept as the raw field text, so an empty field gives an empty string,
                // which isValid then checks.
                accountDetail.setAmount(etAmount.getText().toString());
                accountDetail.setInterestAmount(etInterestAmount.getText().toString());
                accountDetail.setEntryDateTime(new Date());
                accountDetail.setWithdrawAmount(etWithdrawAmount.getText().toString());

                // Interest balance is recorded only for LOAN accounts; any other type gets an
                // empty string, so a value left in the field from an earlier loan selection is not
                // saved.
                if(accountDetail.getType() == AccountType.LOAN) {
                    accountDetail.setInterestBalance(etInterestBalance.getText().toString());
                } else {
                    accountDetail.setInterestBalance("");
                }

                // validation
                if(isValid(accountDetail)) {

                    AccountDetailList accountExportList = new AccountDetailList();

                    if(mySharedPreferences.contains("account_export")) {
                        accountExportList = (AccountDetailList) mySharedPreferences.getObject("account_export", AccountDetailList.class);
                    }

                    // null check
                    if(accountExportList.getAccountDetails() == null) {
                        accountExportList.setAccountDetails(new ArrayList<>());
                    }

                    // The whole saved list is extended by one entry and written back, so every
                    // accepted submit adds a new entry, even one identical to an earlier entry.
                    accountExportList.getAccountDetails().add(accountDetail);

                    mySharedPreferences.setObject("account_export", accountExportList);

                    // clear all input fields after successful entry
                    clearInputFields();

                    Toast.makeText(this.getContext().getApplicationContext(), "Entry successfully saved.", Toast.LENGTH_SHORT).show();
                } else if(accountDetail.getAccountNumber().equals("")) {
                    Toast.makeText(this.getContext().getApplicationContext(), "Please enter a valid account number.", Toast.LENGTH_SHORT).show();
                } else if(accountDetail.getAmount().equals("")) {
                    Toast.makeText(this.getContext().getApplicationContext(), "Please enter valid amount", Toast.LENGTH_SHORT).show();
                }
            }

        });

        return view;
    }

    /**
     * With a non-empty amount, a non-empty account number is required; without an amount, a
     * non-empty withdraw amount alone is enough. For example, amount "" with withdraw "50" gives
     * true, and amount "100" with account number "" gives false.
     */
    public boolean isValid(AccountDetail accountDetail) {
        if(accountDetail == null)
            return false;

        if(accountDetail.getAmount() != null && !accountDetail.getAmount().equals(""))
            return accountDetail.getAccountNumber() != null && !accountDetail.getAccountNumber().equals("");

        return accountDetail.getWithdrawAmount() != null && !accountDetail.getWithdrawAmount().equals("");
    }

    /**
     * Only text is cleared; the visibility of the details and interest layouts stays as the last
     * selection set it.
     */
    public void clearInputFields() {
        tvAccountNumber.setText("");
        autoName.setText("");
        etBalance.setText("");
        etAmount.setText("");
        etInterestBalance.setText("");
        etInterestAmount.setText("");
        etWithdrawAmount.setText("");
    }

    /**
     * Replaces any earlier import with the given list, logs it as JSON and refreshes both
     * suggestion lists; it relies on the preferences and adapters set up in onCreate, so it must
     * be called after that.
     */
    public void setAccountDetailList(List<AccountDetail> accountDetailList) {
        AccountDetailList accountDetails = new AccountDetailList();
        accountDetails.setAccountDetails(accountDetailList);
        mySharedPreferences.setObject("account_import", accountDetails);
        Log.d(TAG, new Gson().toJson(accountDetails));

        addAccountNumber(accountDetailList);
    }

    /**
     * One loop builds both suggestion sources from the same entries, so number suggestions and
     * name rows stay in step, one per entry.
     */
    private void addAccountNumber(List<AccountDetail> accountDetailList) {

        List<String> accountNumberList = new ArrayList<>();
        List<String> accountNameList = new ArrayList<>();
        mAccountNameList.clear();

        for(AccountDetail accountDetail : accountDetailList) {
            accountNumberList.add(accountDetail.getAccountNumber());
            accountNameList.add(accountDetail.getName());
            Map<String, String> accountNameItem = new HashMap<>();
            accountNameItem.put("Account", accountDetail.getAccountNumber());
            accountNameItem.put("Name", accountDetail.getName());
            mAccountNameList.add(accountNameItem);
        }

        // Both lists get one item per entry, so they are empty together only for an empty input,
        // which shows the error toast instead of refilling the number adapter.
        if(accountNumberList.isEmpty() && mAccountNameList.isEmpty()) {
            Toast.makeText(getContext().getApplicationContext(), "Error while reading file. Please try again.", Toast.LENGTH_LONG).show();
        } else {
            arrayAdapter.clear();
            arrayAdapter.addAll(accountNumberList);
            // simpleAdapter was given mAccountNameList itself, so a notify is enough after that
            // list is refilled; arrayAdapter's own clear and addAll notify its views.
            simpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the import again from preferences, finds the chosen account and fills the form from
     * it. A SAVING account hides the interest-amount row and clears the interest balance. A LOAN
     * account shows that row and fills in the stored interest balance. Any other type leaves both
     * as they were.
     */
    private void onAccountSelected(String itemClicked) {

        AccountDetailList accountDetails = (AccountDetailList) mySharedPreferences.getObject("account_import", AccountDetailList.class);
        List<AccountDetail> accountDetailList = accountDetails.getAccountDetails();

        AccountDetail accountDetail = new AccountDetail().getBalanceDetail(accountDetailList, itemClicked);

        Log.d(TAG, "On Item Clicked: " + accountDetail.toString());

        layoutAccountDetails.setVisibility(View.VISIBLE);

        tvAccountNumber.setText(accountDetail.getAccountNumber());
        autoName.setText(accountDetail.getName());
        etBalance.setText(accountDetail.getBalance());

        if(accountDetail.getType() == AccountType.SAVING) {
            layoutInterestAmount.setVisibility(View.GONE);
            etInterestBalance.setText("");
        } else if(accountDetail.getType() == AccountType.LOAN) {
            layoutInterestAmount.setVisibility(View.VISIBLE);
            etInterestBalance.setText(accountDetail.getInterestBalance());
        }
    }

    /**
     * True only when a user id is stored and equals collectorId; with no stored id it shows a
     * toast and returns false.
     */
    private boolean isAssignedCollector(String collectorId) {

        if(mySharedPreferences.contains("user_id")) {
            if(mySharedPreferences.getString("user_id").equals(collectorId)) {
                return true;
            }

            return  false;
        }

        Toast.makeText(getContext().getApplicationContext(), "CollectorId not valid or empty", Toast.LENGTH_SHORT).show();

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, or attaching this
        // fragment throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
