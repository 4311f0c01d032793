/*
 * Implements the Reporter interface by passing each call on to MobclickAgent. Page, error, sign-in
 * and process-kill calls go through unchanged. The account, bind and diary calls pack their
 * arguments into a string map and send it as one named event. Those three use the context in
 * UtilsCollection.core rather than one supplied by the caller.
 */
package com.zalverio;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import zalverio.com.utilscollection.UtilsCollection;
import zalverio.com.utilscollection.inter.Reporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计
 */
public class UmengReporter implements Reporter {

    @Override
    public void onEvent(Context context, String eventId, Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
    }

    @Override
    public void onKillProcess(Context context) {
        MobclickAgent.onKillProcess(context);
    }

    @Override
    public void onProfileSignIn(String provider, String userId) {
        MobclickAgent.onProfileSignIn(provider, userId);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void reportError(Context context, String error) {
        MobclickAgent.reportError(context, error);
    }

    @Override
    public void reportError(Context context, Throwable error) {
        MobclickAgent.reportError(context, error);
    }

    @Override
    public void umengAccount(int fromWhere, String step, String reason, String snsType) {
        Map<String, String> map = new HashMap<>();
        // fromWhere becomes its decimal string, so 3 becomes "3"; the string arguments are put in
        // as given, null included.
        map.put("from_where", String.valueOf(fromWhere));
        map.put("step", step);
        map.put("reason", reason);
        map.put("sns_type", snsType);
        MobclickAgent.onEvent(UtilsCollection.core, "account", map);
    }

    @Override
    public void bindAccount(String step, String reason, String snsType) {
        Map<String, String> map = new HashMap<>();
        map.put("step", step);
        map.put("reason", reason);
        map.put("sns_type", snsType);
        // The event id is "bind_account" and the map keys are step, reason and sns_type, matching
        // the order of the arguments.
        MobclickAgent.onEvent(UtilsCollection.core, "bind_account", map);
    }

    @Override
    public void umengWriteDiary(String fromWhere, String result, String reason) {
        Map<String, String> map = new HashMap<>();
        map.put("from_where", fromWhere);
        map.put("result", result);
        map.put("reason", reason);
        // The event id is "write_diary"; here fromWhere is already a string and goes in unchanged.
        MobclickAgent.onEvent(UtilsCollection.core, "write_diary", map);
    }
}
