/*
 * Carries a new archive's name in a private field that only the constructor sets.
 */
package zalverio.com.api.data.param.bookshelf;

public class PostArchivesRequestParam {

    /**
     * 档案名称
     */
    private String archive_name;

    public PostArchivesRequestParam(String archiveName) {
        this.archive_name = archiveName;
    }
}
