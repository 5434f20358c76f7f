/*
 * Holds static values shared across the game: screen, density and map cell sizes, the map pan
 * offsets, and the result screen's choice. It also holds fixed tables of tower prices and damage
 * and of creature health, speed and reward, plus a loader for numbered drawables.
 */
package com.jaldenor.birdDefense.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 全局常量：屏幕尺寸、画布缩放与平移、游戏状态以及游戏数值表
 */
public class Constant {
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	//地图格子边长
	public static int SPAN;
	//结果界面的选择：9000 重玩，9001 返回，9002 下一关
	public static int GAME_STATE;
	public static float DENSITY_DEFAULT;
	public static float DENSITY_LOCAL;
	public static float CANVAS_SCALEMIN;
	//地图平移量（地图坐标）
	public static float CANVAS_FMOVEDX;
	public static float CANVAS_FMOVEDY;
	//各种塔攻击动画的帧数
	public static int[] iTowerCount = {2, 2, 2, 2};
	//各种塔的建造价格
	public static final int[] TOWER_PRICE = {10, 20, 30, 40};
	//塔的伤害 [塔的种类][塔的等级]
	public static final int[][] TOWER_DAMAGE = {{12, 18, 26}, {20, 30, 44}, {18, 27, 40}, {20, 30, 45}};
	//怪的血量、速度（每帧 dp）与击杀奖励，下标为怪的种类 1..9（1..5 地面，6..9 空中）
	public static final int[] GUAI_HP = {0, 60, 100, 160, 90, 300, 70, 110, 160, 260};
	public static final float[] GUAI_SPEED = {0, 1.6f, 1.4f, 1.2f, 2.4f, 1.0f, 1.6f, 1.4f, 1.2f, 1.0f};
	public static final int[] GUAI_MONEY = {0, 3, 4, 6, 5, 10, 4, 5, 7, 10};
	//被毒塔击中后减速的帧数
	public static final int SLOW_TICKS = 30;
	//每帧的游戏时间（秒）
	public static final float FRAME_TIME = 0.05f;

	/**
	 * 按名字 prefix+i 解码一组图片
	 */
	public static void decodeArrBitmap(Context context, Bitmap[] arr, String prefix) {
		Resources res = context.getResources();
		for (int i = 0; i < arr.length; i++) {
			// Slots fill in order from the names prefix0 up to prefix(arr.length-1); for a length
			// of 3 and the prefix "t" they are t0, t1 and t2.
			arr[i] = BitmapFactory.decodeResource(res, res.getIdentifier(prefix + i, "drawable", context.getPackageName()));
		}
	}
}
