/*
 * Declares the chainable setters of RiseNumberTextView, each returning the view, plus an end
 * callback and a start call that takes a pattern.
 */
package com.zalverio.widget;

interface RiseNumberBase {
    RiseNumberTextView setDuration(long duration);
    RiseNumberTextView withNumber(int number);
    RiseNumberTextView withNumber(float number);
    RiseNumberTextView withNumber(float number, boolean flag);
    void setOnEnd(RiseNumberTextView.EndListener callback);
    void startWithPattern(String pattern);
}
