/*
 * Serializable flags passed in the input screen's Intent: the emoji button, the more-functions
 * entry and the text/audio switch default to shown, and the emoji panel defaults to hidden.
 */
package com.netease.nim.demo.mine;

import java.io.Serializable;

/**
 * Which parts the text input screen shows.
 */
public class InputConfig implements Serializable {
    public boolean isEmojiButtonShow = true;
    public boolean isMoreFunctionShow = true;
    public boolean isTextAudioSwitchShow = true;
    public boolean isEmojiViewShow = false;
}
