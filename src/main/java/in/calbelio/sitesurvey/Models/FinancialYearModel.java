/*
 * Pairs a financial year's ID with its label string.
 */
package in.calbelio.sitesurvey.Models;

public class FinancialYearModel {
    String _id;
    String _financialyear;

    public String getID()
    {
        return _id;
    }
    public void setID(String id)
    {
        _id = id;
    }

    public String getFinancialYear()
    {
        return _financialyear;
    }
    public void setFinancialYear(String financialyear)
    {
        _financialyear = financialyear;
    }

    /**
     * Returns the label alone, so text display shows the year, not the ID.
     */
    @Override
    public String toString()
    {
        return _financialyear;
    }
}
