/*
 * Logs a field user in, and its order of steps matters. onCreate first opens the local database
 * into G.SiteSurveyDB, because both the stored-user check and the click handler read it through
 * G.UserID. It then asks for READ_PHONE_STATE and wires the login button. A press sends user name,
 * password and IMEI to LoginAPI only when G.CheckInternet passes; otherwise it shows the
 * no-internet alert. When a user ID is already stored, the status check goes out at once, without
 * waiting for a press.
 */
package in.calbelio.sitesurvey.UI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.calbelio.sitesurvey.API.LoginAPI;
import in.calbelio.sitesurvey.API.LoginStatusAPI;
import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.R;

/**
 * Start screen. A stored user is checked with LoginStatusAPI at once; otherwise user name and
 * password go to LoginAPI. Both open the survey form on success and finish this screen.
 */
public class LoginActivity extends AppCompatActivity {
    EditText txtUserName, txtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Set before anything calls G.UserID; NewAccountActivity reads the same static field when
        // it saves an account.
        G.SiteSurveyDB = new Database(this);
        // The request is answered asynchronously, so getIMEI can run while the permission is still
        // ungranted; it then gives "" instead of failing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, G.PERMISSION_REQUEST_CODE);
        }
        txtUserName = findViewById(R.id.txtUserName);
        txtPassword = findViewById(R.id.txtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (G.CheckInternet(LoginActivity.this)) {
                    new LoginAPI(LoginActivity.this).execute(txtUserName.getText().toString(),
                            txtPassword.getText().toString(), getIMEI());
                } else {
                    G.showAlertDialog(LoginActivity.this, getResources().getString(R.string.alertbox_nointernet_title),
                            getResources().getString(R.string.alertbox_nointernet_message), false);
                }
            }
        });
        // G.UserID gives "" when no user is stored, and then only the button can start a login.
        String userID = G.UserID(G.SiteSurveyDB);
        if (!userID.equals("")) {
            new LoginStatusAPI(this).execute(userID, getIMEI());
        }
    }

    /**
     * The device's IMEI, or "" while READ_PHONE_STATE is not granted.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getIMEI() {
        // Besides the ungranted case, a null device ID, as on a device without telephony, also
        // becomes "", so the API calls always get a string.
        try {
            String imei = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
