/*
 * Holds host, port, user name and password for an FTP connection as strings, with a getter and
 * setter for each.
 */
package in.calbelio.sitesurvey.Models;

public class FTPModel {
    String _host;
    /**
     * Port is kept as text, so callers must parse it to a number.
     */
    String _port;
    String _user;
    String _pass;

    public String getHOST()
    {
        return  _host;
    }
    public void setHOST(String host)
    {
        _host = host;
    }

    public String getPORT()
    {
        return _port;
    }
    public void setPORT(String port)
    {
        _port = port;
    }

    public String getUSER()
    {
        return _user;
    }
    public void setUSER(String user)
    {
        _user = user;
    }

    public String getPASS()
    {
        return _pass;
    }
    public void setPASS(String pass)
    {
        _pass = pass;
    }
}
