/*
 * Shared id, avatar and description accessors that both ChatBook and ChatUser implement.
 */
package com.netease.nim.demo.mine.dojo;

public interface SelectedItem {

    String getId();

    String getAvatar();

    String getDescription();
}
