/*
 * Declares seven public string constants, each value being its own field name in lower case; the
 * final class holds no state or methods, only these fixed strings.
 */
package com.zalverio.service.constants;

public final class MusicConstant {

    public static final String CURRENT_PLAY_POSITION = "current_play_position";


    public static final String PLAYING_MUSIC_ITEM = "playing_music_item";

    public static final String PLAYING_SONG_POSITION_IN_LIST = "playing_song_position_in_list";

    public static final String REQUEST_PLAY_ID = "request_play_id";

    public static final String PLAY_MODE = "play_mode";

    public static final String PLAYING_STATE = "playing_state";

    public static final String IS_RESOURCE_ID = "is_resource_id";

}
