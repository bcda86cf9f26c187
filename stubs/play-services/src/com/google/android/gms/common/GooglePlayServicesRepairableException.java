// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.common;

/** Thrown when Play services are present but need an update or repair by the user. */
public class GooglePlayServicesRepairableException extends Exception {
}
