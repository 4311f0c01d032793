package com.zalverio.view.listviewfilter;

import android.view.View;

/**
 * interface which allows to get the pinned header view and do modifications on it between transitions.
 */
public interface IPinnedHeader {
        // Pinned header state: don't show the header.
        public static final int PINNED_HEADER_GONE = 0;
        // Pinned header state: show the header at the top of the list.
        public static final int PINNED_HEADER_VISIBLE = 1;
        // Pinned header state: show the header. If the header extends beyond
        // the bottom of the first shown element, push it up and clip it.
        public static final int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * Configures the pinned header view to match the first visible list item.
         *
         * @param header pinned header view.
         * @param position position of the first visible list item.
         */
        void configurePinnedHeader(View header, int position);

        /**
         * Returns the desired state of the pinned header view based on the currently (!) visible
         * items. Just to clarify: Adapter has to figure out the state based on the current position
         * of the first and last items in visible list.
         *
         * @return desired state of the pinned header view
         */
        int getPinnedHeaderState(int position);
}
