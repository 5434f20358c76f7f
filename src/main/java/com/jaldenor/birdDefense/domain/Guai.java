package com.jaldenor.birdDefense.domain;

/**
	敌人实体，相当于实体数据表
 *
 */
public class Guai {

	//敌人种类
	public int iGuaiStyle;
	//这批怪的敌人数量
	public int iGuaiCount;
}
