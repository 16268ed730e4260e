/*
 * Holds one account's ID, name and phone plus its list of contacts, each set and read through
 * plain getters and setters; it is Serializable so it can be written out.
 */
package in.calbelio.sitesurvey.Models;

import java.io.Serializable;
import java.util.ArrayList;

public class AccountModel implements Serializable {
    String _accountid;
    String _accountname;
    String _phone;
    /**
     * Holds the caller's list itself, not a copy; null until setContactModelList is called.
     */
    ArrayList<ContactModel> _contactmodellist;

    public String getAccountID()
    {
        return _accountid;
    }
    public void setAccountID(String accountid)
    {
        _accountid = accountid;
    }

    public String getAccountName()
    {
        return _accountname;
    }
    public void setAccountName(String accountname)
    {
        _accountname = accountname;
    }

    public String getPhone()
    {
        return  _phone;
    }
    public void setPhone(String phone)
    {
        _phone = phone;
    }

    public ArrayList<ContactModel> getContactModelList()
    {
        return _contactmodellist;
    }
    public void setContactModelList(ArrayList<ContactModel> contactmodellist)
    {
        _contactmodellist = contactmodellist;
    }
}
