/*
 * Collects app analytics events in memory, mirrors the whole queue as one JSON payload in shared
 * preferences, and posts that payload to a stats server every 30 seconds. init creates the
 * singleton and starts the periodic UploadTask. The static send methods and endPage queue
 * StatisticItem objects through addItem, which rewrites the stored payload after each add.
 * uploadData XOR-encodes the stored string, POSTs it, and on a success reply empties both the
 * queue and the stored copy. While an upload runs, the uploading flag diverts new items into a
 * side list that is fed back through addItem when the upload ends. The static send methods use the
 * static instance, so init must run first.
 */
package com.hpplay.statistics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.hpplay.logging.StatisticLogger;

public class StatisticUploader {
    /**
     * Master switch: init, each send method, endPage and UploadTask all return at once when this
     * is false.
     */
    static boolean enabled = true;
    Context context;
    private String appId;
    /**
     * One random UUID per uploader instance, copied into the head info of every payload so all of
     * a run's events share one session.
     */
    private String sessionId;
    /**
     * Concurrent queue of events not yet confirmed by the server; it also serves as the lock that
     * addItem, endPage and the upload's finally block synchronize on.
     */
    private Queue<StatisticItem> pendingItems;
    // items added while an upload is running; merged back once it ends
    private ArrayList<StatisticItem> failedItems;
    /**
     * True only while uploadData runs; addItem reads it to decide whether an item goes to the
     * queue or to failedItems.
     */
    private boolean uploading = false;
    private ScheduledExecutorService executor;
    public static String sdkChannel = "unknown";
    public static StatisticListener listener;
    /**
     * Singleton, created once by init. A send method called before init dereferences null, and its
     * own catch block absorbs the exception.
     */
    static StatisticUploader instance = null;
    /**
     * Stamped when the periodic task is scheduled, not when an upload actually runs.
     */
    public static long lastUploadTime = 0;

    private StatisticUploader(Context context, String appId) {
        this.context = context;
        this.appId = appId;

        sessionId = UUID.randomUUID().toString();
        pendingItems = new ConcurrentLinkedQueue<StatisticItem>();
        failedItems = new ArrayList<StatisticItem>();
        executor = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * Each call schedules a new fixed-rate task, even when the singleton already exists; only the
     * first call builds the instance and runs SdkInitializer.
     */
    public static void init(Context context, String appId) {
        if (!enabled) {
            return;
        }

        // Swaps the caller's context for the application context so the long-lived singleton does
        // not hold on to an Activity.
        context = context.getApplicationContext();
        StatisticLogger.log("StatisticUpload", sdkChannel);
        try {
            if (instance == null) {
                // The appId argument is replaced by a fixed value here, so the instance always
                // carries this id, whatever the caller passed.
                appId = "2004";
                instance = new StatisticUploader(context, appId);
                SdkInitializer.getInstance().init(context);
            }

            scheduleUpload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void scheduleUpload() {
        // A terminated executor rejects new tasks, so a fresh single-thread executor is created
        // before scheduling.
        if (instance.executor.isTerminated()) {
            instance.executor = Executors.newSingleThreadScheduledExecutor();
        }
        lastUploadTime = System.currentTimeMillis();
        // The first upload runs 30 s after scheduling and then every 30 s, always on the
        // executor's single thread.
        instance.executor.scheduleAtFixedRate(new UploadTask(), 30, 30, TimeUnit.SECONDS);
    }

    private static String getServerUrl() {

        // The debug flag from StatisticLogger chooses between the two endpoints.
        if (StatisticLogger.isDebug()) {
            return "http://203.0.113.10:8848";
        } else {
            return "http://stats.example:8848";
        }
    }

    /**
     * Sends the stored payload string and clears the local queue only when the reply confirms
     * success; on any other outcome the data stays stored for the next run.
     */
    void uploadData(String pendingData) {
        // Nothing is stored yet, or the stored payload was blanked after an earlier success, so
        // there is no request to make.
        if (pendingData == null || pendingData.isEmpty()) {
            return;
        }

        // Set before any network work so that items queued during the request go to failedItems
        // instead of the queue that is about to be cleared.
        uploading = true;
        HttpURLConnection connection = null;
        BufferedReader reader = null;
        DataOutputStream outputStream = null;

        try {
            URL serverUrl = new URL(getServerUrl());
            connection = (HttpURLConnection) serverUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive"); // 维持长连接
            connection.setRequestProperty("Charset", "UTF-8");

            connection.connect();

            outputStream = new DataOutputStream(connection.getOutputStream());
            // The body is the payload's UTF-8 bytes XORed by Encryptor, not form-encoded text,
            // despite the Content-Type header.
            outputStream.write(Encryptor.encrypt(pendingData));
            outputStream.flush();

            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                StringBuffer responseContent = new StringBuffer();
                String readerLine = null;
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                while ((readerLine = reader.readLine()) != null) {
                    responseContent.append(readerLine).append("\n");
                }
                String response = responseContent.toString();
                // A 200 status alone is not enough: the reply text must contain "success" in any
                // letter case before local data is dropped.
                if (response.toLowerCase().contains("success")) {
                    if (!pendingItems.isEmpty()) {
                        pendingItems.clear();
                    }
                    // Blanking the stored copy keeps UploadTask from sending the same events
                    // again; uploadData then returns early on the empty string.
                    context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE).edit().putString("data", "").commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared before the replay below, so each addItem call takes the queue path and
            // rewrites the stored payload with these items included.
            uploading = false;
            synchronized (pendingItems) {
                for (StatisticItem item : failedItems) {
                    addItem(item);
                }
            }

            failedItems.clear();
        }

        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (reader != null) {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds {"headinfo":<device json>,"items":[...]} from the current queue. For two items A and
     * B the loop yields "A,B," and the trailing comma is dropped, giving "items":[A,B]. It returns
     * null on an empty queue.
     */
    private String buildPayload() {
        if (pendingItems.isEmpty()) {
            return null;
        }

        StringBuilder items = new StringBuilder();
        items.append("{\"headinfo\":");
        // A fresh DeviceInfo is built on every call, so network type and app fields reflect the
        // moment of the add, not of the upload.
        items.append(new DeviceInfo(appId, context).toJson());
        items.append(",\"items\":[");

        for (StatisticItem item : pendingItems) {
            items.append(item.toJson()).append(",");
        }
        // Safe because the empty-queue check above guarantees at least one item, and so at least
        // one trailing comma.
        items.delete(items.length() - 1, items.length());
        items.append("]}");

        return items.toString();
    }

    /**
     * Renders each byte as two lowercase hex digits: 0x0A gives "0a", and -1 is masked to 255 and
     * gives "ff". It returns null for a null or empty array.
     */
    private String toHex(byte[] hash) {
        if (hash == null || hash.length == 0) {
            return null;
        }

        StringBuffer hex = new StringBuffer();
        String hs;
        for (byte b : hash) {
            hs = Integer.toHexString(0xFF & b);
            // Integer.toHexString drops leading zeros, so values below 16 get a "0" pad to keep
            // every byte two characters wide.
            if (hs.length() == 1) {
                hex.append("0");
            }
            hex.append(hs);
        }

        return hex.toString();
    }

    public static void sendOpenEvent(Context context) {
        if (!enabled) {
            return;
        }
        try {
            // The event is built from the uploader's stored application context.
            instance.addItem(new OpenEvent(instance.context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendCloseEvent(Context context) {
        if (!enabled) {
            return;
        }
        try {
            instance.addItem(new CloseEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the map into "key1=value1&key2=value2" and stores it as the event's data; with a
     * null map the event is queued without data.
     */
    public static void sendCustomEvent(String id, Map<String, String> map) {
        if (!enabled) {
            return;
        }
        try {
            CustomEvent customEvent = new CustomEvent(id);
            if (map != null) {
                StringBuffer datas = new StringBuffer();
                Iterator iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String key = (String) entry.getKey();
                    String val = (String) entry.getValue();
                    datas.append(key + "=" + val + "&");
                }
                // Drops the final "&" that the loop appends after the last pair.
                datas.delete(datas.length() - 1, datas.length());
                customEvent.setData(datas.toString());
            }
            instance.addItem(customEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendKeyValue(String kk, String value) {
        if (!enabled) {
            return;
        }
        try {
            instance.addItem(new KeyValueEvent(kk, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendActionEvent(String action, String cat, String cid, String resolution, String type) {
        if (!enabled) {
            return;
        }
        try {
            instance.addItem(new ActionStartEvent(action, cat, cid, resolution, type));
        } catch (Exception e) {
            StatisticLogger.d("----------", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Pairs an end event with the most recent queued start event for this action and queues the
     * end with the elapsed time in seconds.
     */
    public static void endPage(String action) {

        if (!enabled) {
            return;
        }
        try {
            // only the last start event counts, and only if it belongs to this action
            ActionStartEvent currentActionEvent = null;
            // Held for the whole scan so that addItem cannot change the queue during iteration.
            synchronized (instance.pendingItems) {
                Iterator<StatisticItem> iter = instance.pendingItems.iterator();
                while (iter.hasNext()) {
                    StatisticItem item = iter.next();

                    if (item instanceof ActionStartEvent) {
                        currentActionEvent = (ActionStartEvent) item;
                        // A later start event for a different action resets the match, so only a
                        // start event that is the last one in the queue can be paired.
                        if (!action.equals(currentActionEvent.getAction()))
                            currentActionEvent = null;
                    }
                }
            }

            if (currentActionEvent != null) {
                String duration = "";
                try {
                    long endTime = SystemClock.elapsedRealtime();
                    long startTime = Long.valueOf(currentActionEvent.getStartTime());
                    // elapsedRealtime is in milliseconds and integer division truncates: a start
                    // of 10000 and an end of 75500 give "65".
                    duration = "" + (endTime - startTime) / 1000;
                } catch (Exception e) {
                    // If the stored start time does not parse as a long, duration stays empty and
                    // the end event is still queued.
                    e.printStackTrace();
                }
                instance.addItem(new ActionEndEvent(duration, currentActionEvent.getStartTime(), "0", currentActionEvent.getAction(), currentActionEvent.getType()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every successful add rewrites the "data" preference with the whole queue as JSON, so the
     * stored string always mirrors the full queue and UploadTask can send it without touching the
     * queue.
     */
    private void addItem(StatisticItem item) {
        if (uploading) {
            failedItems.add(item);
        } else {
            try {
                synchronized (pendingItems) {
                    pendingItems.add(item);
                    String content = buildPayload();
                    context.getSharedPreferences("StatisticUpload", Context.MODE_PRIVATE).edit().putString("data", content).commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the connected Wi-Fi network's frequency, or -1 when it cannot be found.
     */
    public int getWifiFrequency() {
        int channel = -1;
        // From Lollipop on, WifiInfo reports the frequency directly; older releases need the
        // scan-result lookup below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WifiManager manager = (WifiManager) instance.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            channel = info.getFrequency();
        } else {
            WifiManager wfm = (WifiManager) instance.context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wfm.getConnectionInfo();
            String ssid = info.getSSID();
            // A quoted SSID needs at least three characters to hold a name, so anything shorter
            // counts as no network.
            if (null == ssid || ssid.length() <= 2) {
                return channel;
            }
            // getSSID wraps the name in double quotes, which must be stripped before comparing
            // with ScanResult.SSID: "\"HomeNet\"" becomes "HomeNet".
            ssid = ssid.substring(1, ssid.length() - 1);
            List<ScanResult> scanResults = wfm.getScanResults();
            // The first scan result with the same SSID wins; with no match, channel stays -1.
            for (ScanResult sr : scanResults) {
                if (sr.SSID.equals(ssid)) {
                    channel = sr.frequency;
                    break;
                }
            }
        }

        return channel;
    }

    /**
     * Returns a label for the active connection: the Wi-Fi frequency as text, a mobile subtype
     * label, or an empty string when nothing is connected.
     */
    public String getNetworkType() {
        String networkType = "";
        ConnectivityManager cm = (ConnectivityManager) instance.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null && ni.isConnected()) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                // On Wi-Fi the label is just the frequency number, so 5180 becomes "5180" (or "-1"
                // when it is unknown).
                networkType = "" + getWifiFrequency();
            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subType = ni.getSubtypeName();
                Log.e("", "Network getSubtypeName : " + subType);
                int iSubType = ni.getSubtype();
                // Groups the mobile subtype constants by generation, and each group assigns its
                // own label. The default branch handles subtypes not listed here.
                switch (iSubType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "";
                        break;
                    default:
                        // For an unlisted subtype, the reported subtype name itself becomes the
                        // label unless it matches one of the names checked here.
                        if (subType.equalsIgnoreCase("TD-SCDMA")
                                || subType.equalsIgnoreCase("")
                                || subType.equalsIgnoreCase("")) {
                            networkType = "";
                        } else {
                            networkType = subType;
                        }
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "";
                        break;
                }
                Log.e("", "Network getSubtype : " + Integer.valueOf(iSubType).toString());
            }
        }
        Log.e("", "Network Type : " + networkType);
        return networkType;
    }

    /**
     * Base of everything that can be queued; buildPayload concatenates each item's toJson output
     * into the items array.
     */
    public abstract static class StatisticItem {
        public abstract String toJson();
    }

    /**
     * Head record describing the device, app and session. buildPayload builds a new one for every
     * payload.
     */
    public static class DeviceInfo extends StatisticItem {
        private String appId;
        private String uid;
        private String osVersion;
        private String model;
        private String network;
        private String packageName;
        private String appName;
        private String appVersion;
        private String sdkVersion;
        private String sdkChannel;
        private String sessionId;
        private String language;

        public DeviceInfo(String appId, Context context) {
            this.appId = appId;
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Reads from the singleton, so a DeviceInfo can only be built after init.
            sessionId = instance.sessionId;
            network = instance.getNetworkType();
            model = android.os.Build.MODEL;
            osVersion = Build.VERSION.RELEASE;
            packageName = context.getPackageName();
            language = Locale.getDefault().getLanguage();

            // These steps run in order inside one try. If a step throws, every later field stays
            // null; for example, a failed digest leaves appVersion, sdkVersion and sdkChannel
            // unset.
            try {
                appName = context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0)).toString();
                byte[] hash = MessageDigest.getInstance("").digest(deviceId.getBytes());
                // uid is the hex form of a digest of the Android ID, so it is stable for a device
                // but does not hold the raw ID.
                uid = instance.toHex(hash);
                appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
                sdkVersion = "2.4.0.0";
                sdkChannel = StatisticUploader.sdkChannel;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public String toJson() {
            // Null fields (from a failed constructor step) are left out, since JSONObject.put with
            // a null value removes the key.
            JSONObject ret = new JSONObject();
            try {
                ret.put("app_id", appId);
                ret.put("uid", uid);
                ret.put("", osVersion);
                ret.put("model", model);
                ret.put("network", network);
                ret.put("app_package", packageName);
                ret.put("app_name", appName);
                ret.put("", appVersion);
                ret.put("sdk_channel", sdkChannel);
                ret.put("sdk_version", sdkVersion);
                ret.put("language", language);
                ret.put("session", sessionId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }

    /**
     * Encodes payloads by XOR with a fixed key that has the same bytes on both ends.
     */
    public static class Encryptor {
        private static final String key = new String("");
        private static final Charset charset = Charset.forName("utf-8");
        private static byte[] keyBytes = key.getBytes(charset);

        // XORs the data in place with the repeated key
        private static byte[] xorBytes(byte[] src) {
            // Cycles through the key for as long as input remains: input byte n is XORed with key
            // byte n modulo the key length. The inner break stops mid-key once the input runs out.
            final int length = src.length;
            int ti = 0;
            while (ti < length) {
                byte[] bytes = keyBytes;
                for (int i = 0, l = bytes.length; i < l; i++) {
                    byte b = bytes[i];
                    src[ti] = (byte) (b ^ src[ti]);
                    ti++;

                    if (ti >= length)
                        break;
                }
            }
            return src;
        }

        /**
         * Applying the same XOR twice gives the original bytes back, so one routine serves both
         * directions. The fresh array from getBytes is changed in place and returned.
         */
        public static byte[] encrypt(String data) {
            byte[] srcBytes = data.getBytes(charset);
            return xorBytes(srcBytes);
        }
    }
}
