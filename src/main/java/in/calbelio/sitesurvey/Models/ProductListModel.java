/*
 * Groups a main product with its BOM, drain pipe, wire and bracket entries, each a ProductModel,
 * plus a location string, so they can be passed around as one record.
 */
package in.calbelio.sitesurvey.Models;

public class ProductListModel {
    ProductModel _product;
    /**
     * Each part slot holds its own ProductModel reference and stays null until its setter is
     * called; the same object may be set in several slots.
     */
    ProductModel _bom;
    ProductModel _drainpipe;
    ProductModel _wire;
    ProductModel _bracket;
    String _location;

    public ProductModel getProduct()
    {
        return _product;
    }
    public void setProduct(ProductModel product)
    {
        _product = product;
    }

    public ProductModel getBOM()
    {
        return  _bom;
    }
    public void setBOM(ProductModel bom)
    {
        _bom = bom;
    }

    public ProductModel getDrainPipe()
    {
        return _drainpipe;
    }
    public void setDrainPipe(ProductModel drainpipe)
    {
        _drainpipe = drainpipe;
    }

    public ProductModel getWire()
    {
        return  _wire;
    }
    public void setWire(ProductModel wire)
    {
        _wire = wire;
    }

    public ProductModel getBracket()
    {
        return _bracket;
    }
    public void setBracket(ProductModel bracket)
    {
        _bracket = bracket;
    }

    public String getLocation() {
        return _location;
    }

    public void setLocation(String location) {
        this._location = location;
    }
}
