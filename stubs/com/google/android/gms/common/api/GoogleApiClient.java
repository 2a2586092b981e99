// Stand-in for the Google Play services client (com.google.android.gms.common.api): a plain handle.
package com.google.android.gms.common.api;

/**
 * Has no connect here, while the real client must be connected before Play services calls work.
 */
public class GoogleApiClient {
}
