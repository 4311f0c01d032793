/*
 * Chinese syllable-reading result whose constructor presets the language and category, and whose
 * toString prints overall fields followed by sentence details.
 */
package com.zalverio.ise;

/**
 * 汉语测评结果对象。
 * 
 */
public class ReadSyllableResult extends Result
{
	public ReadSyllableResult() {
		this.language = "cn";
		this.category = "read_syllable";
	}

	public String toString() {
		return "[总体结果]\n"
			+ "评测内容：" + this.content + "\n"
			+ "朗读时长：" + this.time_len + "\n"
			+ "总分：" + this.total_score + "\n"
			+ "\n[朗读详情]"
			+ ResultFormatUtil.formatDetails_CN(this.sentences);
	}
}
