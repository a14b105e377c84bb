// Stand-in for AdMob's old AdRequest: ads are not rebuilt here, so it carries nothing.
package com.google.ads;

public class AdRequest {
}
