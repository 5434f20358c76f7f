/*
 * Parses a level from the string resource named level_<scene>_<level>. Its text is the map cells,
 * a '+', the starting money, a '+', then waves separated by '+'. getLevelMapData reads only the
 * part before the first '+' into an 11 by 16 grid, and getCurrentLevelData reads the rest into a
 * CurrentLevelData, so each method looks up the same resource on its own.
 */
package com.jaldenor.birdDefense.data;

import android.content.Context;
import android.content.res.Resources;

import com.jaldenor.birdDefense.domain.CurrentLevelData;
import com.jaldenor.birdDefense.domain.Guai;
import com.jaldenor.birdDefense.domain.GuaiData;

import java.util.ArrayList;

public class MapData {

	public static ArrayList<int[]> sourceAndTarget = new ArrayList<int[]>();
	
	/**
	 * 根据关卡编号获取关卡的本身信息
	 * @param context
	 * @param iSenceNum
	 * @param iLevelNum
	 * @return 返回的地图信息数组
	 */
	public static int[][] getLevelMapData(Context context,int iSenceNum,int iLevelNum){
		Resources res=context.getResources();
		String sID=String.format("%s%d", "level_"+iSenceNum+"_", iLevelNum);
		// getIdentifier returns 0 when no such resource exists, and getString then throws
		// Resources.NotFoundException.
		int iRes=res.getIdentifier(sID, "string", context.getPackageName());
		String data=res.getString(iRes);

		final int iMapHeight = 11;
		final int iMapWidth = 16;
		
		// The text needs a '+' and at least 176 comma-separated cells before it; fewer cells throw
		// ArrayIndexOutOfBoundsException in the loop below.
		String[] smd = data.substring(0,data.indexOf("+")).split(",");
//		开辟存放地图信息的数组
		int[][] ismd = new int[iMapHeight][iMapWidth];
		for(int i=0;i<iMapHeight;i++){
			for(int j=0;j<iMapWidth;j++){
				// Cells are row-major, so row 2, column 3 is token 2*16+3 = 35. The letters a to t
				// become 100 to 119, and any other token must parse as an integer.
				if(smd[i*iMapWidth+j].equals("a")){
					ismd[i][j] = 100;
				}else if(smd[i*iMapWidth+j].equals("b")){
					ismd[i][j] = 101;
				}else if(smd[i*iMapWidth+j].equals("c")){
					ismd[i][j] = 102;
				}else if(smd[i*iMapWidth+j].equals("d")){
					ismd[i][j] = 103;
				}else if(smd[i*iMapWidth+j].equals("e")){
					ismd[i][j] = 104;
				}else if(smd[i*iMapWidth+j].equals("f")){
					ismd[i][j] = 105;
				}else if(smd[i*iMapWidth+j].equals("g")){
					ismd[i][j] = 106;
				}else if(smd[i*iMapWidth+j].equals("h")){
					ismd[i][j] = 107;
				}else if(smd[i*iMapWidth+j].equals("i")){
					ismd[i][j] = 108;
				}else if(smd[i*iMapWidth+j].equals("j")){
					ismd[i][j] = 109;
				}else if(smd[i*iMapWidth+j].equals("k")){
					ismd[i][j] = 110;
				}else if(smd[i*iMapWidth+j].equals("l")){
					ismd[i][j] = 111;
				}else if(smd[i*iMapWidth+j].equals("m")){
					ismd[i][j] = 112;
				}else if(smd[i*iMapWidth+j].equals("n")){
					ismd[i][j] = 113;
				}else if(smd[i*iMapWidth+j].equals("o")){
					ismd[i][j] = 114;
				}else if(smd[i*iMapWidth+j].equals("p")){
					ismd[i][j] = 115;
				}else if(smd[i*iMapWidth+j].equals("q")){
					ismd[i][j] = 116;
				}else if(smd[i*iMapWidth+j].equals("r")){
					ismd[i][j] = 117;
				}else if(smd[i*iMapWidth+j].equals("s")){
					ismd[i][j] = 118;
				}else if(smd[i*iMapWidth+j].equals("t")){
					ismd[i][j] = 119;
				}else{
					ismd[i][j] = Integer.valueOf(smd[i*iMapWidth+j]);
				}
			}
		}
		return ismd;
	}
	
	/**
	 * 根据关卡编号获取敌人信息
	 * @param context
	 * @param styles
	 * @param iSenceNum
	 * @param iLevelNum
	 * @return 返回的敌人信息
	 */
	public static CurrentLevelData getCurrentLevelData(Context context,ArrayList<Integer> styles,int iSenceNum,int iLevelNum){
		Resources res=context.getResources();
		String sID=String.format("%s%d", "level_"+iSenceNum+"_", iLevelNum);
		int iRes = res.getIdentifier(sID, "string", context.getPackageName());
		String data = res.getString(iRes);

		CurrentLevelData currentLevelData = new CurrentLevelData();
		// sLevelData drops the map; the money is the text up to its next '+', and sGuaiData is
		// everything after that.
		String sLevelData = data.substring(data.indexOf("+")+1,data.length());
		String sGuaiData = sLevelData.substring(sLevelData.indexOf("+")+1);
		currentLevelData.setiOriMoney(Integer.valueOf(sLevelData.substring(0,sLevelData.indexOf("+"))));
		
		String[] sGData = sGuaiData.split("\\+");
		for(int i=0;i<sGData.length;i++){
			// Each wave reads as entries-delay-style,count-style,count..., so "1,2-3.5-1,10-2,5"
			// gives entries 1 and 2, delay 3.5, then ten of style 1 and five of style 2.
			String[] ssg = sGData[i].split("-");
			GuaiData oneGuaiData=new GuaiData(Float.valueOf(ssg[1]));
			
			String[] sEntry=ssg[0].split(",");
			for(int j=0;j<sEntry.length;j++){
				oneGuaiData.addiEntrys(Integer.valueOf(sEntry[j]));
			}
			
			for(int j=2;j<ssg.length;j++){
				String[] ssgg = ssg[j].split(",");
				Guai guai = new Guai();
				guai.iGuaiStyle = Integer.valueOf(ssgg[0]);
				guai.iGuaiCount = Integer.valueOf(ssgg[1]);
				oneGuaiData.addGuai(guai);
				// styles is the caller's list and is only appended to, with each style added once
				// in the order first seen, so it carries over between calls.
				if(!styles.contains(guai.iGuaiStyle)){
					styles.add(guai.iGuaiStyle);
				}
			}
			currentLevelData.addGuaiData(oneGuaiData);
		}
		return currentLevelData;
	}
}
