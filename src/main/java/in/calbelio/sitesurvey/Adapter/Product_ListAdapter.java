/*
 * Builds one list row per ProductListModel. The product, its BOM, its drain pipe and its wire each
 * show a name and a quantity, and the location follows. Each row is built from scratch for its
 * position, which lets G.setListViewHeightBasedOnChildren call getView with a null view to measure
 * every row.
 */
package in.calbelio.sitesurvey.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.calbelio.sitesurvey.Models.ProductListModel;
import in.calbelio.sitesurvey.R;

import java.util.ArrayList;

public class Product_ListAdapter extends BaseAdapter {

    private static final String TAG = "ProductList";
    public Context context;
    private int REQUEST_BOM = 0;
    private LayoutInflater layoutInflater;
    /**
     * This is the caller's list, held by reference. The count and each row come straight from it,
     * so later changes show once the list view redraws.
     */
    private ArrayList<ProductListModel> list_product_Data;

    public Product_ListAdapter(Context context, ArrayList<ProductListModel> list_Data) {
        this.context = context;
        this.list_product_Data = list_Data;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list_product_Data.size();
    }

    @Override
    public Object getItem(int i) {
        return list_product_Data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        //region Views
        view = layoutInflater.inflate(R.layout.list_product_row, null);

        TextView txtProductName = view.findViewById(R.id.txtProductName);
        TextView txtProductQuantity = view.findViewById(R.id.txtProductQuantity);
        TextView txtBOMName = view.findViewById(R.id.txtBOMName);
        TextView txtBOMQuantity = view.findViewById(R.id.txtBOMQuantity);

        TextView txtDrainPipe = view.findViewById(R.id.txtDrainPipe);
        TextView txtDrainPipeQuantity = view.findViewById(R.id.txtDrainPipeQuantity);
        TextView txtWire = view.findViewById(R.id.txtWire);
        TextView txtWireQuantity = view.findViewById(R.id.txtWireQuantity);
        TextView txtLocation = view.findViewById(R.id.txtLocation);
        //endregion

        //region Set values
        txtProductName.setText(list_product_Data.get(i).getProduct().getProductName());
        txtProductQuantity.setText(list_product_Data.get(i).getProduct().getQuantity());

        txtBOMName.setText(list_product_Data.get(i).getBOM().getProductName());
        txtBOMQuantity.setText(list_product_Data.get(i).getBOM().getQuantity());

        txtDrainPipe.setText(list_product_Data.get(i).getDrainPipe().getProductName());
        txtDrainPipeQuantity.setText(list_product_Data.get(i).getDrainPipe().getQuantity());

        txtWire.setText(list_product_Data.get(i).getWire().getProductName());
        txtWireQuantity.setText(list_product_Data.get(i).getWire().getQuantity());

        // The location comes from the model itself rather than from one of its four parts.
        txtLocation.setText(list_product_Data.get(i).getLocation());
        //endregion

        return view;
    }
}
