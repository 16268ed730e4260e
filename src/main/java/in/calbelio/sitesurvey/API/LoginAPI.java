/*
 * Logs a user in against the server and, on success, stores the session locally and opens the
 * survey form. The constructor assigns a fresh Database to the shared G.SiteSurveyDB, which
 * doInBackground then uses for the UID parameter, so construction must precede execution.
 * onPostExecute parses the JSON reply and either shows an error dialog or writes user and FTP
 * records and switches activities.
 */
package in.calbelio.sitesurvey.API;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Global.HttpHandler;
import in.calbelio.sitesurvey.Models.FTPModel;
import in.calbelio.sitesurvey.Models.UserModel;
import in.calbelio.sitesurvey.R;
import in.calbelio.sitesurvey.UI.LoginActivity;
import in.calbelio.sitesurvey.UI.SiteSurveyFormActivity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginAPI extends AsyncTask<String, Void, String> {

    private Context context;
    private ProgressDialog progDailog;

    public LoginAPI(Context applicationContext) {
        context = applicationContext;
        G.SiteSurveyDB = new Database(context);
    }

    @Override
    protected void onPreExecute() {
        progDailog = G.showProgressDialog(context, context.getString(R.string.loading));
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... data) {

        HttpHandler sh = new HttpHandler();
        String _user = data[0];
        String _pass = data[1];
        // Expects username, password and IMEI in data[0] to data[2]. Each is URL-encoded below.
        String _IMEI = data[2];

        String url2 = context.getString(R.string.API_URL);
        url2 = url2 + "User/UserLogin";
        url2 = url2 + "?UID=" + G.DBID(G.SiteSurveyDB);
        url2 = url2 + "&Username=" + encodeParam(_user);
        url2 = url2 + "&Password=" + encodeParam(_pass);
        url2 = url2 + "&IMEI=" + encodeParam(_IMEI);
        url2 = url2 + "&MobileUserType=" + context.getString(R.string.MobileUserType);
        url2 = url2 + "&FirebaseID=" + "0";
        return sh.makeServiceCall(url2);
    }

    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            JSONObject jsonObjectData = new JSONObject(result);
            String _LoginStatus = jsonObjectData.getString("loginStatus");

            // Statuses are compared case-insensitively against string resources. A status that
            // matches none of the three error values is treated as a successful login.
            if (_LoginStatus.equalsIgnoreCase(context.getString(R.string.loginstatus_inactive).toLowerCase())) {
                G.showAlertDialog(context, "Error", "Sorry! Incorrect user or password.", false);
            } else if (_LoginStatus.equalsIgnoreCase(context.getString(R.string.loginstatus_expired).toLowerCase())) {
                G.showAlertDialog(context, "Error", "User Account Expired.", false);
            } else if (_LoginStatus.equalsIgnoreCase(context.getString(R.string.loginstatus_alreadyregistered).toLowerCase())) {
                G.showAlertDialog(context, "Error", "User Already Registered", false);
            } else {

                // Clearing User_Master first means the new user row replaces whatever an earlier
                // login stored.
                G.SiteSurveyDB.DoCommond("Delete From User_Master");
                UserModel mdl = new UserModel(jsonObjectData.getString("uid"), jsonObjectData.getString("userName"), "", "");
                G.SiteSurveyDB.User_insertData(mdl);

                FTPModel ftpMdl = new FTPModel();
                ftpMdl.setHOST(jsonObjectData.getString("ftP_HOST"));
                ftpMdl.setPORT(jsonObjectData.getString("ftP_PORT"));
                ftpMdl.setUSER(jsonObjectData.getString("ftP_USER"));
                ftpMdl.setPASS(jsonObjectData.getString("ftP_PASS"));
                G.SiteSurveyDB.FTP_insertData(ftpMdl);
                // Starts the form, then finishes the context, which must be a LoginActivity. Any
                // other context raises ClassCastException, which is caught below and shown as a
                // toast.
                Intent i = new Intent(context, SiteSurveyFormActivity.class);
                context.startActivity(i);
                ((LoginActivity) context).finish();
            }


        } catch (Exception e) {
            // Reached when the reply is not JSON or lacks an expected key. Earlier writes stay:
            // for example, a missing ftP_HOST leaves the new User_Master row saved with no FTP row
            // inserted.
            Log.d("jsondata", e.getMessage());
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Placed after the try/catch so the dialog closes on success, on an error status and on an
        // exception alike.
        progDailog.dismiss();
        cancel(true);
    }
}
