/*
 * Holds a level's starting money and its monster waves in the order they are added;
 * getGuaiDataList returns the live list, so changes made through it show here.
 */
package com.jaldenor.birdDefense.domain;

import java.util.LinkedList;

/**
 * 当前关卡数据
 *
 */
public class CurrentLevelData {
	//关卡初始金钱
	private int iOriMoney;
	//关卡中各批怪的数据
	private LinkedList<GuaiData> guaiDataList;
	
	public CurrentLevelData(){
		guaiDataList=new LinkedList<GuaiData>();
	}
	
	public void addGuaiData(GuaiData guaiData){
		guaiDataList.add(guaiData);
	}

	public int getiOriMoney() {
		return iOriMoney;
	}
	public void setiOriMoney(int iOriMoney) {
		this.iOriMoney = iOriMoney;
	}
	public LinkedList<GuaiData> getGuaiDataList() {
		return guaiDataList;
	}


	
}
