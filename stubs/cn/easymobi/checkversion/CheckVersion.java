// Stand-in for the easymobi version-check SDK, which cannot be had here.
// It finds no newer version, so it shows nothing.
package cn.easymobi.checkversion;

import android.content.Context;

public class CheckVersion {

	public CheckVersion(Context context) {
	}

	public void Check() {
	}
}
