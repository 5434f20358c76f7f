// Stand-in for the easymobi reward-offer ad SDK, which cannot be had here.
package cn.easymobi.reward;

import java.util.ArrayList;

public interface OnGetRewardListener {

	void onGetReward(ArrayList<RewardItem> reward);
}
