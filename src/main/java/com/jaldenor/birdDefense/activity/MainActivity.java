/*
 * Runs the title screen: it wires three buttons to the game, an external market page and the
 * reward screen, starts analytics, and loads sounds on a worker thread. The worker loads the sound
 * resources, starts the background music and then posts to mHandler, which hides the loading image
 * on the main thread. Music and the diamond button animation follow window focus, and the back key
 * stops all sound before the default back handling.
 */
package com.jaldenor.birdDefense.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.easymobi.checkversion.CheckVersion;

import com.jaldenor.birdDefense.R;
import com.jaldenor.birdDefense.utils.SoundManager;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class MainActivity extends Activity
{
	private SoundManager mSoundMgr;
	private final int MSG_GAME_START = 1000;
	private ImageView ivLoading;
	private final String mPageName = "游戏主界面";
	Context mContext;
	
	private AnimationDrawable ad;
	
	/**
	 * Created on the main thread along with the activity, so handleMessage runs there and may
	 * touch the view. It ignores which message arrives, so any message hides the loading image.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message ms){
			ivLoading.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivity);
		
		Button btnMain = (Button) this.findViewById(R.id.bt_main);
		Button btnMore = (Button) this.findViewById(R.id.bt_more);
		ivLoading = (ImageView) this.findViewById(R.id.iv_loading);
		Button btnGetDiamond = (Button) this.findViewById(R.id.btn_get_diamond);
		btnGetDiamond.setBackgroundResource(R.drawable.animation_diamond);
		// The background was just set to an animation list, so the cast holds. Looping is turned
		// on here, and playback is left to onWindowFocusChanged.
		ad = (AnimationDrawable)btnGetDiamond.getBackground();  
        ad.setOneShot(false);  
                 
		btnGetDiamond.setOnClickListener(mClick);
		btnMain.setOnClickListener(mClick);
		btnMore.setOnClickListener(mClick);
		mSoundMgr = SoundManager.getInstance();
		mContext = this;
		MobclickAgent.setDebugMode( true );
		// Automatic activity timing is turned off because this screen reports itself as a named
		// page through onPageStart and onPageEnd in onResume and onPause.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig( this );
		
		new Thread(){
			@Override
			public void run(){
				long lBeforeDraw = System.currentTimeMillis();
				//加载音乐资源
				mSoundMgr.loadResouse(MainActivity.this);
				mSoundMgr.playBgSound(MainActivity.this, 0);
				long lAfterDraw = System.currentTimeMillis();
				
				int iDuration = (int) (lAfterDraw - lBeforeDraw);
				// Pads the worker to at least 20 ms before the image is hidden: if loading took 5
				// ms, it sleeps 15 ms more.
				if (iDuration < 20) {
					try {
						Thread.sleep(20 - iDuration);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				mHandler.sendEmptyMessage(MSG_GAME_START);
			}
		}.start();
		
		CheckVersion cv = new CheckVersion(this);
		cv.Check();
		
	}

	@Override 
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);  
		

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		MobclickAgent.onPageEnd( mPageName );
		// 停止统计时长     
		MobclickAgent.onPause(mContext); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 处理按键事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// Sound is stopped before the default handling, so no music keeps playing once this
			// screen is left with back.
			mSoundMgr.stopAllSound();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Music and the diamond animation run only while the window has focus, so they pause when
		// a dialog or another activity covers this screen and resume when it returns.
		if (hasFocus) {
			mSoundMgr.playBgSound(this, 0);
			ad.start();
		} else {
			mSoundMgr.pauseBgSound(0);
			ad.stop();
		}

	}
	
	private View.OnClickListener mClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent;
			switch (v.getId())
			{
			case R.id.bt_main:
				// Each branch plays click sound 8 before leaving this screen.
				mSoundMgr.playGameSound(8);
				intent = new Intent(MainActivity.this, TowerSenceActivity.class);
				startActivity(intent);
				break;
			case R.id.bt_more:
				mSoundMgr.playGameSound(8);
				intent = new Intent(Intent.ACTION_VIEW );
				Uri data = Uri.parse(getString(R.string.url_market));
				intent.setData(data);
				startActivity(intent);
				break;
			case R.id.btn_get_diamond:
				mSoundMgr.playGameSound(8);
				intent = new Intent(MainActivity.this, MyRewardActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
