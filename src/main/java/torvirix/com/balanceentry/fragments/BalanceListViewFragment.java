/*
 * Shows saved export entries as a vertical list. onCreate reads the AccountDetailList stored under
 * "account_export" in shared preferences and builds the adapter once. onCreateView then attaches
 * that adapter to the inflated RecyclerView. When nothing is stored, a toast says so and the
 * adapter gets a new empty list, so the screen shows no rows.
 */
package torvirix.com.balanceentry.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import torvirix.com.balanceentry.R;
import torvirix.com.balanceentry.adapter.BalanceEntriesAdapter;
import torvirix.com.balanceentry.models.AccountDetailList;
import torvirix.com.balanceentry.utils.MySharedPreferences;

import java.util.ArrayList;

public class BalanceListViewFragment extends Fragment {

    private RecyclerView recyclerEntries;

    private BalanceEntriesAdapter balanceEntriesAdapter;

    private AccountDetailList accountDetailList;

    private MySharedPreferences mySharedPreferences;

    public static BalanceListViewFragment newInstance() {
        return new BalanceListViewFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The stored list is read only here, so entries saved after this fragment is created
        // appear only once a new instance is created.
        mySharedPreferences     = new MySharedPreferences(getContext());

        if(mySharedPreferences.contains("account_export")) {
            accountDetailList = (AccountDetailList) mySharedPreferences.getObject("account_export", AccountDetailList.class);
        } else {
            Toast.makeText(getContext().getApplicationContext(), "You do not have any saved data to export", Toast.LENGTH_SHORT).show();
        }

        // with nothing saved, show an empty list
        balanceEntriesAdapter   = new BalanceEntriesAdapter(getContext() , accountDetailList != null ? accountDetailList.getAccountDetails() : new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_balance_list_view, container, false);

        recyclerEntries                     = view.findViewById(R.id.recycler_entries);

        recyclerEntries.setAdapter(balanceEntriesAdapter);
        // False lets the RecyclerView re-measure itself when the number of rows changes.
        recyclerEntries.setHasFixedSize(false);
        recyclerEntries.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerEntries.setItemAnimator(new DefaultItemAnimator());

        return view;
    }
}
