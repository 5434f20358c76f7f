/*
 * Extends the reward screen to keep the display on and turn granted rewards into diamonds. Only
 * items of type 3 count: with 4 stored diamonds and type-3 items of 5 and 2, the count becomes 11,
 * and each item is read and written back through the app's preferences.
 */
package com.jaldenor.birdDefense.activity;

import android.os.Bundle;
import android.view.WindowManager;

import cn.easymobi.reward.OnGetRewardListener;
import cn.easymobi.reward.RewardActivity;
import cn.easymobi.reward.RewardItem;

import com.jaldenor.birdDefense.TowerChicksApp;

import java.util.ArrayList;

public class MyRewardActivity extends RewardActivity {

	private TowerChicksApp app;
@Override 
protected void onCreate(Bundle savedInstanceState) { 

super.onCreate(savedInstanceState); 
app = (TowerChicksApp) getApplication();
getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,   
		 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
setOnGetRewardListener(mReward); // 奖励回调 
}
@Override
public void onBackPressed() {
	super.onBackPressed();
	
}

private OnGetRewardListener mReward = new OnGetRewardListener() { 
public void onGetReward(ArrayList<RewardItem> reward) { 
for (RewardItem item : reward) { 
	if(item.getType() == 3) {  //钻石
		int iReward = item.getCount();
		app.setDiamondNum(app.getDiamondNum()+iReward);
	}
} 
} 
}; 
}
