package zalverio.com.hbase.cons;

/**
 * 书架常量
 */

public interface BookShelfConstants {

    /**
     * 标识图书是否已读
     */
    int BOOK_IS_READ = 1;

    /**
     * 标识图书是否收藏
     */
    int BOOK_IS_COLLECTION = 1;

    /**
     * 标识图书是否存在
     */
    int EXIST_BOOK = 1;

    /**
     * 标识绘本资源存在
     */
    int EXIST_RESOURCE = 1;

    /**
     * 图书占位isbn值
     */
    int ISBN_BOOKSHELF_PLACEHOLDER = -256;


    /**
     * 加入书架标识已添加
     */
    int ADDED_ALREADY = 1;
}
