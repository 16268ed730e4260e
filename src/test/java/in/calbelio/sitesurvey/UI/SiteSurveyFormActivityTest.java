/*
 * Exercises the survey form, with user 1 stored before each test. It covers location fixes,
 * check-in and check-out against the test server, the battery receiver's lifetime, account search
 * with highlighted matches, product rows and their deletion, the date picker, saving a whole
 * survey, and the no-connection alerts. openForm and typeAndPick are shared with the other screen
 * tests; typeAndPick and checkIn wait on the main looper for the server's answers. The database
 * handle from logIn lets tests read and change the stored attendance directly.
 */
package in.calbelio.sitesurvey.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import in.calbelio.sitesurvey.AppTest;
import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SiteSurveyFormActivityTest extends AppTest {
    private Database db;

    @Before
    public void logIn() {
        db = storeUser("1", "ravi");
    }

    static SiteSurveyFormActivity openForm() {
        // Every test opens the form this way, so it has window focus as it would on a device.
        return Robolectric.buildActivity(SiteSurveyFormActivity.class).setup().windowFocusChanged(true).get();
    }

    /** Types into a suggestion field, waits out the pause and the answer, and picks the first row. */
    static void typeAndPick(AutoCompleteTextView field, String text) throws Exception {
        field.requestFocus();
        field.setText(text);
        // Moving the looper clock 300 ms runs the search the form posts after a typing pause; the
        // step has to cover that pause. waitUntil then waits for the answer to fill the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitUntil(() -> field.getAdapter() != null && field.getAdapter().getCount() > 0);
        // Robolectric's windows never become visible, so the dropdown is opened as the filter would.
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // Selecting row 0 and then completing runs the field's item-click handling, as a tap on
        // the first suggestion would.
        field.setListSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        field.performCompletion();
    }

    /**
     * A successful check-in is seen as the form's scroll view becoming visible.
     */
    private void checkIn(SiteSurveyFormActivity form) throws Exception {
        form.btnCheckinout.performClick();
        waitUntil(() -> form.scrollviewform.getVisibility() == View.VISIBLE);
    }

    @Test
    public void locationFixFillsFieldsAndCheckinSendsIt() throws Exception {
        // The sticky broadcast is in place before the form opens, so its receiver gets level 76 as
        // soon as it registers, and check-in sends "76".
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 76));
        SiteSurveyFormActivity form = openForm();
        assertEquals("Check-in", form.btnCheckinout.getText().toString());
        assertEquals(View.GONE, form.scrollviewform.getVisibility());

        // The fix fills the coordinate fields, which stay disabled so the values cannot be typed
        // over.
        giveLocation(12.9716, 77.5946);
        assertEquals("12.9716", form.txtLatitude.getText().toString());
        assertEquals("77.5946", form.txtLongitude.getText().toString());
        assertFalse(form.txtLatitude.isEnabled() || form.txtLongitude.isEnabled());

        checkIn(form);
        assertEquals("Check-out", form.btnCheckinout.getText().toString());
        // The server's first attendance must carry the ID the form stored locally, along with the
        // sent user, coordinates and battery level. Only the first ten characters, the date part,
        // of the check-in time are compared, because the time of day differs.
        JSONObject attendance = server.attendances.getJSONObject(0);
        assertEquals(attendance.getString("attendanceID"), G.AttendanceID(db));
        assertEquals("1", attendance.getString("userID"));
        assertEquals("12.9716", attendance.getString("checkinLatitude"));
        assertEquals("77.5946", attendance.getString("checkinLongitude"));
        assertEquals("76", attendance.getString("checkinBatteryLevel"));
        assertEquals(G.getDateTime().substring(0, 10), attendance.getString("checkin").substring(0, 10));

        // Relaunched on the same day, the form opens checked in.
        SiteSurveyFormActivity again = openForm();
        // Today's stored check-in makes a new form open checked in, with its form visible.
        assertEquals("Check-out", again.btnCheckinout.getText().toString());
        assertEquals(View.VISIBLE, again.scrollviewform.getVisibility());
    }

    @Test
    public void closingTheFormUnregistersTheBatteryReceiver() {
        // destroy runs onDestroy; afterwards no receiver for ACTION_BATTERY_CHANGED may still be
        // registered.
        Robolectric.buildActivity(SiteSurveyFormActivity.class).setup().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).isEmpty());
    }

    @Test
    public void checkoutAsksThenClosesTheAttendance() throws Exception {
        SiteSurveyFormActivity form = openForm();
        checkIn(form);
        String attendanceID = G.AttendanceID(db);

        // Check-out asks first, and No leaves both the attendance and the button unchanged.
        form.btnCheckinout.performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to Check-Out ?", shadowOf(confirm).getMessage().toString());
        press(confirm, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Check-out", form.btnCheckinout.getText().toString());

        form.btnCheckinout.performClick();
        // Yes sends the checkout, and the form hides once it is answered. Then the local
        // attendance ID must be "", the server's row must have a checkout, and a new form must
        // open on Check-in.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> form.scrollviewform.getVisibility() == View.GONE);
        assertEquals("Check-in", form.btnCheckinout.getText().toString());
        assertEquals("", G.AttendanceID(db));
        JSONObject attendance = server.attendances.getJSONObject(0);
        assertEquals(attendanceID, attendance.getString("attendanceID"));
        assertTrue(attendance.has("checkout"));
        assertEquals("Check-in", openForm().btnCheckinout.getText().toString());
    }

    @Test
    public void locationOffAsksForSettingsAndRefusalShowsGPS() throws Exception {
        // With both the GPS and network providers off, the form hides the GPS button and starts
        // the location settings screen for a result.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        SiteSurveyFormActivity form = openForm();
        assertEquals(View.GONE, form.btnGPS.getVisibility());
        IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, request.intent.getAction());

        // Returning cancelled shows the GPS button and hides the check-in button.
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, form.btnGPS.getVisibility());
        assertEquals(View.GONE, form.btnCheckinout.getVisibility());

        // Location turned on: the GPS button asks again and the fix arrives.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // With the provider now on, the GPS button asks for location again, and the next fix fills
        // the latitude.
        form.btnGPS.performClick();
        giveLocation(19.076, 72.8777);
        assertEquals("19.076", form.txtLatitude.getText().toString());
    }

    @Test
    public void accountSearchShowsMatchesAndPickingSetsTheAccount() throws Exception {
        SiteSurveyFormActivity form = openForm();
        // "star" matches account 102 as the first suggestion.
        typeAndPick(form.txtAccountName, "star");
        assertEquals("102", form.txtAccountID.getText().toString());
        assertEquals("Blue Star Traders", form.txtAccountName.getText().toString());

        // product_list only serves as the parent for inflating a row. The row colours just the
        // matched part with colorAccent, found regardless of case ("star" typed, "Star" marked),
        // and shows the account ID on its second line.
        View row = form.txtAccountName.getAdapter().getView(0, null, form.product_list);
        Spanned name = (Spanned) ((TextView) row.findViewById(R.id.text1)).getText();
        ForegroundColorSpan[] spans = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals("Star", name.subSequence(name.getSpanStart(spans[0]), name.getSpanEnd(spans[0])).toString());
        assertEquals(app.getResources().getColor(R.color.colorAccent), spans[0].getForegroundColor());
        assertEquals("102", ((TextView) row.findViewById(R.id.text2)).getText().toString());

        // A picked account whose name is then typed over keeps no ID.
        form.txtAccountName.setText("Blue Star Agencies");
        assertEquals("", form.txtAccountID.getText().toString());
    }

    @Test
    public void addedProductShowsAndLongPressDeletesItOnYes() throws Exception {
        SiteSurveyFormActivity form = openForm();
        // One added product gives one row, and the list's height is set from its rows.
        AddProductActivityTest.addProduct(form);
        assertEquals(1, form.product_list.getAdapter().getCount());
        View row = form.product_list.getAdapter().getView(0, null, form.product_list);
        assertEquals("Split AC 1.5 Ton", ((TextView) row.findViewById(R.id.txtProductName)).getText().toString());
        assertEquals("Outdoor Stand", ((TextView) row.findViewById(R.id.txtBOMName)).getText().toString());
        assertEquals("Drain Pipe 16 mm", ((TextView) row.findViewById(R.id.txtDrainPipe)).getText().toString());
        assertEquals("Hall", ((TextView) row.findViewById(R.id.txtLocation)).getText().toString());
        // The height is recorded so the later check can expect it to shrink after the delete.
        int oneRowHeight = form.product_list.getLayoutParams().height;
        assertTrue(oneRowHeight > 0);

        // A long press asks before deleting, and No keeps the row.
        form.product_list.getOnItemLongClickListener().onItemLongClick(form.product_list, row, 0, 0);
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, form.product_list.getAdapter().getCount());

        form.product_list.getOnItemLongClickListener().onItemLongClick(form.product_list, row, 0, 0);
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alertbox_delete_title), shadowOf(delete).getTitle().toString());
        press(delete, AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, form.product_list.getAdapter().getCount());
        assertTrue(form.product_list.getLayoutParams().height < oneRowHeight);
    }

    @Test
    public void datePickerSetsTheDate() {
        SiteSurveyFormActivity form = openForm();
        // DatePickerDialog counts months from 0, so (2026, 0, 5) is 5 January, written as
        // "05-Jan-2026".
        form.btnDate.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 0, 5);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals("05-Jan-2026", form.txtDate.getText().toString());
    }

    @Test
    public void saveSendsTheSurveyAndOkGivesAFreshForm() throws Exception {
        SiteSurveyFormActivity form = openForm();
        // "acme" picks account 101, which the saved survey must carry as AccID.
        typeAndPick(form.txtAccountName, "acme");
        form.txtRefName.setText("Mr. Rao");
        form.chkgoodslift.setChecked(true);
        form.chkcorecutting.setChecked(true);
        form.txtRemark.setText("Second floor");
        AddProductActivityTest.addProduct(form);
        form.btnSave.performClick();
        // Waits until the server holds exactly one survey and the latest alert reads "Data Saved".
        waitUntil(() -> server.surveys.length() == 1 && ShadowAlertDialog.getLatestAlertDialog() != null
                && "Data Saved".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));

        JSONObject survey = server.surveys.getJSONObject(0);
        assertEquals(form.txtDate.getText().toString(), survey.getString("BOQDate"));
        assertEquals("101", survey.getString("AccID"));
        assertEquals("Mr. Rao", survey.getString("RefName"));
        // Checked boxes are joined with ", " in the form's order, here Goods Lift then Core
        // Cutting.
        assertEquals("Goods Lift, Core Cutting", survey.getString("ImportantNotes"));
        assertEquals("Second floor", survey.getString("Remarks"));
        assertEquals("1", survey.getString("UserID"));
        // Items go as |-separated entries of @-joined fields. The high side holds product 201 with
        // quantity 2; the low side lists the BOM item with 1, the drain pipe with 10 and the wire
        // with 15.
        assertEquals("|201@2|", survey.getString("HighSideItemID"));
        assertEquals("|302@1@0|401@10@1|403@15@2|", survey.getString("LowSideItemID"));

        // OK on the saved alert finishes this form and starts a new SiteSurveyFormActivity, which
        // gives an empty form.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());
        assertEquals(SiteSurveyFormActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutConnectionSaveCheckinAndCheckoutShowTheAlert() throws Exception {
        SiteSurveyFormActivity form = openForm();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network, save, check-in and check-out each show the no-internet alert, and
        // nothing reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        String title = app.getString(R.string.alertbox_nointernet_title);
        form.btnSave.performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Resetting between presses makes each assertion see the alert from that press, not the
        // previous one.
        ShadowAlertDialog.reset();
        form.btnCheckinout.performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Storing today's attendance directly makes the next form open checked in, so its button
        // takes the check-out path.
        db.DoCommond("Update User_Master Set AttendanceID='7', Checkin='" + G.getDateTime() + "'");
        ShadowAlertDialog.reset();
        openForm().btnCheckinout.performClick();
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(0, server.attendances.length());
        assertEquals(0, server.surveys.length());
    }
}
