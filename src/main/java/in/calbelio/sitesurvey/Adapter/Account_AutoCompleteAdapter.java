/*
 * Supplies rows for an account dropdown. Each row shows an account name, with every match of the
 * shared search word G.AutoCompleteTextWord tinted in the accent colour, and the account ID on a
 * second line. The adapter keeps the very list object the caller passes in, and its filter never
 * narrows it. Filtering only hands back that whole list and asks the view to redraw, so the caller
 * fills the list and sets the search word before filtering runs.
 */
package in.calbelio.sitesurvey.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Models.AccountModel;
import in.calbelio.sitesurvey.R;

import java.util.ArrayList;

public class Account_AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    /**
     * This is the caller's list object. getCount, getItem and the filter all read it, so changes
     * the caller makes appear on the next redraw.
     */
    private ArrayList<AccountModel> resultList;

    public Account_AutoCompleteAdapter(Context context, ArrayList<AccountModel> results) {
        mContext = context;
        resultList = results;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Nullable
    @Override
    public AccountModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is offered. A recycled row is reused, and
        // both of its text lines are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_dropdown_item_2line, parent, false);
        }

        String AccountName = getItem(position).getAccountName();
        SpannableString ss = new SpannableString(AccountName);

        // G.AutoCompleteTextWord must be non-null before any row is drawn. Every match ignores
        // case: "pump" in "Water Pump" is found at 6, so characters 6 to 10 are coloured.
        int idx = AccountName.toLowerCase().indexOf(G.AutoCompleteTextWord.toLowerCase());
        while (idx >= 0) {
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), idx, idx + G.AutoCompleteTextWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching again from idx + 1, rather than from past the whole match, also finds
            // overlapping matches: "aa" in "aaa" is coloured from 0 and again from 1.
            idx = AccountName.toLowerCase().indexOf(G.AutoCompleteTextWord.toLowerCase(), idx + 1);
        }

        ((TextView) convertView.findViewById(R.id.text1)).setText(ss);
        ((TextView) convertView.findViewById(R.id.text2)).setText(getItem(position).getAccountID());

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves count at 0, which publishResults treats as no results.
                if (constraint != null) {
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Any non-empty result redraws the rows from the current list. A null or
                // zero-count result marks the data invalid instead.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

}
