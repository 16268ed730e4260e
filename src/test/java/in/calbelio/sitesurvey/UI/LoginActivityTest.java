/*
 * Runs LoginActivity against the test web API server, with a fixed device IMEI set on the
 * telephony shadow. login() types the credentials, presses the button, and waits until the screen
 * finishes or an answer's alert appears. alertShown skips the ProgressDialog, so the loading
 * dialog does not end that wait early. The tests cover a right password, three kinds of refusal,
 * no connection, and the return visit of a stored user, whose status check runs from onCreate.
 */
package in.calbelio.sitesurvey.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import in.calbelio.sitesurvey.AppTest;
import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    @Before
    public void setIMEI() {
        // getIMEI reads this ID; the right-password test checks that the server recorded it
        // against the user.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
    }

    private static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private LoginActivity login(String user, String password) throws Exception {
        // Clearing the recorded dialogs keeps an alert from an earlier login in the same test from
        // ending the wait at once.
        ShadowAlertDialog.reset();
        LoginActivity activity = launch();
        activity.txtUserName.setText(user);
        activity.txtPassword.setText(password);
        activity.btnLogin.performClick();
        // Either outcome ends the wait: success finishes the screen, and a refusal shows an alert.
        waitUntil(() -> activity.isFinishing() || alertShown());
        return activity;
    }

    /** An answer's alert, not the "Loading.." dialog (a ProgressDialog is an AlertDialog too). */
    private static boolean alertShown() {
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        return latest != null && !(latest instanceof ProgressDialog);
    }

    private static String alert() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void assertOpensForm(LoginActivity activity) {
        // getNextStartedActivity takes the recorded intent off Robolectric's queue, so each call
        // checks one launch.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SiteSurveyFormActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void rightPasswordStoresUserAndOpensForm() throws Exception {
        // Success stores user 1 locally together with FTP settings, and the server keeps the IMEI
        // that was sent.
        LoginActivity activity = login("ravi", "ravi@123");
        assertOpensForm(activity);
        Database db = new Database(app);
        assertEquals("1", G.UserID(db));
        assertEquals("survey", db.getFTPData().getUSER());
        assertEquals("490154203237518", server.data.getJSONArray("users").getJSONObject(0).getString("imei"));
    }

    @Test
    public void refusedLoginsShowTheirAlertAndStoreNoUser() throws Exception {
        // Each refusal shows its own message, and none of them stores a user, so G.UserID stays ""
        // at the end.
        assertFalse(login("ravi", "wrong").isFinishing());
        assertEquals("Sorry! Incorrect user or password.", alert());
        login("meena", "meena@123");
        assertEquals("User Account Expired.", alert());
        login("arjun", "arjun@123");
        assertEquals("User Already Registered", alert());
        assertEquals("", G.UserID(new Database(app)));
    }

    @Test
    public void withoutConnectionLoginShowsTheAlert() {
        LoginActivity activity = launch();
        // With no active network, G.CheckInternet fails and the click takes the alert branch, so
        // LoginAPI never starts.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.btnLogin.performClick();
        assertEquals(app.getString(R.string.alertbox_nointernet_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void returnVisitOfActiveUserOpensFormAtOnce() throws Exception {
        // A stored active user triggers the status check from onCreate. Its success finishes the
        // screen without any press and stores FTP settings with host localhost.
        storeUser("1", "ravi");
        LoginActivity activity = launch();
        waitUntil(activity::isFinishing);
        assertOpensForm(activity);
        assertEquals("localhost", new Database(app).getFTPData().getHOST());
    }

    @Test
    public void returnVisitOfExpiredUserShowsAlertAndForgetsUser() throws Exception {
        // User 2 is expired: the status check shows the alert, keeps the screen open, opens no
        // form, and removes the stored user.
        storeUser("2", "meena");
        LoginActivity activity = launch();
        waitUntil(LoginActivityTest::alertShown);
        assertEquals("User Account Expired.", alert());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", G.UserID(new Database(app)));
    }
}
