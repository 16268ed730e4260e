/*
 * Holds one product's ID, name, unit, rate, spare type, quantity, type and BOM ID as strings, plus
 * an optional list of child BOM products. As a Parcelable it is sent between Android components:
 * writeToParcel writes the eight strings in a fixed order and the Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package in.calbelio.sitesurvey.Models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ProductModel implements Parcelable {
    String _productid;
    String _productname;
    String _unitname;
    /**
     * Unit rate and quantity are stored as text.
     */
    String _unitrate;
    String _sparetype;
    String _quantity;
    String _producttype;
    String _bomid;
    /**
     * Not written to the parcel, so a copy rebuilt from a Parcel has this list null.
     */
    ArrayList<ProductModel> _bomlist;

    public ProductModel()
    {

    }
    /**
     * Reads must match writeToParcel's order exactly: unit rate comes last here, after BOM ID, not
     * in field order, and reordering either side would shift every value into the wrong field.
     */
    public ProductModel(Parcel in)
    {
        _productid = in.readString();
        _productname = in.readString();
        _unitname = in.readString();
        _sparetype = in.readString();
        _quantity = in.readString();
        _producttype = in.readString();
        _bomid = in.readString();
        _unitrate = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild instances and arrays from a Parcel; newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<ProductModel> CREATOR = new Creator<ProductModel>() {
        @Override
        public ProductModel createFromParcel(Parcel source) {
            return new ProductModel(source);
        }

        @Override
        public ProductModel[] newArray(int size) {
            return new ProductModel[size];
        }
    };

    public String getProductID()
    {
        return  _productid;
    }
    public void setProductID(String productid)
    {
        _productid = productid;
    }

    public String getProductName()
    {
        return _productname;
    }
    public void setProductName(String productname)
    {
        _productname = productname;
    }

    public String getUnitName()
    {
        return  _unitname;
    }
    public void setUnitName(String unitname)
    {
        _unitname =unitname;
    }

    public ArrayList<ProductModel> getBOMModelList()
    {
        return _bomlist;
    }
    public void setBOMModelList(ArrayList<ProductModel> bomlist)
    {
        _bomlist = bomlist;
    }

    public String getSpareType()
    {
        return _sparetype;
    }
    public void setSpareType(String sparetype)
    {
        _sparetype = sparetype;
    }

    public String getQuantity()
    {
        return  _quantity;
    }
    public void setQuantity(String quantity)
    {
        _quantity = quantity;
    }

    public String getProductType()
    {
        return _producttype;
    }
    public void setProductType(String producttype)
    {
        _producttype = producttype;
    }

    public String getBOMID()
    {
        return _bomid;
    }
    public void setBOMID(String bomid)
    {
        this._bomid = bomid;
    }

    public String getUnitRate()
    {
        return _unitrate;
    }
    public void setUnitRate(String unitrate)
    {
        this._unitrate = unitrate;
    }

    /**
     * Returns the name only, so text display shows the product name; null if unset.
     */
    @Override
    public String toString()
    {
        return _productname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_productid);
        dest.writeString(_productname);
        dest.writeString(_unitname);
        dest.writeString(_sparetype);
        dest.writeString(_quantity);
        dest.writeString(_producttype);
        dest.writeString(_bomid);
        dest.writeString(_unitrate);
    }
}
