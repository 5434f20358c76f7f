/*
 * Scene selection screen that decodes the background, scene, pressed-scene and title bitmaps and
 * hands drawing and touch input to a SenceCanvas. Leaving goes through waitRecycle, which shows a
 * blocking dialog, stops the canvas loop and posts a delayed message. The handler then starts a
 * worker that waits for the loop to end, recycles every bitmap and posts back. The handler then
 * dismisses the dialog and either finishes or opens TowerLevelActivity for the chosen scene.
 */
package com.jaldenor.birdDefense.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.jaldenor.birdDefense.R;
import com.jaldenor.birdDefense.canvas.SenceCanvas;
import com.jaldenor.birdDefense.utils.Constant;
import com.jaldenor.birdDefense.utils.SoundManager;

/*
 * 场景选择界面
 */
@SuppressLint("HandlerLeak") 
public class TowerSenceActivity extends Activity {
	
	public Bitmap bmpBg;
	public Bitmap[] bmpSence;
	public Bitmap[] bmpSencePressed;
	public Bitmap[] bmptitles;
	private SoundManager mSoundMgr;
	/**
	 * True once waitRecycle has started, and from then on back presses are swallowed.
	 */
	public boolean bShowDialog;
	private SenceCanvas senceCanvas;
	private final int MSG_RECYCLE_BITMAP = 3000;
	/**
	 * Flag that tells waitRecycle to close this screen. Any other flag is treated as a scene
	 * number and sent as the "sence" extra.
	 */
	private final int INTENT_TO_MAIN = 3001;
	private final int MSG_RECYCLE_DELAY = 3002;
	private Dialog dialog;//等待对话框
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSoundMgr = SoundManager.getInstance();
		// The bitmaps are decoded before the canvas is built, and the canvas receives this
		// activity.
		initBitmap();
		senceCanvas = new SenceCanvas(this);
		setContentView(senceCanvas);
		bShowDialog = false;
	}

	/*
	 * 初始化bitmap
	 */
	private void initBitmap() {
		// Each set holds three images, filled through Constant.decodeArrBitmap using the given
		// name prefix.
		bmpSence = new Bitmap[3];
		Constant.decodeArrBitmap(this, bmpSence, "sence_");
		bmpSencePressed = new Bitmap[3];
		Constant.decodeArrBitmap(this, bmpSencePressed, "sence_pressed_");
		bmptitles = new Bitmap[3];
		Constant.decodeArrBitmap(this, bmptitles, "sence_title_");
		bmpBg = BitmapFactory.decodeResource(getApplication().getResources(), R.drawable.sence_bg);
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/*
	 * 回收图片所占的内存
	 */
	private void recycle(Bitmap bmp){
		if(bmp != null){
			bmp.recycle();
		}
	}
	
	/*
	 * 回收图片所占的内存
	 */
	private void recycle(Bitmap[] bmp){
		// Entries are set to null after recycling so a second pass skips them. The single-bitmap
		// overload leaves its field pointing at the recycled bitmap.
		if(bmp != null){
			for(int i=0;i<bmp.length;i++){
				if(bmp[i] != null){
					bmp[i].recycle();
					bmp[i] = null;
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes to the canvas first and then to the default handling.
		senceCanvas.doOnTouch(event);
		return super.onTouchEvent(event);
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(bShowDialog) return true;
			waitRecycle(INTENT_TO_MAIN);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/*
	 * 回收内存
	 */
	private void recycleAll() {
		recycle(bmpBg);
		recycle(bmpSence);
		recycle(bmptitles);
		recycle(bmpSencePressed);
		System.gc();
	}
	
	/*
	 * 显示等待对话框并延迟回收
	 */
	public void waitRecycle(int flag){
		// The dialog cannot be cancelled and its key listener swallows the search key, so it stays
		// up until the handler dismisses it.
		dialog = new Dialog(this,R.style.dialog); 
	    dialog.setContentView(R.layout.waitrecycle_dialog);
	    dialog.setCancelable(false);
	    dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_SEARCH)
					return true;
				else
					return false;
			}
	    });
	    bShowDialog = true;
	    dialog.show(); 
	    
	    //设置对话框大小
	    WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	    // Stretches the dialog to the full display width, set after show.
	    lp.width = display.getWidth(); //设置宽度
	    dialog.getWindow().setAttributes(lp);
	    // Stop the drawing loop; the worker waits for its last frame before recycling, since a
	    // recycled bitmap cannot be drawn.
	    if(senceCanvas != null && senceCanvas.mThread != null){
	    	senceCanvas.mThread.bThreadFlag = false;
	    }
	    Message msg = new Message();
	    msg.what = MSG_RECYCLE_DELAY;
	    msg.arg1 = flag;
	    // The 20 ms delay lets the dialog appear before the worker thread starts.
	    mHandler.sendMessageDelayed(msg, 20);
	}
	
	/*
	 * 处理回收和跳转消息
	 */
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		@SuppressLint("HandlerLeak") 
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == MSG_RECYCLE_BITMAP){
				dialog.dismiss();
				// arg1 carries the flag from waitRecycle unchanged.
				if(msg.arg1 == INTENT_TO_MAIN){
					TowerSenceActivity.this.finish();
				}else{
				    Intent intent = new Intent(TowerSenceActivity.this, TowerLevelActivity.class);
				    intent.putExtra("sence", msg.arg1);
				    startActivity(intent);
				    finish();
				}
			}else if(msg.what == MSG_RECYCLE_DELAY){
				new MyThread(msg.arg1).start();
			}
		}
	};
	
	/*
	 * 回收图片后发送跳转消息
	 */
	class MyThread extends Thread{
		int flag;
		public MyThread(int flag){
			this.flag = flag;
		}
		@Override
		public void run() {
			super.run();
			if(senceCanvas != null && senceCanvas.mThread != null){
				try {
					// If the wait is interrupted, the stack trace is printed and recycling goes
					// ahead anyway.
					senceCanvas.mThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			recycleAll();
			Message msg = new Message();
		    msg.what = MSG_RECYCLE_BITMAP;
		    msg.arg1 = flag;
			// Posted to the handler so that dismissing the dialog and switching activities run on
			// the thread that owns it.
			mHandler.sendMessage(msg);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if(hasFocus){
			// Track 4 serves as this screen's background music, distinct from scenes 1 to 3 that
			// the level screen uses.
			mSoundMgr.playBgSound(this, 4);
		}else{
			mSoundMgr.pauseBgSound(4);
		}
	}
}
