/*
 * Serializable playlist holder shaped like PlayListAudiosResponse but typed with ArrayList, plus a
 * boolean flag that defaults to false.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import zalverio.com.api.data.response.global.Resource;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 播放列表
 */

public class PlayListBean implements Serializable {
    public int playlist_id;
    public String playlist_name;
    public String playlist_cover;
    public int resource_count;
    public ArrayList<Resource> resources;
    public boolean isCreateData=false;
}
