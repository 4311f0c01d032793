/*
 * The answer to an avatar upload, carrying the avatar's url.
 */
package zalverio.com.api.data.param.account;

/**
 * 上传头像的结果
 */
public class UploadAvatar {
    public String avatar;

    public String getAvatar() {
        return avatar;
    }
}
