package zalverio.com.api.data.response.bookShelfResponse;

/**
 * Description : 新建分类响应
 */

public class PostArchivesResponse {

    /**
     * archive_id : 123
     * archive_name : 测试
     */

    public Integer archive_id;
    /**
     * Same two fields as PutArchivesArchiveIdResponse, but this class is not Serializable.
     */
    public String archive_name;
}
