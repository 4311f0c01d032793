/*
 * Reporting contract for event counts, page start and end, sign-in, process kill and error
 * reports. UtilsCollection keeps the single registered instance in sReporter, which stays null
 * until initReporter runs, so readers must handle null. reportError accepts either a message or a
 * Throwable.
 */
package zalverio.com.utilscollection.inter;

import android.content.Context;

import java.util.Map;

/**
 * Statistics and error reporting, plugged in by the app through UtilsCollection.initReporter.
 */
public interface Reporter {

    void onEvent(Context context, String eventId, Map<String, String> map);

    void onKillProcess(Context context);

    void onProfileSignIn(String provider, String userId);

    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void reportError(Context context, String error);

    void reportError(Context context, Throwable error);

    /**
     * 账号流程统计
     */
    void umengAccount(int fromWhere, String step, String reason, String snsType);

    /**
     * 绑定账号统计
     */
    void bindAccount(String step, String reason, String snsType);

    /**
     * 写日记统计
     */
    void umengWriteDiary(String fromWhere, String result, String reason);
}
