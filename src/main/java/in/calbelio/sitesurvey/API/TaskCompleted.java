/*
 * Callback for string-returning API tasks; source names which task produced result.
 */
package in.calbelio.sitesurvey.API;

public interface TaskCompleted {
    void onTaskComplete(String result,String source);
}
