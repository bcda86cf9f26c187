// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.common;

/** Thrown when Play services are missing from the device. */
public class GooglePlayServicesNotAvailableException extends Exception {
}
