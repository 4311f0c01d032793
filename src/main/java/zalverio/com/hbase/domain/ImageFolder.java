/*
 * Data holder for one image folder in a picker list: its path, a cover image path, an image count
 * and a display name derived from the path.
 */
package zalverio.com.hbase.domain;

/**
 * 图片文件夹: 路径, 第一张图片, 图片数量
 */
public class ImageFolder {

    private String dir;
    private String firstImagePath;
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    /**
     * The name shown is the last part of the path, e.g. "/sdcard/DCIM/Camera" gives "Camera".
     */
    public void setDir(String dir) {
        this.dir = dir;
        // lastIndexOf returns -1 when there is no slash, so the whole string becomes the name; a
        // trailing slash gives an empty name.
        int lastIndexOf = dir.lastIndexOf("/");
        this.name = dir.substring(lastIndexOf + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
