/*
 * Adds the configured avatar thumbnail style to image URLs that start with http(s)://oss, and
 * leaves any other URL unchanged. imAvater reads the style from the application's basic config and
 * passes the URL and style to concatSizeToUrl, which picks how to join them from the URL's '@' and
 * '?' markers.
 */
package zalverio.com.hbase.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.socks.library.KLog;

import zalverio.com.api.data.response.basic.GetBasicAppsZalverioInitiationResponse;
import zalverio.com.hbase.BaseApplication;

/**
 * 用于处理头像的裁剪
 */

public class AvaterSizeHelper {


    /**
     * OSS 地址时拼接头像缩略图样式，否则原样返回
     */
    public static String imAvater(String uploadingUrl) {
        // The URL must be non-null; a missing or empty style leaves isSized false, so the URL is
        // returned as given.
        boolean isSized = false;
        String addSizeUrl = "";
        if (uploadingUrl.startsWith("https://oss") || uploadingUrl.startsWith("http://oss")) {
            GetBasicAppsZalverioInitiationResponse basicApps = BaseApplication.getBasicAppsZalverio();
            if (basicApps.img_styles != null) {
                String avatar_thumb_im = basicApps.img_styles.avatar_thumb_im;
                KLog.d("avatar_thumb_im=" + avatar_thumb_im);
                if (!TextUtils.isEmpty(avatar_thumb_im)) {
                    isSized = true;
                    addSizeUrl = concatSizeToUrl(uploadingUrl, avatar_thumb_im);
                    KLog.d("addSizeUrl=" + addSizeUrl);
                }
            }
        }
        if (isSized) {
            return addSizeUrl;
        } else {
            return uploadingUrl;
        }
    }

    @NonNull
    private static String concatSizeToUrl(String uploadingUrl, String avatar_thumb_im) {
        String addSizeUrl;
        // Example with style S: a.jpg becomes a.jpg?S, and a.jpg@x becomes a.jpg?S because
        // everything from '@' on is dropped.
        if (uploadingUrl.indexOf("@") == -1 && uploadingUrl.indexOf("?") == -1) {
            addSizeUrl = uploadingUrl.concat("?").concat(avatar_thumb_im);
        } else if (uploadingUrl.indexOf("@") != -1) {
            addSizeUrl = uploadingUrl.substring(0, uploadingUrl.indexOf("@")).concat("?").concat(avatar_thumb_im);
        } else {
            if (uploadingUrl.contains("x-oss-process")) {
                // The style is inserted where x-oss-process begins, replacing that parameter up to
                // the next '&', which is kept: a.jpg?x-oss-process=y&t=1 becomes a.jpg?S&t=1.
                int idest = uploadingUrl.indexOf("x-oss-process");
                int iddest = uploadingUrl.indexOf("&", idest);
                if (iddest == -1) {  //没找到&字符
                    addSizeUrl = uploadingUrl.substring(0, idest).concat(avatar_thumb_im);
                } else {
                    String laterUrl = uploadingUrl.substring(iddest);
                    addSizeUrl = uploadingUrl.substring(0, idest).concat("").concat(avatar_thumb_im).concat(laterUrl);

                }
            } else {
                // Any other query gets the style appended as one more '&' parameter.
                addSizeUrl = uploadingUrl.concat("&" + avatar_thumb_im);
            }
        }
        return addSizeUrl;
    }


}
