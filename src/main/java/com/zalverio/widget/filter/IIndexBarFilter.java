/*
 * Callback for filtering a list by an index-bar letter, section and alpha.
 */
package com.zalverio.widget.filter;

public interface IIndexBarFilter {
    void filterList(float alpha, int sectionIndex, String letter);
}
