/*
 * Serializable pair of an archive's id and name; the boxed Integer id is null until assigned.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import java.io.Serializable;

/**
 * Description : 更改分类名称响应
 */

public class PutArchivesArchiveIdResponse implements Serializable {


    /**
     * archive_id : 123
     * archive_name : 测试
     */

    public Integer archive_id;
    public String archive_name;
}
