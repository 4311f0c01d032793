/*
 * Overall evaluation result that adds a return code and a total score, both printed by toString.
 */
package com.zalverio.ise;

/**
 * 总体评测结果。
 * 
 */
public class FinalResult extends Result {
	
	/**
	 * 返回值。
	 */
	public int ret;
	
	/**
	 * 总分。
	 */
	public float total_score;
	
	/**
	 * 返回结果内容的格式化字符串。
	 */
	public String toString() {
		return "返回值：" + ret + "，总分：" + total_score;
	}
}
