/*
 * Builds one fixed decoration for a map grid cell and paints it. The constructor takes the cell's
 * row and column, a tile type code and a scene number from 1 to 3. It picks a bitmap from the
 * activity's per-scene or barrier arrays and shifts the cell's top-left pixel position so the
 * image sits where that scene places it. It then bakes the position, plus any flip or rotation,
 * into a Matrix. draw only paints the bitmap with that stored matrix, and the public h starts as
 * the row but is changed for some types.
 */
package com.jaldenor.birdDefense.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.jaldenor.birdDefense.activity.TowerChicksActivity;
import com.jaldenor.birdDefense.utils.Constant;

import java.util.Random;

public class StaticSprite {
	/**
	 * The constructor sets h to -1 for junction tiles (types 2 to 4) in every scene, and adds one
	 * to it for types 111 and 112 in scene 1 and on border cells in scene 2.
	 */
	public int h;//在grid中的行数
	private float fX;
	private float fY;
	private Bitmap bmp;
	private Matrix matrix;
	/**
	 * Each sprite owns its own Random, used only to choose between look-alike bitmap variants.
	 */
	private Random random = new Random();

	public StaticSprite(TowerChicksActivity mAct, int row, int col, int type,
			int iSence) {
		// Every branch below works from the cell's top-left corner, at SPAN pixels per cell.
		fX = Constant.SPAN * col;
		fY = Constant.SPAN * row;
		h = row;
		// Transform code applied at the end: 0 none, 1 vertical flip, 2 and 3 quarter turns of 90
		// and -90 degrees, 4 horizontal mirror; it stays 0 unless a branch sets it.
		int operation = 0;
		if (iSence == 1) {
			// Scene 1 junctions: row 0 turns the image upside down and row 10 keeps it as is,
			// while columns 0 and 15 rotate it a quarter turn in opposite directions and lift it a
			// quarter cell.
			if (type >= 2 && type <= 4) {// 路口
				if (row == 0) {
					operation = 1;
				} else if (row == 10) {

				} else {
					if (col == 0) {
						operation = 2;
						fY -= Constant.SPAN / 4;
					} else if (col == 15) {
						operation = 3;
						fY -= Constant.SPAN / 4;
					}
				}
				bmp = mAct.bmpStatics_s1[1];
				h = -1;
			} else if (type == 109) {// 树+灌木 1
				// The multi-cell tree-and-bush clusters shift left and up by about one and a half
				// cells, so the image spreads over neighbouring cells from this anchor.
				fX -= Constant.SPAN - 10 * Constant.DENSITY_DEFAULT;
				fY -= Constant.SPAN * 3 / 2;
				bmp = mAct.bmpStatics_s1[2];
			} else if (type == 110) {// 树+灌木 2
				fX -= Constant.SPAN / 2 + 10 * Constant.DENSITY_DEFAULT;
				fY -= Constant.SPAN * 3 / 2;
				bmp = mAct.bmpStatics_s1[3];
			} else if (type == 111) {// 树+灌木 3
				fX -= Constant.SPAN - 10 * Constant.DENSITY_DEFAULT;
				fY -= Constant.SPAN * 3 / 2;
				bmp = mAct.bmpStatics_s1[4];
				h++;
			} else if (type == 112) {// 树+灌木 4
				fX -= Constant.SPAN * 2 - 5 * Constant.DENSITY_DEFAULT;
				fY -= 1.5 * Constant.SPAN;
				bmp = mAct.bmpStatics_s1[5];
				h++;
			} else if (type == 100) {// 树
				// Edge trees in columns 0 and 15 share one bitmap, and only the left one is
				// mirrored.
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s1[6];
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2;
					fY = fY + Constant.SPAN - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
					operation = 4;
				} else if (col == 15) {// right
					bmp = mAct.bmpStatics_s1[6];
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2;
					fY = fY + Constant.SPAN - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
					operation = 0;
				} else {// common
					// nextInt(2) yields 0 or 1, so this picks tree variant 7 or 8.
					bmp = mAct.bmpStatics_s1[7 + random.nextInt(2)];
					// Worked example with SPAN 40, col 3, row 2 and a 30×70 bitmap: fX = 120 + 20
					// − 15 = 125 and fY = 80 + 60 − 70 = 70, so the tree is centred on the cell
					// with its base 20 px, half a cell, below the cell's bottom edge.
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2;
					fY = fY + Constant.SPAN * 3 / 2 - bmp.getHeight();
				}
			} else if (type == 101) {// 大树
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s1[13];
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2;
					fY = fY + Constant.SPAN * 2 - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
					operation = 4;
				} else if (col == 15) {
					bmp = mAct.bmpStatics_s1[13];
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2;
					fY = fY + Constant.SPAN * 2 - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
					operation = 0;
				}
			} else if (type == 102) {// 灌木
				// Picks bush variant 9, 10 or 11 and centres it on the cell's right edge, with its
				// base half a cell below the cell.
				bmp = mAct.bmpStatics_s1[9 + random.nextInt(3)];
				fX = fX + Constant.SPAN - bmp.getWidth() / 2;
				fY = fY + Constant.SPAN * 3 / 2 - bmp.getHeight();
			} else if (type == 103) {// 路障
				// Types 103 and 106 to 108 use one of barrier bitmaps 0 to 2 at the cell's corner,
				// with no offset.
				bmp = mAct.bmpBarrier[random.nextInt(3)];
			} else if (type == 104) {// 路灯
				// The street lamp's base lands three cells below the anchor plus 15dp; the
				// column-15 copy is mirrored and moved 15dp right.
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s1[14];
					fX = fX + Constant.SPAN / 2
							- bmp.getWidth()
							/ 2
							- 3
							* Constant.DENSITY_DEFAULT;
					fY = fY + Constant.SPAN * 3 - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
				} else if (col == 15) {
					bmp = mAct.bmpStatics_s1[14];
					fX = fX + Constant.SPAN / 2 - bmp.getWidth() / 2 + 15
							* Constant.DENSITY_DEFAULT;
					fY = fY + Constant.SPAN * 3 - bmp.getHeight() + 15
							* Constant.DENSITY_DEFAULT;
					operation = 4;
				}
			} else if (type == 105) {// 指示牌
				bmp = mAct.bmpStatics_s1[12];
				// The sign is centred one and a half cells right of the cell's left edge.
				fX = fX + Constant.SPAN * 3 / 2 - bmp.getWidth() / 2;
				fY = fY + Constant.SPAN * 3 / 2 - bmp.getHeight();

			} else if (type == 106) {// 垃圾桶
				bmp = mAct.bmpBarrier[random.nextInt(3)];
			} else if (type == 107) {// 公共汽车
				bmp = mAct.bmpBarrier[random.nextInt(3)];
			} else if (type == 108) {// 警车
				bmp = mAct.bmpBarrier[random.nextInt(3)];
			}
		} else if (iSence == 2) {
			// Scene 2 junctions have separate head and tail bitmaps, and the right side reuses the
			// left bitmap mirrored.
			if (type >= 2 && type <= 4) {// 路口
				if (row == 0) {// 头部
					bmp = mAct.bmpStatics_s2[2];
					fX -= 9 * Constant.DENSITY_DEFAULT;
				} else if (row == 10) {// 尾部
					fX -= 9 * Constant.DENSITY_DEFAULT;
					bmp = mAct.bmpStatics_s2[3];
				} else if (col == 0) {// left
					bmp = mAct.bmpStatics_s2[1];
					fX -= 0.4 * Constant.SPAN;
					fY -=

					7 * Constant.DENSITY_DEFAULT;
				} else if (col == 15) {// right
					operation = 4;
					bmp = mAct.bmpStatics_s2[1];// right
					fX -=

					10 * Constant.DENSITY_DEFAULT;
					fY -= 7 * Constant.DENSITY_DEFAULT;
				}
				h = -1;
			} else if (type == 5) {// 断路
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s2[16];
					fX -= 0.4 * Constant.SPAN;
					fY -= (Constant.SPAN + 7 * Constant.DENSITY_DEFAULT);
				} else if (col == 15) {// right
					operation = 4;
					bmp = mAct.bmpStatics_s2[16];
					fX -= 10 * Constant.DENSITY_DEFAULT;
					fY -= (Constant.SPAN + 7 * Constant.DENSITY_DEFAULT);
				}
			} else if (type == 109) {// 灌木 1
				// In scene 2, bushes and flower-bed trees get a bitmap only on border cells; types
				// 109 and 111 are mirrored, while types 110 and 112 are shifted left instead.
				if (row == 0 || row == 10 || col == 0 || col == 15) {
					fY -= 0.5 * Constant.SPAN;
					bmp = mAct.bmpStatics_s2[7];
					operation = 4;
				}
			} else if (type == 110) {// 灌木 2
				if (row == 0 || row == 10 || col == 0 || col == 15) {
					fX -= 0.6 * Constant.SPAN;
					fY -= 0.5 * Constant.SPAN;
					bmp = mAct.bmpStatics_s2[7];
					operation = 0;
				}
			} else if (type == 111) {// 花坛+树
				if (row == 0 || row == 10 || col == 0 || col == 15) {
					fY -= 0.5 * Constant.SPAN;
					bmp = mAct.bmpStatics_s2[8];
					operation = 4;
					h++;
				}
			} else if (type == 112) {// 花坛+树2
				if (row == 0 || row == 10 || col == 0 || col == 15) {
					fX -= 1.5 * Constant.SPAN;
					fY -= 0.5 * Constant.SPAN;
					bmp = mAct.bmpStatics_s2[8];
					operation = 0;
					h++;
				}
			} else if (type == 100) {// 树
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s2[4];
					operation = 4;
					fY -= 1.6 * Constant.SPAN;
				} else if (col == 15) {
					bmp = mAct.bmpStatics_s2[4];
					// Right-column trees align the bitmap's right edge with the cell's right edge.
					fX = fX + Constant.SPAN - bmp.getWidth();
					fY -= 1.6 * Constant.SPAN;
				}
			} else if (type == 101) {// 灌木
				if (col == 0) {// left
					bmp = mAct.bmpStatics_s2[5];
					operation = 4;
					fY -= 0.6 * Constant.SPAN;
				} else if (col == 15) {
					bmp = mAct.bmpStatics_s2[5];
					operation = 0;
					fX = fX + Constant.SPAN - bmp.getWidth();
					fY -= 0.6 * Constant.SPAN;
				}
			} else if (type == 102) {// 树墩
				// Stumps are placed only on the top and bottom rows.
				if (row == 0) {
					bmp = mAct.bmpStatics_s2[6];
					operation = 0;
					fX = fX + Constant.SPAN - bmp.getWidth() / 2;
					fY -= 0.7 * Constant.SPAN;
				} else if (row == 10) {
					bmp = mAct.bmpStatics_s2[6];
					operation = 0;
					fX = fX + Constant.SPAN - bmp.getWidth() / 2;
					fY -= 0.7 * Constant.SPAN;
				}
			} else if (type == 113) {// 灯柱
				bmp = mAct.bmpStatics_s2[9];
				fX = fX + Constant.SPAN - bmp.getWidth() / 2;
				fY -= 0.7 * Constant.SPAN;
			} else if (type == 114) {// 指示牌
				bmp = mAct.bmpStatics_s2[10];
				fX = fX + Constant.SPAN - bmp.getWidth() / 2;
				fY -= 0.7 * Constant.SPAN;
			} else if (type == 115) {// 树
				bmp = mAct.bmpStatics_s2[11];
				// The explicit cast is needed because 1.5 * SPAN makes a double, and plain
				// assignment to a float, unlike -=, does not narrow on its own.
				fX = (float) (fX + 1.5 * Constant.SPAN - bmp.getWidth() / 2);
				fY -= 0.7 * Constant.SPAN;
			} else if (type == 116) {// 树
				bmp = mAct.bmpStatics_s2[12];
				fX = (float) (fX + 1.5 * Constant.SPAN - bmp.getWidth() / 2);
				fY -= 0.7 * Constant.SPAN;
			} else if (type == 117) {// 栅栏
				bmp = mAct.bmpStatics_s2[13];
				if (col == 0) {
					operation = 4;
					fY -= 0.6 * Constant.SPAN;
				} else if (col == 15) {
					fX = fX + Constant.SPAN - bmp.getWidth();
					fY -= 0.6 * Constant.SPAN;
					operation = 0;
				}
			} else if (type == 118) {// 栅栏
				bmp = mAct.bmpStatics_s2[14];
				if (col == 0) {
					operation = 4;
					fY -= 0.6 * Constant.SPAN;
				} else if (col == 15) {
					fX = fX + Constant.SPAN - bmp.getWidth();
					fY -= 0.6 * Constant.SPAN;
					operation = 0;
				}
			} else if (type == 119) {// 塑料袋
				bmp = mAct.bmpStatics_s2[15];
				// The bag is centred vertically on the cell, and in every column except 15 it is
				// also moved 2dp left.
				fY = fY + Constant.SPAN / 2 - mAct.bmpStatics_s2[15].getHeight()
						/ 2;
				if (col == 15) {
					fX = fX + Constant.SPAN / 2
							- mAct.bmpStatics_s2[15].getWidth() / 2;
				} else {
					fX = fX + Constant.SPAN / 2
							- mAct.bmpStatics_s2[15].getWidth() / 2 - 2
							* Constant.DENSITY_DEFAULT;
				}
			} else if (type == 1) {// 地下隧道盖
				// Tunnel covers appear only on interior cells, using barrier bitmap 3 or 4.
				if (row != 0 && row != 10 && col != 0 && col != 15) {
					bmp = mAct.bmpBarrier[3 + random.nextInt(2)];
					fY -= 18 * Constant.DENSITY_DEFAULT;
					fX -= 5 * Constant.DENSITY_DEFAULT;
				}
			}
		} else if (iSence == 3) {
			if (type >= 2 && type <= 4) {// 路口
				if (row == 0) {// head
					fX -= Constant.SPAN * 4 / 5;
					bmp = mAct.bmpStatics_s3[2];
				} else if (row == 10) {// tail
					fX -= Constant.SPAN * 4 / 5;
					fY -= 13 * Constant.DENSITY_DEFAULT;
					bmp = mAct.bmpStatics_s3[3];
				} else if (col == 0) {// left
					fY -= Constant.SPAN * 5 / 6;
					bmp = mAct.bmpStatics_s3[1];
				} else if (col == 15) {// right
					fX -= 20 * Constant.DENSITY_DEFAULT;
					fY -= Constant.SPAN * 5 / 6;
					operation = 4;
					bmp = mAct.bmpStatics_s3[1];
				}
				h = -1;
			} else if (type == 5) {// 断路
				if (col == 0) {// left
					fY -= Constant.SPAN * 11 / 6;
					bmp = mAct.bmpStatics_s3[5];
				} else if (col == 15) {// right
					fY -= Constant.SPAN * 11 / 6;
					fX -= 20 * Constant.DENSITY_DEFAULT;
					operation = 4;
					bmp = mAct.bmpStatics_s3[5];
				}
			} else if ((type >= 100 && type <= 112) || type == 1) {
				bmp = mAct.bmpBarrier[5 + random.nextInt(2)];
				fY -= 20 * Constant.DENSITY_DEFAULT;
				fX -= 6 * Constant.DENSITY_DEFAULT;
			}
		}
		// The pre-operations pivot on the bitmap's centre and act before the translation, so a
		// flipped or rotated image keeps its centre where the plain image's centre would be.
		matrix = new Matrix();
		if (operation == 0) {
			matrix.setTranslate(fX, fY);
		} else if (operation == 1) {
			matrix.setTranslate(fX, fY);
			matrix.preScale(1f, -1f, bmp.getWidth() / 2, bmp.getHeight() / 2);
		} else if (operation == 2) {
			matrix.setTranslate(fX, fY);
			matrix.preRotate(90, bmp.getWidth() / 2, bmp.getHeight() / 2);
		} else if (operation == 3) {
			matrix.setTranslate(fX, fY);
			matrix.preRotate(-90, bmp.getWidth() / 2, bmp.getHeight() / 2);
		} else if (operation == 4) {
			matrix.setTranslate(fX, fY);
			matrix.preScale(-1f, 1f, bmp.getWidth() / 2, bmp.getHeight() / 2);
		}
	}
	/**
	 * Paints with the matrix fixed at construction, so there is no work per frame beyond the draw
	 * call.
	 */
	public void draw(Canvas canvas) {
		canvas.drawBitmap(bmp, matrix, null);
	}
}
