/*
 * Checks that ImageAPI loads a bitmap from a URL and hands it to its caller's ImageTaskCompleted
 * callback. The caller is a bare activity that only records the bitmap. The image is the app's own
 * success.png, given as a file URI, so no server answer is involved. The test idles the main
 * looper until the callback has run, then expects a width of 48.
 */
package in.calbelio.sitesurvey.API;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;

import in.calbelio.sitesurvey.AppTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAPITest extends AppTest {

    public static class Caller extends Activity implements ImageTaskCompleted {
        Bitmap bitmap;

        @Override
        public void onTaskComplete(Bitmap result) {
            bitmap = result;
        }
    }

    @Test
    public void bitmapFromURLReachesCaller() throws Exception {
        Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
        new ImageAPI(caller).execute(new File("src/main/res/drawable/success.png").toURI().toString());
        waitUntil(() -> caller.bitmap != null);
        assertEquals(48, caller.bitmap.getWidth());
    }
}
