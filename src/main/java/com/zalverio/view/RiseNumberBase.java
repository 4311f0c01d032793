/*
 * Declares fluent setters returning RiseNumberTextView for a number and a duration, an
 * end-callback setter, and a start call that takes a pattern.
 */
package com.zalverio.view;

interface RiseNumberBase {
	public void startWithPattern(String pattern);
	public RiseNumberTextView setDuration(long time);
	public void setOnEnd(RiseNumberTextView.EndListener callback);
	public RiseNumberTextView withNumber(int number);
	
	public RiseNumberTextView withNumber(float number);
	
	public RiseNumberTextView withNumber(float number, boolean useComma);
}
