/*
 * Pixel sizes of the tower frame images, each a dp size times Constant.DENSITY_DEFAULT as read
 * when an instance is made, so an instance created before the density is set gets zeros.
 */
package com.jaldenor.birdDefense.utils;

/**
 * 各种塔每帧图片的宽高（像素），与塔的图片一致
 */
public class WidthAndHeight {
	public float fDaoW = 36 * Constant.DENSITY_DEFAULT;
	public float fDaoH = 48 * Constant.DENSITY_DEFAULT;
	public float fJianW = 36 * Constant.DENSITY_DEFAULT;
	public float fJianH = 48 * Constant.DENSITY_DEFAULT;
	public float fDianW = 36 * Constant.DENSITY_DEFAULT;
	public float fDianH = 60 * Constant.DENSITY_DEFAULT;
	public float fDuW = 36 * Constant.DENSITY_DEFAULT;
	public float fDuH = 48 * Constant.DENSITY_DEFAULT;
}
