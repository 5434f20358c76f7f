// Stand-in for the easymobi reward-offer ad SDK, which cannot be had here.
// It keeps the listener and delivers no reward by itself.
package cn.easymobi.reward;

import android.app.Activity;

public class RewardActivity extends Activity {

	private OnGetRewardListener listener;

	public void setOnGetRewardListener(OnGetRewardListener listener) {
		this.listener = listener;
	}

	public OnGetRewardListener getOnGetRewardListener() {
		return listener;
	}
}
