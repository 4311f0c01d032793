/*
 * Names the kinds of files StorageUtil writes, each bound to a subfolder below the app's storage
 * root and to the free space in bytes a write needs. The getters are package-private, so only code
 * in this package reads them.
 */
package zalverio.com.utilscollection.storage;

/**
 * Kinds of files the app writes, each with its own folder and the free space it needs.
 */
public enum StorageType {
    /**
     * Folders end in "/", and the space needs are 10 MiB and 100 MiB.
     */
    TYPE_TEMP("temp/", 10L * 1024 * 1024),
    TYPE_VIDEO("video/", 100L * 1024 * 1024);

    private final String mFolder;
    private final long mNeededBytes;

    StorageType(String folder, long neededBytes) {
        mFolder = folder;
        mNeededBytes = neededBytes;
    }

    String getFolder() {
        return mFolder;
    }

    long getNeededBytes() {
        return mNeededBytes;
    }
}
