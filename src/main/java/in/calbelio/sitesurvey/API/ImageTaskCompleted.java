/*
 * Callback for ImageAPI, receiving the decoded Bitmap, or null when loading failed.
 */
package in.calbelio.sitesurvey.API;

import android.graphics.Bitmap;

public interface ImageTaskCompleted {
    void onTaskComplete(Bitmap result);
}
