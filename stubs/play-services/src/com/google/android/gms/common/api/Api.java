// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.common.api;

/** Names a service a GoogleApiClient is built with (e.g. LocationServices.API). */
public final class Api {
}
