// Stand-in for Google Play services (see README): the Play services app that the real client talks
// to is missing on these machines, so this answers from Android's LocationManager instead.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
}
