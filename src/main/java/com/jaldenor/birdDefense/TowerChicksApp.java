/*
 * Sets up screen-derived globals in Constant once at app start, and keeps the music switch and the
 * diamond count in one private preferences file. The metrics are always stored landscape-style, so
 * other code can read them without checking orientation. The preference getters fall back to
 * defaults when a key was never written, and the setters overwrite the stored value rather than
 * add to it.
 */
package com.jaldenor.birdDefense;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.jaldenor.birdDefense.utils.Constant;

public class TowerChicksApp extends Application {
	
    public static final String PREFER_FILE="towerchicks.src";
    
    public static final String DIAMOND = "diamond" ;
    public static final String SENCE = "sence" ;
    public static final String LEVEL = "level" ;
    public static final String MUSIC = "music" ;
	
	@Override  
    public void onCreate() {  
        super.onCreate();  
        
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The larger side always becomes SCREEN_WIDTH. A 720x1280 portrait report takes the else
        // branch and gives width 1280 and height 720, and equal sides also take the else branch
        // with the same result.
        if(dm.heightPixels < dm.widthPixels){//横屏下
        	Constant.SCREEN_WIDTH = dm.widthPixels;
    		Constant.SCREEN_HEIGHT = dm.heightPixels;
		}else {//竖屏下
			Constant.SCREEN_WIDTH = dm.heightPixels;
    		Constant.SCREEN_HEIGHT = dm.widthPixels;
		}
        Constant.DENSITY_DEFAULT = dm.density;
        // With height 720 and density 2.0, this gives DENSITY_LOCAL 2.25, CANVAS_SCALEMIN
        // 1280/1365.33, about 0.94, and SPAN (int)86.0 = 86.
        Constant.DENSITY_LOCAL= Constant.SCREEN_HEIGHT/(float)320;
        Constant.CANVAS_SCALEMIN=(float)Constant.SCREEN_WIDTH/(float)(682.6666666666666*dm.density);
        Constant.SPAN= (int) (43*Constant.DENSITY_DEFAULT);
        
    }
	
	/**
	 * 	获取背景音乐状态
	 */
	public boolean getMusicFlag(){
		SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		// Music counts as on until the user turns it off.
		return pref.getBoolean(MUSIC, true);
	}
	
	/**
	 * 	设置背景音乐状态
	 */
	public void setMusicFlag(boolean musicFlag){
		SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putBoolean(MUSIC, musicFlag);
		edit.commit();
	}
	
	/**
     * 获取钻石数量
     */
    public int getDiamondNum() {  
    	SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE);  
        // A fresh install starts with 4 diamonds.
        return pref.getInt(DIAMOND, 4);  
    }  
      
    /**
     * 	设置钻石数量
     * @param diamondNum
     */
    public void setDiamondNum(int diamondNum) {  
    	SharedPreferences pref = getApplicationContext().getSharedPreferences(PREFER_FILE, Context.MODE_PRIVATE); 
    	SharedPreferences.Editor edit = pref.edit() ;
    	// Callers that grant diamonds must add to getDiamondNum themselves, because this replaces
    	// the stored count.
    	edit.putInt(DIAMOND,diamondNum);
    	edit.commit() ;
    }
    
}
