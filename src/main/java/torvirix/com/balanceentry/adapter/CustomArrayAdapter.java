/*
 * Fills a list-style widget with AccountDetail items, showing only each item's account number in a
 * row inflated from the layout id given to the constructor. The adapter keeps its own reference to
 * the same list it hands to ArrayAdapter and reads rows from it by position.
 */
package torvirix.com.balanceentry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import torvirix.com.balanceentry.R;
import torvirix.com.balanceentry.models.AccountDetail;

import java.util.ArrayList;
import java.util.List;

public class CustomArrayAdapter extends ArrayAdapter<AccountDetail> {

    private List<AccountDetail>     accountDetailList   = new ArrayList<>();
    private Context context;
    private int resource;

    public CustomArrayAdapter(@NonNull Context context, int resource, @NonNull List<AccountDetail> objects) {
        super(context, resource, objects);

        this.context            = context;
        this.resource           = resource;
        this.accountDetailList  = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // A recycled row is reused when the widget passes one, so the layout is inflated only for
        // new rows; that layout must contain txt_account_number for the lookup below to find a
        // view.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(resource, parent, false);
        }

        AccountDetail accountDetail = accountDetailList.get(position);
        TextView tvAccountNumber    = convertView.findViewById(R.id.txt_account_number);

        tvAccountNumber.setText(accountDetail.getAccountNumber());
        return convertView;
    }
}
