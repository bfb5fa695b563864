/*
 * Binds a list of AccountDetail entries to RecyclerView rows, one row per entry, each showing the
 * account number, name and entry time from list_item_balance_entry. The adapter keeps the caller's
 * list by reference. It reads that list whenever the RecyclerView asks for the item count or binds
 * a row, so it shows the list's contents at that moment.
 */
package torvirix.com.balanceentry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import torvirix.com.balanceentry.R;
import torvirix.com.balanceentry.models.AccountDetail;

import java.util.List;

public class BalanceEntriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<AccountDetail> accountDetailList;

    /**
     * The context is not used here directly; it is only handed to each ViewHolder the adapter
     * creates.
     */
    public BalanceEntriesAdapter(Context mContext, List<AccountDetail> balanceEntryDataList) {
        this.context                = mContext;
        this.accountDetailList      = balanceEntryDataList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_balance_entry, parent, false);
        return  new ViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Binding is skipped for a null or empty list; otherwise position indexes the same list
        // whose size getItemCount reports.
        if(accountDetailList != null && accountDetailList.size() > 0) {
            AccountDetail accountDetail = accountDetailList.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // A null account number or name becomes an empty string before it is shown, while the
            // time value is passed through without that check.
            viewHolder.accountNumber.setText(accountDetail.getAccountNumber() != null ? accountDetail.getAccountNumber() : "");
            viewHolder.name.setText(accountDetail.getName() != null ? accountDetail.getName() : "");
            viewHolder.time.setText(accountDetail.getEntryDateTime());
        }

    }

    @Override
    public int getItemCount() {
        return accountDetailList.size();
    }

    /**
     * Holds the three TextViews of one row, found once when the row is inflated so that binding
     * needs no further lookups; the context argument is not kept.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView accountNumber;

        TextView name;

        TextView time;

        public ViewHolder(Context context, View itemView) {
            super(itemView);

            accountNumber   = itemView.findViewById(R.id.txt_account_number);
            name            = itemView.findViewById(R.id.txt_name);
            time            = itemView.findViewById(R.id.txt_date);

        }
    }
}
