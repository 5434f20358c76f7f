/*
 * Shows the eight level buttons of one scene and starts the game for the level the player picks.
 * The scene number comes from the launching intent. onCreate must call initView before initUI,
 * because initUI works on the button and star views that initView looks up. initUI reads the
 * diamond count, the stars for each level and the saved progress value from shared preferences. It
 * marks each button unlocked or locked through its Boolean tag, and the shared click listener
 * checks that tag and bCanClick before it launches the game. Back returns to the scene screen.
 */
package com.jaldenor.birdDefense.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldenor.birdDefense.R;
import com.jaldenor.birdDefense.TowerChicksApp;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

/*
 * 档次界面
 */
public class TowerLevelActivity extends Activity {
	
	private LinearLayout llLevel;
	private ImageView ivLevelBar;
	/**
	 * Index 0 to 7 stands for levels 1 to 8, and the button, star and both label arrays share this
	 * index.
	 */
	private Button[] btLevel;
	private ImageView[] ivLevel;
	private TextView[] tvLevel;
	/**
	 * Outline copies of tvLevel: the same text drawn with a stroke paint in a dark colour.
	 */
	private TextView[] tvLevelBian;
	private TextView tvDiamondNum;
	
	private int iSence;
	/**
	 * Cleared after the first accepted tap, so a quick second tap cannot start the game twice
	 * before finish takes effect.
	 */
	private boolean bCanClick;
	private SoundManager mSoundMgr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levels);
		// Defaults to scene 1 when the caller passes no extra.
		iSence = this.getIntent().getIntExtra("sence", 1);
		mSoundMgr = SoundManager.getInstance();
		initView();
		initUI();
	}
	
	
	private void initUI(){
		int[] iResID = {R.id.tv_level1, R.id.tv_level2, R.id.tv_level3, R.id.tv_level4, R.id.tv_level5, R.id.tv_level6, R.id.tv_level7, R.id.tv_level8};
		int[] iResID2 = {R.id.tv_level_bian_1, R.id.tv_level_bian_2, R.id.tv_level_bian_3, R.id.tv_level_bian_4, R.id.tv_level_bian_5, R.id.tv_level_bian_6, R.id.tv_level_bian_7, R.id.tv_level_bian_8};
		tvDiamondNum = (TextView) findViewById(R.id.tv_diamondnum);
		tvLevel = new TextView[8];
		tvLevelBian = new TextView[8];
		Typeface ImpactTf = Typeface.createFromAsset(this.getAssets(),"fonts/Impact.ttf");
		// Each number is written twice in the Impact font loaded once above: filled in a light
		// colour, and as an outline in dark brown that is 3 times DENSITY_DEFAULT wide.
		for (int i = 0; i < tvLevel.length; i++) {
			tvLevel[i] = (TextView) findViewById(iResID[i]);
			tvLevelBian[i] = (TextView) findViewById(iResID2[i]);
			tvLevel[i].setTextColor(Color.rgb(242, 243, 223));
			tvLevelBian[i].setTextColor(Color.rgb(78, 46, 8));
			tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
			tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
			tvLevel[i].setTypeface(ImpactTf);
			tvLevelBian[i].setTypeface(ImpactTf);
			tvLevelBian[i].getPaint().setStyle(Paint.Style.STROKE);
			tvLevelBian[i].getPaint().setStrokeWidth(3* Constant.DENSITY_DEFAULT);
	    }
		SharedPreferences pref = getApplicationContext().getSharedPreferences(TowerChicksApp.PREFER_FILE, Context.MODE_PRIVATE);
		// Shows the diamond count as "x" followed by the number, for example "x4", which is also
		// the default when nothing has been saved.
		tvDiamondNum.setText(String.format("x%d", pref.getInt(TowerChicksApp.DIAMOND, 4)));
		tvDiamondNum.setTextColor(Color.rgb(255, 236, 77));
		tvDiamondNum.setTypeface(ImpactTf);
		for (int i = 0; i < btLevel.length; i++) {
			// The key joins SENCE, the scene number, LEVEL and the 1-based level, so each scene
			// keeps its own stars. Unsaved levels count as 0. Values 0 to 3 pick a star image, and
			// any other value leaves the background as the layout set it.
			int star = pref.getInt(TowerChicksApp.SENCE + iSence + TowerChicksApp.LEVEL + (i + 1), 0);
			if(star == 0){
				ivLevel[i].setBackgroundResource(R.drawable.star0);
			}else if(star == 1){
				ivLevel[i].setBackgroundResource(R.drawable.star1);
			}else if(star == 2){
				ivLevel[i].setBackgroundResource(R.drawable.star2);
			}else if(star == 3){
				ivLevel[i].setBackgroundResource(R.drawable.star3);
			}
		}
		// Progress defaults to 10. The code compares it with 20 and 30 to decide whole scenes and
		// uses level % 10 as the highest open button index. With the default 10 the index is 0, so
		// only level 1 of scene 1 is open.
		int level = pref.getInt(TowerChicksApp.LEVEL, 10);
		
		if(iSence==1){
			llLevel.setBackgroundResource(R.drawable.level_1_bg);
			ivLevelBar.setBackgroundResource(R.drawable.sence_bar_0);
			// Any value above 19 opens all eight buttons of scene 1.
			if(level > 19){
				for (int i = 0; i < btLevel.length; i++) {
					btLevel[i].setBackgroundResource(R.drawable.btn_level1_item);
					btLevel[i].setTag(true);
					tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
					tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
					tvLevel[i].setVisibility(View.VISIBLE);
					tvLevelBian[i].setVisibility(View.VISIBLE);
				}
			}else{
				// Buttons 0 to l are unlocked. For example, level 13 gives l = 3, so levels 1 to 4
				// open and levels 5 to 8 are locked with their numbers hidden.
				int l = level % 10;
				for (int i = 0; i < btLevel.length; i++) {
					if(i <= l){
						btLevel[i].setBackgroundResource(R.drawable.btn_level1_item);
						btLevel[i].setTag(true);
						tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevel[i].setVisibility(View.VISIBLE);
						tvLevelBian[i].setVisibility(View.VISIBLE);
					}else{
						btLevel[i].setBackgroundResource(R.drawable.level_1_item_lock);
						// A false tag makes the click listener ignore this button.
						btLevel[i].setTag(false);
						tvLevel[i].setVisibility(View.INVISIBLE);
						tvLevelBian[i].setVisibility(View.INVISIBLE);						
					}
				}
			}
		}else if(iSence==2){
			llLevel.setBackgroundResource(R.drawable.level_2_bg);
			ivLevelBar.setBackgroundResource(R.drawable.sence_bar_1);
			if(level > 29){
				for (int i = 0; i < btLevel.length; i++) {
					btLevel[i].setBackgroundResource(R.drawable.btn_level2_item);
					btLevel[i].setTag(true);
					tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
					tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
					tvLevel[i].setVisibility(View.VISIBLE);
					tvLevelBian[i].setVisibility(View.VISIBLE);
				}
			}else if(level < 20){
				for (int i = 0; i < btLevel.length; i++) {
					btLevel[i].setBackgroundResource(R.drawable.level_2_item_lock);
					btLevel[i].setTag(false);
					tvLevel[i].setVisibility(View.INVISIBLE);
					tvLevelBian[i].setVisibility(View.INVISIBLE);
				}			
			}else{
				int l = level % 10;
				for (int i = 0; i < btLevel.length; i++) {
					if(i <= l){
						btLevel[i].setBackgroundResource(R.drawable.btn_level2_item);
						btLevel[i].setTag(true);
						tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevel[i].setVisibility(View.VISIBLE);
						tvLevelBian[i].setVisibility(View.VISIBLE);
					}else{
						btLevel[i].setBackgroundResource(R.drawable.level_2_item_lock);
						btLevel[i].setTag(false);
						tvLevel[i].setVisibility(View.INVISIBLE);
						tvLevelBian[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}else if(iSence==3){
			llLevel.setBackgroundResource(R.drawable.level_3_bg);
			ivLevelBar.setBackgroundResource(R.drawable.sence_bar_2);
			// Scene 3 stays fully locked below 30. From 30 the ones digit picks the last open
			// button, so 30 opens only level 1.
			if(level < 30){
				for (int i = 0; i < btLevel.length; i++) {
					btLevel[i].setBackgroundResource(R.drawable.level_3_item_lock);
					btLevel[i].setTag(false);
					tvLevel[i].setVisibility(View.INVISIBLE);
					tvLevelBian[i].setVisibility(View.INVISIBLE);
				}
			}else{
				int l = level % 10;
				for (int i = 0; i < btLevel.length; i++) {
					if(i <= l){
						btLevel[i].setBackgroundResource(R.drawable.btn_level3_item);
						btLevel[i].setTag(true);
						tvLevel[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevelBian[i].setText(" " + String.valueOf(i+1) + " ");
						tvLevel[i].setVisibility(View.VISIBLE);
						tvLevelBian[i].setVisibility(View.VISIBLE);
					}else{
						btLevel[i].setBackgroundResource(R.drawable.level_3_item_lock);
						btLevel[i].setTag(false);
						tvLevel[i].setVisibility(View.INVISIBLE);
						tvLevelBian[i].setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}
	
	/*
	 * 初始化控件并设置点击监听
	 */
	private void initView() {
		llLevel = (LinearLayout) findViewById(R.id.ll_level);
		ivLevelBar = (ImageView) findViewById(R.id.iv_level_bar);
		btLevel = new Button[8];
		btLevel[0] = (Button) findViewById(R.id.bt_level1);
		btLevel[1] = (Button) findViewById(R.id.bt_level2);
		btLevel[2] = (Button) findViewById(R.id.bt_level3);
		btLevel[3] = (Button) findViewById(R.id.bt_level4);
		btLevel[4] = (Button) findViewById(R.id.bt_level5);
		btLevel[5] = (Button) findViewById(R.id.bt_level6);
		btLevel[6] = (Button) findViewById(R.id.bt_level7);
		btLevel[7] = (Button) findViewById(R.id.bt_level8);
		ivLevel = new ImageView[8];
		ivLevel[0] = (ImageView) findViewById(R.id.iv_level1);
		ivLevel[1] = (ImageView) findViewById(R.id.iv_level2);
		ivLevel[2] = (ImageView) findViewById(R.id.iv_level3);
		ivLevel[3] = (ImageView) findViewById(R.id.iv_level4);
		ivLevel[4] = (ImageView) findViewById(R.id.iv_level5);
		ivLevel[5] = (ImageView) findViewById(R.id.iv_level6);
		ivLevel[6] = (ImageView) findViewById(R.id.iv_level7);
		ivLevel[7] = (ImageView) findViewById(R.id.iv_level8);
		// One listener serves all eight buttons and tells them apart by view id.
		LevelClickListener mClick = new LevelClickListener();
		for(int i=0;i<btLevel.length;i++){
			btLevel[i].setOnClickListener(mClick);
		}
		bCanClick = true;
	}
	
	class LevelClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// A tap on a locked button leaves bCanClick true, so the player can still pick another
			// level.
			if(bCanClick){
			Intent intent = new Intent(TowerLevelActivity.this, TowerChicksActivity.class);
			int id = v.getId();
			if ((Boolean) v.getTag()) {
				// Each case passes the 1-based level and the current scene to TowerChicksActivity
				// and then finishes this screen.
				mSoundMgr.playGameSound(8);
				switch (id) {
				case R.id.bt_level1:
					intent.putExtra("level", 1);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level2:
					intent.putExtra("level", 2);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level3:
					intent.putExtra("level", 3);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level4:
					intent.putExtra("level", 4);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level5:
					intent.putExtra("level", 5);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level6:
					intent.putExtra("level", 6);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level7:
					intent.putExtra("level", 7);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				case R.id.bt_level8:
					intent.putExtra("level", 8);
					intent.putExtra("sence", iSence);
					startActivity(intent);
					finish();
					break;
					
				default:
					break;
				}
				// Set after the launch so that any further taps during the transition are dropped.
				bCanClick = false;
			}
			}
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the scene screen explicitly and finishes this one, and returning true stops
		// the default back handling from also running.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(this, TowerSenceActivity.class);
			startActivity(intent);
			finish();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Background music follows window focus and is resumed or paused by scene number.
		if(hasFocus){
			mSoundMgr.playBgSound(this, iSence);
		}else{
			mSoundMgr.pauseBgSound(iSence);
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
