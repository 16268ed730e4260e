/*
 * Supplies rows for a product dropdown. Each row shows a product name, with every match of
 * G.AutoCompleteTextWord coloured regardless of case, and the product ID on the second line. The
 * adapter holds the caller's list by reference, and its filter passes that whole list straight
 * back. The caller therefore fills the list, and the filter only triggers a redraw.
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
import in.calbelio.sitesurvey.Models.ProductModel;
import in.calbelio.sitesurvey.R;

import java.util.ArrayList;

public class Product_AutoCompleteAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private ArrayList<ProductModel> resultList;

    public Product_AutoCompleteAdapter(Context context, ArrayList<ProductModel> results) {
        mContext = context;
        resultList = results;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Nullable
    @Override
    public ProductModel getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The recycled row is reused when one is given. Only a first-time row is inflated from the
        // two-line dropdown layout.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.simple_dropdown_item_2line, parent, false);
        }

        String ProductName = getItem(position).getProductName();
        SpannableString ss = new SpannableString(ProductName);

        // G.AutoCompleteTextWord must be set before rows are drawn. Matching runs on lower-cased
        // copies: "valve" in "Ball Valve" is found at 5, so characters 5 to 9 take the accent
        // colour, and the search resumes at 6 to look for later matches.
        int idx = ProductName.toLowerCase().indexOf(G.AutoCompleteTextWord.toLowerCase());
        while (idx >= 0) {
            ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), idx, idx + G.AutoCompleteTextWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            idx = ProductName.toLowerCase().indexOf(G.AutoCompleteTextWord.toLowerCase(), idx + 1);
        }

        ((TextView) convertView.findViewById(R.id.text1)).setText(ss);
        ((TextView) convertView.findViewById(R.id.text2)).setText(getItem(position).getProductID());

        return convertView;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // With a null constraint the result stays empty with count 0, which publishResults
                // answers with notifyDataSetInvalidated.
                if (constraint != null) {
                    filterResults.values = resultList;
                    filterResults.count = resultList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A positive count refreshes the rows from the unchanged list. Otherwise the data
                // is reported invalid.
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
