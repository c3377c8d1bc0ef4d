// Stand-in for the ad library's AdRequest (an outside ad service that cannot be had here): an
// empty request; no ad is fetched.
package com.google.ads;

public class AdRequest {
}
