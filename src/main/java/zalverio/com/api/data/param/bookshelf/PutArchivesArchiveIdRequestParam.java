/*
 * Carries the new name for an existing archive, set at construction.
 */
package zalverio.com.api.data.param.bookshelf;

public final class PutArchivesArchiveIdRequestParam {


    /**
     * 档案名称
     */
    public String archive_name;

    public PutArchivesArchiveIdRequestParam(String archiveName) {
        archive_name = archiveName;
    }
}
