/*
 * Acts as a relay: when resumed, it posts a message whose handler copies the "sence" and "level"
 * extras, each defaulting to 1, into a new intent for TowerChicksActivity. It then starts that
 * activity and finishes itself, so it does not stay on the back stack.
 */
package com.jaldenor.birdDefense.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class TempActivity extends Activity {
	
	
	private final int MSG_GOTO_GAME = 5000;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Posting instead of starting directly lets onResume return before the game is launched.
		mHandler.sendEmptyMessage(MSG_GOTO_GAME);
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			Intent i = TempActivity.this.getIntent(); 
			int iSence = i.getIntExtra("sence", 1);
			int iLevle = i.getIntExtra("level", 1);
			Intent intent = new Intent(TempActivity.this, TowerChicksActivity.class);
			intent.putExtra("sence", iSence);
			intent.putExtra("level", iLevle);
			startActivity(intent);
			TempActivity.this.finish();
		}
		
	};

}
