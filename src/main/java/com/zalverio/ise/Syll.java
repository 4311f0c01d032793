/*
 * Syllable node in the Chinese result tree, holding its timing, error code and phones; it converts
 * its phone content to standard symbols.
 */
package com.zalverio.ise;

import java.util.List;

/**
 * 汉语测评结果的音节信息。
 * 
 */
public class Syll
{
	/**
	 * 音节内容。
	 */
	public String content;

	/**
	 * 音节的起点。
	 */
	public int beg_pos;

	/**
	 * 音节的终点。
	 */
	public int end_pos;

	/**
	 * 出错状态码。
	 */
	public int dp_message;
	
	/**
	 * 朗读时长。
	 */
	public int time_len;
	
	/**
	 * 音节的音标
	 */
	public String symbol;

	/**
	 * 音节中每个音素的信息。
	 */
	public List<Phone> phones;
	
	/**
	 * 将音节内容中以空格分隔的各音素转换为标准音标并拼接。
	 */
	public String getStdSymbol() {
		String symbols = "";
		
		// Splitting on a single space means that adjacent spaces yield empty tokens, which are
		// still passed to Phone.getStdSymbol.
		String[] vowelStrs = this.content.split(" ");
		for (String vowel : vowelStrs) {
			symbols += Phone.getStdSymbol(vowel);
		}
		
		return symbols;
	}
}
