/*
 * Runs the scene picker's draw loop: while bThreadFlag stays set, it locks the holder's canvas,
 * has the SenceCanvas draw one frame, posts it, then sleeps 40 ms, so it draws at most about 25
 * frames a second.
 */
package com.jaldenor.birdDefense.thread;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.jaldenor.birdDefense.activity.TowerSenceActivity;
import com.jaldenor.birdDefense.canvas.SenceCanvas;

/**
 * 场景选择界面的绘制线程，bThreadFlag 清除后结束
 */
public class SenceCanvasThread extends Thread {
	private SurfaceHolder holder;
	private SenceCanvas senceCanvas;
	public volatile boolean bThreadFlag;

	public SenceCanvasThread(SurfaceHolder holder, SenceCanvas senceCanvas, TowerSenceActivity activity) {
		this.holder = holder;
		this.senceCanvas = senceCanvas;
		bThreadFlag = true;
	}

	@Override
	public void run() {
		while (bThreadFlag) {
			// A null canvas, as happens before the surface exists, skips the drawing but the loop
			// still sleeps, so it does not spin.
			Canvas canvas = holder.lockCanvas();
			if (canvas != null) {
				try {
					senceCanvas.doDraw(canvas);
				} finally {
					// This is in finally so that a doDraw that throws still releases the locked
					// canvas.
					holder.unlockCanvasAndPost(canvas);
				}
			}
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
