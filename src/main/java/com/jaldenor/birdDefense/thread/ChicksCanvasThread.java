/*
 * Runs the level's frame loop: each pass locks the surface, lets ChicksCanvas.doDraw paint and
 * update, posts the canvas, then sleeps out the rest of FRAME_TIME. Clearing bThreadFlag ends the
 * loop after the current pass.
 */
package com.jaldenor.birdDefense.thread;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.jaldenor.birdDefense.canvas.ChicksCanvas;
import com.jaldenor.birdDefense.utils.Constant;

/**
 * 关卡界面的绘制线程，每帧 FRAME_TIME 秒，bThreadFlag 清除后结束
 */
public class ChicksCanvasThread extends Thread {
	private SurfaceHolder holder;
	private ChicksCanvas chicksCanvas;
	public boolean bThreadFlag;

	public ChicksCanvasThread(SurfaceHolder holder, ChicksCanvas chicksCanvas) {
		this.holder = holder;
		this.chicksCanvas = chicksCanvas;
		bThreadFlag = true;
	}

	@Override
	public void run() {
		while (bThreadFlag) {
			long lBeforeDraw = System.currentTimeMillis();
			Canvas canvas = holder.lockCanvas();
			// lockCanvas gives null while the surface is unavailable; drawing is skipped but the
			// pacing still runs.
			if (canvas != null) {
				try {
					chicksCanvas.doDraw(canvas);
				} finally {
					// Posting in finally releases the surface lock even if doDraw throws.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Sleep fills out the frame. Example: with FRAME_TIME 0.05 and a 20 ms draw, it sleeps
			// 30 ms; a frame that overruns gets no sleep.
			long lSleep = (long) (Constant.FRAME_TIME * 1000) - (System.currentTimeMillis() - lBeforeDraw);
			if (lSleep > 0) {
				try {
					Thread.sleep(lSleep);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
