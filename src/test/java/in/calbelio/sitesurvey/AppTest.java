package in.calbelio.sitesurvey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import in.calbelio.sitesurvey.Global.Database;
import in.calbelio.sitesurvey.Global.G;
import in.calbelio.sitesurvey.Models.UserModel;

import java.net.URL;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import webapi.WebApiServer;

/** What every test shares: the web API replacement at API_URL, the app's permissions, waiting. */
public abstract class AppTest {
    protected WebApiServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new WebApiServer(new URL(app.getString(R.string.API_URL)).getPort());
        shadowOf(app).grantPermissions(G.appPermissions);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while the AsyncTasks' calls go out. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Presses a dialog's button; the dialog hands the click on through the main looper. */
    protected static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix given to Android's LocationManager, delivered to its listeners on the main looper. */
    protected void giveLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user logged in before, as LoginAPI stores it. */
    protected Database storeUser(String id, String name) {
        Database db = new Database(app);
        db.User_insertData(new UserModel(id, name, "", ""));
        return db;
    }
}
