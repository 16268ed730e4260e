/*
 * Wraps a single database ID string, set through the constructor or setter and read back
 * unchanged.
 */
package in.calbelio.sitesurvey.Models;

public class DBIDModel {
    String _dbid;

    public DBIDModel()
    {

    }

    public DBIDModel(String dbid)
    {
        this._dbid = dbid;
    }

    public String getDBID()
    {
        return _dbid;
    }
    public void setDBID(String id)
    {
        _dbid = id;
    }
}
