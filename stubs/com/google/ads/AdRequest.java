// Stand-in for the Google AdMob SDK, which cannot be had here.
package com.google.ads;

public class AdRequest {

	public enum ErrorCode {
		NO_FILL
	}
}
