/*
 * Carries the resource ids of the audio items to remove.
 */
package zalverio.com.api.data.param.bookshelf;

import java.util.List;

/**
 * 移除音频 请求参数
 */

public class RemoveAudioParam {
    public List<Integer> resource_ids;
}
