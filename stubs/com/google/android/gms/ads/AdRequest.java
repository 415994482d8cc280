/*
 * Stand-in for the ad SDK's AdRequest (not served by any registry here): an empty request.
 */
package com.google.android.gms.ads;

public class AdRequest {
}
