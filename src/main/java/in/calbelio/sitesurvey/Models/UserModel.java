/*
 * Holds a user's ID, name, attendance ID and check-in value as strings, set all at once through
 * the four-argument constructor or one by one through setters.
 */
package in.calbelio.sitesurvey.Models;

public class UserModel {
    String _id;
    String _username;
    String _attendanceid;

    public UserModel()
    {

    }

    /**
     * Arguments map in order to ID, user name, attendance ID and check-in.
     */
    public UserModel(String id, String username, String attendanceid, String checkin) {
        this._id = id;
        this._username = username;
        this._attendanceid = attendanceid;
        this._checkin = checkin;
    }

    public String getID()
    {
        return _id;
    }

    public void setID(String id)
    {
        _id = id;
    }

    public String getUserName()
    {
        return _username;
    }

    public void setUserName(String username)
    {
        _username = username;
    }

    public String getAttendanceID()
    {
        return _attendanceid;
    }

    public void setAttendanceID(String attendanceid)
    {
        _attendanceid = attendanceid;
    }

    String _checkin;

    public String getCheckin() {
        return _checkin;
    }


    public void setCheckin(String checkin) {
        this._checkin = checkin;
    }


    /**
     * Returns only the user name, so text display shows the name; null if unset.
     */
    @Override
    public String toString()
    {
        return _username;
    }
}
