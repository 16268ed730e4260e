/*
 * Wraps one GST registration type name, given through the constructor or setter.
 */
package in.calbelio.sitesurvey.Models;

public class GSTRegistrationTypeModel {
    String _gstregistrationtypename;

    public GSTRegistrationTypeModel()
    {

    }

    public GSTRegistrationTypeModel(String gstregistrationtypename)
    {
        this._gstregistrationtypename = gstregistrationtypename;
    }

    public String getGstRegistrationTypeName()
    {
        return _gstregistrationtypename;
    }
    public void setGstRegistrationTypeName(String gstregistrationtypename)
    {
        _gstregistrationtypename = gstregistrationtypename;
    }

    /**
     * Returns the name itself, so when the object is shown as text only the type name appears;
     * null if never set.
     */
    @Override
    public String toString()
    {
        return _gstregistrationtypename;
    }
}
