/*
 * Shows the end-of-level dialog from the caller's intent extras: "result" picks the win or loss
 * layout, "dedaostar" gives the earned stars on a win, and "lastsence" decides whether the
 * next-level button appears. An interstitial ad is requested on create and shown as soon as it
 * loads. Star animations start when the window gets focus. On a win, StarAnimationListener swaps
 * in the sparkle animation for each earned star as its animation ends, and on the last earned one
 * it spins in the reward text. A button press stores the choice in Constant.GAME_STATE and
 * finishes.
 */
package com.jaldenor.birdDefense.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.jaldenor.birdDefense.R;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

public class ResultActivity extends Activity implements AdListener {
	private SoundManager mSoundMgr;
	private ImageView ivStar0;
	private ImageView ivStar1;
	private ImageView ivStar2;
	private int dedaostar;
	private boolean bResult;
	private TextView tvDiamondNum;
	
	//This is an ad
	private InterstitialAd interstitial;
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.end_dialog);
		
		tvDiamondNum = (TextView) this.findViewById(R.id.tv_diamondnum);
		tvDiamondNum.setTextColor(Color.rgb(0xff, 0xec, 0x4d) );
		tvDiamondNum.setTypeface(TowerChicksActivity.tf);
		mSoundMgr = SoundManager.getInstance();
		Intent intent = getIntent();
		initTowerAD();
		bResult = intent.getBooleanExtra("result", false);
		if (bResult) {
			// A missing star count defaults to 1, so a win shows at least one earned star unless
			// the caller passes 0.
			dedaostar = intent.getIntExtra("dedaostar", 1);
			Button btnBack = (Button) this.findViewById(R.id.bt_back);
			Button btnReplay = (Button) this.findViewById(R.id.bt_replay);
			Button btnNextLevel = (Button) this.findViewById(R.id.bt_nextlevel);
			ivStar0 = (ImageView) this.findViewById(R.id.iv_endstar_0);
			ivStar1 = (ImageView) this.findViewById(R.id.iv_endstar_1);
			ivStar2 = (ImageView) this.findViewById(R.id.iv_endstar_2);
			ImageView ivEnd = (ImageView)this.findViewById(R.id.iv_end);
			ivEnd.setBackgroundResource(R.drawable.success);
			MyClickListener mClick = new MyClickListener();
			btnBack.setOnClickListener(mClick);
			btnReplay.setOnClickListener(mClick);
			boolean lastsence = intent.getBooleanExtra("lastsence", false);
			// On the final scene there is no next level to offer, so the button is hidden and gets
			// no listener.
			if (lastsence) {
				btnNextLevel.setVisibility(View.GONE);
			}else {
				btnNextLevel.setOnClickListener(mClick);
			}
			mSoundMgr.playGameSound(9);

		}else {
			ivStar0 = (ImageView) this.findViewById(R.id.iv_endstar_0);
			ivStar1 = (ImageView) this.findViewById(R.id.iv_endstar_1);
			ivStar2 = (ImageView) this.findViewById(R.id.iv_endstar_2);
			ImageView ivEnd = (ImageView)this.findViewById(R.id.iv_end);
			ivEnd.setBackgroundResource(R.drawable.failed);
			Button btnBack = (Button) this.findViewById(R.id.bt_back);
			Button btnReplay = (Button) this.findViewById(R.id.bt_replay);
			Button btnNextLevel = (Button) this.findViewById(R.id.bt_nextlevel);
			// A loss never offers the next level. Its stars get only the drop animation, with no
			// listener, so none sparkle and the reward text is never set.
			btnNextLevel.setVisibility(View.GONE);
			MyClickListener mClick = new MyClickListener();
			btnBack.setOnClickListener(mClick);
			btnReplay.setOnClickListener(mClick);
			mSoundMgr.playGameSound(10);
		}
	}
	
	/**
	 * 初始化广告
	 */
	private void initTowerAD(){
		// Create the interstitial.
		interstitial = new InterstitialAd(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		// The request carries no options. The ad loads in the background, and onReceiveAd shows
		// it.
		AdRequest adRequest = new AdRequest();
		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);
		// Set the AdListener.
	    
		interstitial .setAdListener(this);
	}
	
	/**
	 * Shows the count as "x2" for 2 and spins the text twice around its centre in one second;
	 * fillAfter keeps the final frame.
	 */
	private void setDiamondText(int dedaostar){
		
			tvDiamondNum.setText(String.format("x%d", dedaostar));
			RotateAnimation ra = new RotateAnimation(0, 360*2, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(1000);
			ra.setFillAfter(true);
			tvDiamondNum.startAnimation(ra);
	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The choice leaves this activity only through the shared Constant.GAME_STATE, not
			// through an activity result: 9000 for replay, 9001 for back and 9002 for next level.
			mSoundMgr.playGameSound(8);
			switch (v.getId()) {
			case R.id.bt_replay:
				Constant.GAME_STATE = 9000;
				finish();
				break;
			case R.id.bt_back:
				Constant.GAME_STATE = 9001;
				finish();
				break;
			case R.id.bt_nextlevel:
				Constant.GAME_STATE = 9002;
				finish();
				break;
			default:
				break;
			}
		}

	}
	
/**
 * Attached to one star's scale animation. It compares the star's view id with the earned count, so
 * star 0 counts as earned when dedaostar is at least 1, star 1 at 2 and star 2 at 3.
 */
class StarAnimationListener implements Animation.AnimationListener{

	private AnimationDrawable ad;
	int dedaostar;
	View view;
	int starID;
	public StarAnimationListener(View v,int dedaostar){
		view = v;
		this.dedaostar = dedaostar;
		starID = v.getId();
	}
	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
		// 只有已得到的星星才播放动画
		if (!((starID == R.id.iv_endstar_0&&dedaostar<1)||(starID == R.id.iv_endstar_1&&dedaostar<2)||(starID == R.id.iv_endstar_2&&dedaostar<3))) {
			view.setBackgroundResource(R.drawable.animation_star);
	        ad = (AnimationDrawable)view.getBackground();
	        ad.setOneShot(true);
	        ad.start();
	        mSoundMgr.playGameSound(7);
	        // Only the highest earned star sets the reward text, so it appears once, when that
	        // star's animation ends. For 2 stars that is the 200 ms offset plus 1000 ms. A count
	        // above 3 sparkles all stars but sets no text.
	        if (dedaostar == 3) {
				if (starID == R.id.iv_endstar_2) {
					setDiamondText(dedaostar);
				}
				
			}else if (dedaostar == 2) {
				if (starID == R.id.iv_endstar_1) {
					setDiamondText(dedaostar);
				}
				
			}else if (dedaostar == 1) {
				if (starID == R.id.iv_endstar_0) {
					setDiamondText(dedaostar);
				}
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and search are swallowed, so the dialog can only be left through its buttons.
		if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Runs on every gain of focus, so the star animations replay whenever the window regains
		// focus.
		if (hasFocus) {
			if (bResult) {

				// Stars grow from zero to full size about their centres with a bounce. They start
				// 0, 200 and 400 ms apart, so they pop in one after another.
				ScaleAnimation sa0 = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				sa0.setDuration(1000);
				sa0.setFillEnabled(true);
				sa0.setFillAfter(true);
				sa0.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				sa0.setStartOffset(0);
				sa0.setAnimationListener(new StarAnimationListener(ivStar0,dedaostar));
				ivStar0.startAnimation(sa0);
				

				ScaleAnimation sa1 = new ScaleAnimation(0,1,0,1,	Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				sa1.setDuration(1000);
				sa1.setFillAfter(true);
				sa1.setFillEnabled(true);
				sa1.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				sa1.setAnimationListener(new StarAnimationListener(ivStar1,dedaostar));
				sa1.setStartOffset(200);
				ivStar1.startAnimation(sa1);

				ScaleAnimation sa2 = new ScaleAnimation(0,1,0,1,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
				sa2.setDuration(1000);
				sa2.setFillAfter(true);
				sa2.setFillEnabled(true);
				sa2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				sa2.setAnimationListener(new StarAnimationListener(ivStar2,dedaostar));
				sa2.setStartOffset(400);
				ivStar2.startAnimation(sa2);

			} else {
				
				// On a loss each star falls into place from two of its own heights above, all
				// three at once.
				TranslateAnimation ta0 = new TranslateAnimation(Animation.RELATIVE_TO_SELF
						, 0, Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0);
				ta0.setDuration(1000);
				ta0.setFillAfter(true);
				ta0.setFillEnabled(true);
				ta0.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				ivStar0.startAnimation(ta0);

				TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF
						, 0, Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0);
				ta1.setDuration(1000);
				ta1.setFillAfter(true);
				ta1.setFillEnabled(true);
				ta1.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				ivStar1.startAnimation(ta1);

				TranslateAnimation ta2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF
						, 0, Animation.RELATIVE_TO_SELF, 0, 
						Animation.RELATIVE_TO_SELF, -2f, Animation.RELATIVE_TO_SELF, 0);
				ta2.setDuration(1000);
				ta2.setFillAfter(true);
				ta2.setFillEnabled(true);
				ta2.setInterpolator(AnimationUtils.loadInterpolator(this, android.R.anim.bounce_interpolator));
				ivStar2.startAnimation(ta2);
				
			}
			// Set visible after the animations start, so the stars show with them in either mode,
			// whatever visibility the layout gives them.
			ivStar0.setVisibility(View.VISIBLE);
			ivStar1.setVisibility(View.VISIBLE);
			ivStar2.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		Log.d("OK", "Received ad");
		// Only the interstitial from initTowerAD is shown; any other ad reported to this listener
		// is ignored.
		if (ad == interstitial) {
			interstitial.show();
		}
	}

}
