package com.zalverio.ise;

import java.util.List;

/**
 * 汉语测评结果的词信息。
 * 
 */
public class Word
{
	/**
	 * 索引。
	 */
	public int index;

	/**
	 * 全局索引。
	 */
	public int global_index;

	/**
	 * 词的内容。
	 */
	public String content;

	/**
	 * 词的起点。
	 */
	public int beg_pos;

	/**
	 * 词的终点。
	 */
	public int end_pos;
	
	/**
	 * 词的评分
	 */
	public float total_score;

	/**
	 * 朗读时长。
	 */
	public int time_len;

	/**
	 * 出错状态码。
	 */
	public int dp_message;

	/**
	 * 词的音标
	 */
	public String symbol;

	/**
	 * 词中每个音节的信息。
	 */
	public List<Syll> sylls;
}
