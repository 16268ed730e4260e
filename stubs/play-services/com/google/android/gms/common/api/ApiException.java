// Stand-in for Google Play services (see README): the Play services app that the real client talks
// to is missing on these machines, so this answers from Android's LocationManager instead.
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("Status code " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
