/*
 * Holds a contact's ID and name plus the ID of its owning account, as plain strings.
 */
package in.calbelio.sitesurvey.Models;

public class ContactModel  {
    String _contactid;
    String _accountid;
    String _contactname;

    public String getAccountID()
    {
        return _accountid;
    }
    public void setAccountID(String accountid)
    {
        _accountid = accountid;
    }

    public String getContactID()
    {
        return _contactid;
    }
    public void setContactID(String contactid)
    {
        _contactid = contactid;
    }

    public String getContactName()
    {
        return _contactname;
    }
    public void setContactName(String contactname)
    {
        _contactname = contactname;
    }

    /**
     * Returns only the name, so anything that shows this object as text shows the contact name, or
     * null if unset.
     */
    @Override
    public String toString()
    {
        return _contactname;
    }
}
