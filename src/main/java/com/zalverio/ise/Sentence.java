package com.zalverio.ise;

import java.util.List;

/**
 * 汉语测评结果的句子信息。
 * 
 */
public class Sentence
{
	/**
	 * 句子编号。
	 */
	public int index;

	/**
	 * 句子的起点。
	 */
	public int beg_pos;

	/**
	 * 句子的终点。
	 */
	public int end_pos;
	
	/**
	 * 句子的评分。
	 */
	public float total_score;
	
	/**
	 * 待评测的内容。
	 */
	public String content;
	
	/**
	 * 句子中包含的词个数。
	 */
	public int word_count;
	
	/**
	 * 朗读时长。	
	 */	
	public int time_len;

	/**
	 * 在朗读的句子中，每个词的评测信息。	
	 */	
	public List<Word> words;
}
