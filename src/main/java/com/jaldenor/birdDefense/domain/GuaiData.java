/*
 * Holds one wave: the entry numbers it uses, a delay kept as a float, and its monster groups
 * (style and count) in the order added. The getters return the live lists.
 */
package com.jaldenor.birdDefense.domain;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 同一时段内怪的信息
 *
 */
public class GuaiData {
	
	/**
	 * Entry numbers parsed from the comma list before the first '-' in the wave's text.
	 */
	private ArrayList<Integer> iEntrys;
	private float fDelayTime;
	private LinkedList<Guai> guaiList;
	
	public GuaiData(float fDelayTime){
		iEntrys=new ArrayList<Integer>();
		this.fDelayTime=fDelayTime;
		guaiList =new LinkedList<Guai>();
	}
	
	public void addiEntrys(Integer iEntry){
		iEntrys.add(iEntry);
	}
	
	public void addGuai(Guai guai){
		guaiList.add(guai);
	}
	
	public float getfDelayTime() {
		return fDelayTime;
	}

	public void setfDelayTime(float fDelayTime) {
		this.fDelayTime = fDelayTime;
	}

	public LinkedList<Guai> getGuaiList() {
		return guaiList;
	}
	
	public ArrayList<Integer> getGuaiEntry() {
		return iEntrys;
	}

}
