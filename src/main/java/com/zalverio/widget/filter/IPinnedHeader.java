package com.zalverio.widget.filter;

import android.view.View;

public interface IPinnedHeader {
    /**
     * States returned by getPinnedHeaderState; PUSHED_UP marks the last row before the next
     * section header.
     */
    int PINNED_HEADER_GONE = 0;
    int PINNED_HEADER_VISIBLE = 1;
    int PINNED_HEADER_PUSHED_UP = 2;

    /*
     * Return the current state of the header. This returns one of 
     * PINNED_HEADER_GONE, PINNED_HEADER_VISIBLE, or PINNED_HEADER_PUSHED_UP.
     */
    
    int getPinnedHeaderState(int position);

    /*
     * Configures the pinned header view according to the adapter data.
     */
    void configurePinnedHeader(View header, int position);
}
