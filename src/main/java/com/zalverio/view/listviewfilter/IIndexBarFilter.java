/*
 * Receives the index bar's touch Y, target list position and section label.
 */
package com.zalverio.view.listviewfilter;

public interface IIndexBarFilter {
        void filterList(float fScrollY, int position, String string);
}
