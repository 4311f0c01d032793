/*
 * Converts links into in-app screens and holds one jump until the main screen is ready. Other code
 * can leave an Intent in jumpIntent or a Uri in jump_uri; mainPagerParseIntent marks arrival and
 * replays whichever is set, the Intent first. A Uri is handled only when its scheme is "zalverio"
 * or "ayb" and its host is "hb"; its trimmed path is then matched against fixed routes that choose
 * a target activity and extras, and unmatched paths go to ToUpdateActivity. Building an Intent
 * from a path clears both pending fields.
 */
package com.zalverio.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zalverio.circle.active.ActiveDetailActivity;
import com.zalverio.circle.company.ArticleWithHeaderActivity;
import com.zalverio.circle.company.QaTalkDetailActivity;
import com.zalverio.circle.company.com.Common;
import com.zalverio.circle.read_circle.PersonHomeActivity;
import com.zalverio.circle.read_circle.ReadCircleDetailActivity;
import com.zalverio.mine.growing.MissionsActivity;
import com.zalverio.mine.mission.MissionsDetailsActivity;
import com.zalverio.mine.mission.MissionsPreviewActivity;
import com.zalverio.shelf.BookDetailActivity;
import com.zalverio.ui.MainActivityNoSide;

import zalverio.com.course.CourseInfoActivity2;
import zalverio.com.course.OpenCoursesActivity3;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.school.intensive.IntensiveCourseDetailActivity;
import zalverio.com.school.ui.LeadReadCourseSectionDetailActivity;
import zalverio.com.utilscollection.op.NumberFormatterUtils;
import zalverio.com.zxing.mvp.v.ScanActivity;

/**
 * Holds a pending jump until the main screen is reached, then turns zalverio/ayb links into intents.
 */
public class JumpAppHelper {

    public static Intent jumpIntent;                  //自己应用内跳转需要的intent
    public static Uri jump_uri;                       //自己应用外跳转需要的uri
    /**
     * Public and not final, so the activity used for main-screen routes can be swapped at run
     * time.
     */
    public static Class MAIN_ACTIVITY_CLASS = MainActivityNoSide.class;

    /**
     * Returns the helper to its starting state: not at the main screen and no jump pending.
     */
    public static void clearData() {
        isArriveMainActivity = false;
        clearJumpData();
    }

    private static void clearJumpData() {
        jumpIntent = null;
        jump_uri = null;
    }

    /**
     * 判断是 是否已经到主界面去
     */
    public static boolean isArriveMainActivity;

    /**
     * If both fields are set, only jumpIntent is handled; jump_uri is still cleared when that
     * intent ends in a route lookup, since the lookup clears both.
     */
    public static void mainPagerParseIntent(Activity activity) {
        isArriveMainActivity = true;
        if (jumpIntent != null) {
            parseIntent(activity, jumpIntent);
        } else if (jump_uri != null) {
            parseUri(activity, jump_uri);
        }
    }

    public static void parseIntent(Activity activity, Intent intent) {
        if (intent == null) return;
        ComponentName componentName = intent.getComponent();
        // The check is a substring match on the class name, and such an intent is started
        // unchanged without clearing the pending fields.
        if (componentName != null && componentName.getClassName().contains("WebViewActivity")) {
            activity.startActivity(intent);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            String scheme = intent.getDataString();
            if (TextUtils.isEmpty(scheme)) return;
            parseUri(activity, intent.getData());
        }
    }

    /**
     * Starts the resolved screen itself and then finishes the calling activity unless it is a
     * MainActivityNoSide, so the caller leaves the back stack.
     */
    public static void parseUri(Activity activity, Uri uri) {
        String path;
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            path = uri.getPath();
            // For example, scheme "ayb" with host "hb" passes, while scheme "zalverio" with any
            // other host fails.
            boolean isZalverio = "zalverio".equals(scheme) || "ayb".equals(scheme);
            isZalverio = isZalverio && "hb".equals(host);
            if (isZalverio) {
                path = path.trim();
                Intent intent = parseIntent(uri, path);
                activity.startActivity(intent);
                if (!(activity instanceof MainActivityNoSide)) activity.finish();
            }
        }
    }

    /**
     * 解析 zalverio / ayb scheme 的 uri
     * 得到的uri 用parseIntent(Uri uri, String path)解析成一个intent, 不是本应用的uri 返回 null
     */
    public static Intent parseUri(Uri uri) {
        // Same check as the method above, but returns the Intent instead of starting it, or null
        // for a foreign or null uri.
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();
            boolean isZalverio = "zalverio".equals(scheme) || "ayb".equals(scheme);
            isZalverio = isZalverio && "hb".equals(host);
            if (isZalverio) {
                path = path.trim();
                return parseIntent(uri, path);
            }
        }
        return null;
    }

    /**
     * The argument is parsed as a whole link, so it must include a host; a bare scheme such as
     * "ayb" has no host and returns false.
     */
    public static boolean isZalverioScheme(String scheme) {
        boolean isZalverio;
        Uri uri = Uri.parse(scheme);
        scheme = uri.getScheme();
        String host = uri.getHost();
        isZalverio = "zalverio".equals(scheme) || "ayb".equals(scheme);
        isZalverio = isZalverio && "hb".equals(host);
        return isZalverio;
    }

    @NonNull
    private static Intent parseIntent(Uri uri, String path) {
        Intent intent = new Intent();
        switch (path) {
            // "/main/" needs its trailing slash; "/main" matches no rule and goes to
            // ToUpdateActivity.
            case "/main/":
                intent.setClass(BaseApplication.getInstance(), MAIN_ACTIVITY_CLASS);
                // CLEAR_TOP brings back an existing main activity by removing the screens above
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case "/bookshelf":
                intent.setClass(BaseApplication.getInstance(), MAIN_ACTIVITY_CLASS);
                intent.putExtra("it_main_index", 1);
                break;
            case "/bookshelf/scan":
                intent.setClass(BaseApplication.getInstance(), ScanActivity.class);
                break;
            default:
                if (path.startsWith("/contents")) {
                    intent.putExtra("Content_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                    intent.setClass(BaseApplication.getInstance(), ReadCircleDetailActivity.class);
                } else if (path.startsWith("/users")) {
                    intent.setClass(BaseApplication.getInstance(), PersonHomeActivity.class);
                    intent.putExtra("userId_key", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                    // The baby id comes from the query string: "/users/7?baby_id=3" gives
                    // userId_key 7 and it_baby_id 3.
                    intent.putExtra("it_baby_id", NumberFormatterUtils.parseInt(uri.getQueryParameter("baby_id")));
                } else if (path.startsWith("/courses") && !path.contains("preview")) {
                    intent.setClass(BaseApplication.getInstance(), MAIN_ACTIVITY_CLASS);
                } else if (path.startsWith("/courses") && path.contains("preview")) {
                    intent.setClass(BaseApplication.getInstance(), MAIN_ACTIVITY_CLASS);
                } else if (path.startsWith("/bookshelf/books")) {
                    intent.setClass(BaseApplication.getInstance(), BookDetailActivity.class);
                    intent.putExtra("it_isbn_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                } else if (path.startsWith("/activities")) {
                    intent.setClass(BaseApplication.getInstance(), ActiveDetailActivity.class);
                    // The activity id stays a String, unlike the int ids of the other routes.
                    intent.putExtra("activity_id", path.substring(path.lastIndexOf("/") + 1, path.length()));
                } else if (path.equals("/company/sharing/qatalk")) {
                    intent.setClass(BaseApplication.getInstance(), ArticleWithHeaderActivity.class);
                } else if (path.equals("/company/sharing/course")) {
                    intent.setClass(BaseApplication.getInstance(), OpenCoursesActivity3.class);
                } else if (path.startsWith("/company/sharing/courses/")) {
                    intent.setClass(BaseApplication.getInstance(), CourseInfoActivity2.class);
                    // it_course_id is a String here but an int in the intensive-course branch
                    // below.
                    intent.putExtra("it_course_id", path.substring(path.lastIndexOf("/") + 1, path.length()));
                } else if (path.equals("/company/bookstory")) {
                    intent.setClass(BaseApplication.getInstance(), ArticleWithHeaderActivity.class);
                    intent.putExtra("it_article_type", Common.ARTICLE_TYPE_MASTER_BOOK);
                } else if (path.startsWith("/company/bookstory/contents/")) {
                    intent.putExtra("Content_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                    intent.setClass(BaseApplication.getInstance(), QaTalkDetailActivity.class);
                } else if (path.equals("/company/qatalk")) {
                    intent.setClass(BaseApplication.getInstance(), ArticleWithHeaderActivity.class);
                    intent.putExtra("it_article_type", Common.ARTICLE_TYPE_QATALK);
                } else if (path.startsWith("/company/qatalk/contents/")) {
                    intent.putExtra("Content_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                    intent.setClass(BaseApplication.getInstance(), QaTalkDetailActivity.class);
                } else if (path.startsWith("/reading/missions/") && !path.contains("info")) {
                    intent.putExtra("mission_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/") + 1, path.length())));
                    intent.setClass(BaseApplication.getInstance(), MissionsDetailsActivity.class);
                } else if (path.startsWith("/reading/missions/") && path.contains("info")) {
                    int end = path.lastIndexOf("/");
                    // For "/reading/missions/15/info", end points at the slash before "info" and
                    // the inner lastIndexOf finds the slash before "15", so mission_id is 15.
                    intent.putExtra("mission_id", NumberFormatterUtils.parseInt(path.substring(path.lastIndexOf("/", path.lastIndexOf("/") - 1) + 1, end)));
                    intent.setClass(BaseApplication.getInstance(), MissionsPreviewActivity.class);
                } else if (path.equals("/reading/missions")) {
                    intent.setClass(BaseApplication.getInstance(), MissionsActivity.class);
                } else if (path.startsWith("/guide/courses")) {
                    String course_id = path.substring(path.lastIndexOf("/") + 1, path.length());
                    intent.setClass(BaseApplication.getInstance(), LeadReadCourseSectionDetailActivity.class);
                    intent.putExtra("it_lead_read_course_id", NumberFormatterUtils.parseInt(course_id));
                } else if (path.startsWith("/intensive/courses/")) {
                    String course_id = path.substring(path.lastIndexOf("/") + 1, path.length());
                    intent.setClass(BaseApplication.getInstance(), IntensiveCourseDetailActivity.class);
                    intent.putExtra("it_course_id", NumberFormatterUtils.parseInt(course_id));
                } else {
                    // Any path not matched above falls through to ToUpdateActivity.
                    intent.setClass(BaseApplication.getInstance(), ToUpdateActivity.class);
                }
                break;
        }
        // Runs for every route, including the fallback, so a stored jump is consumed as soon as a
        // route is built.
        clearJumpData();
        return intent;
    }

}
