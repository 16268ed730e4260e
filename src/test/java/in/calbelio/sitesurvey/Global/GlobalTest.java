/*
 * Tests Database and G helpers under Robolectric. The DBID, counter and FTP tables start empty or
 * at zero and give back what is inserted. Today's check-in is matched however many digits the
 * month and day have. A touch outside any text field hides the soft keyboard. HttpHandler gives
 * null both for an error answer and for an unreachable host.
 */
package in.calbelio.sitesurvey.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import in.calbelio.sitesurvey.AppTest;
import in.calbelio.sitesurvey.Models.DBIDModel;
import in.calbelio.sitesurvey.Models.FTPModel;
import in.calbelio.sitesurvey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlobalTest extends AppTest {

    @Test
    public void databaseKeepsDBIDCounterAndFTPSettings() {
        // Before any insert, G.DBID gives "" and getCounterCount gives the string "0", not a
        // number.
        Database db = new Database(app);
        assertEquals("", G.DBID(db));
        assertEquals("0", db.getCounterCount());
        db.DBID_insertData(new DBIDModel("DB-7"));
        assertEquals("DB-7", G.DBID(db));
        FTPModel ftp = new FTPModel();
        ftp.setHOST("ftp.example.in");
        ftp.setPORT("2121");
        db.FTP_insertData(ftp);
        assertEquals("2121", db.getFTPData().getPORT());
    }

    /**
     * Check_Todays_Checkin gets month and day without leading zeros, as "3" and "7", yet must
     * match the stored '2026-03-07'. The November row checks that two-digit values still match.
     */
    @Test
    public void todaysCheckinPadsMonthAndDay() {
        Database db = storeUser("1", "ravi");
        db.DoCommond("Update User_Master Set Checkin='2026-03-07 09:15:00'");
        assertTrue(db.Check_Todays_Checkin("2026", "3", "7"));
        assertFalse(db.Check_Todays_Checkin("2026", "3", "8"));
        db.DoCommond("Update User_Master Set Checkin='2026-11-17 09:15:00'");
        assertTrue(db.Check_Todays_Checkin("2026", "11", "17"));
    }

    /**
     * The keyboard is shown first, and a touch on the EditText itself must leave it up. Only the
     * touch on the Button, which is outside any text field, hides it.
     */
    @Test
    public void touchOutsideTextFieldsHidesKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        Button button = new Button(activity);
        EditText text = new EditText(activity);
        root.addView(button);
        root.addView(text);
        activity.setContentView(root);
        G.setHideKeyboardOnTouch(activity, root);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.showSoftInput(text, 0);
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * The first call reaches the test server, whose error answer for an attendance it does not
     * know makes the stream read throw. The second finds nothing listening on port 1. Both end in
     * HttpHandler's catch and give null.
     */
    @Test
    public void failedCallsGiveNull() {
        String api = app.getString(R.string.API_URL);
        assertNull("unknown attendance", new HttpHandler().makeServiceCall(api + "User/Checkout?AttendanceID=42"));
        assertNull("server down", new HttpHandler().makeServiceCall("http://localhost:1/api/User/Checkout"));
    }
}
