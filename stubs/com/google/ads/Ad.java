// Stand-in for the Google AdMob SDK, which cannot be had here.
package com.google.ads;

public interface Ad {
}
