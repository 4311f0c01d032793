/*
 * Keeps one shared manager for the commands of a live course held in a NIM chat room. A single
 * extension map holds the hands-up state, the latest command and the courseware update time. The
 * map is edited in place and pushed whole to the room through updateRoomInfo. Each command also
 * goes into a per-course history list held in memory and mirrored as JSON in SharedPreferences.
 * Callers pick the room with with() before sending; init or fetchChatRoomInfo can seed the map,
 * otherwise initExtension builds defaults. Separate preference lists record chat ids per chat type
 * and audio paths per id.
 */
package zalverio.com.course;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomUpdateInfo;
import com.socks.library.KLog;

import zalverio.com.course.common.CourseAwareCmd;
import zalverio.com.course.domain.ChatRoomExtensionCmd;
import zalverio.com.course.helper.CourseResourceManager;
import zalverio.com.ffmpegkit.FFmpegManager;
import zalverio.com.hbase.BaseApplication;
import zalverio.com.utilscollection.io.SharedPreferencesUtils;
import zalverio.com.utilscollection.op.NumberFormatterUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatRoomCmdManager2 {
    /**
     * In-memory command history, loaded from preferences on first use by sendLiveCmdLocal and then
     * only appended to; null again after release.
     */
    private ArrayList<ChatRoomExtensionCmd.CmdBean> totalCmdList;
    /**
     * Tri-state: null means the stored end flag has not been read yet, so sendLiveCmd reads it;
     * true is also set directly by sendLiveEndCmd.
     */
    private Boolean isRealLiveEnd;//是否真的直播结束
    /**
     * The room extension sent on every update; it holds "is_hands_up", "cmd" (a CmdBean as a map)
     * and "courseware_update", and each send method overwrites some keys and keeps the rest.
     */
    private HashMap<String, Object> lastNotifyExtension;
    private ArrayList<String> serverAudioPaths;
    public static final String CMD_TYPE = "cmd";
    private static ChatRoomCmdManager2 cmdManager;
    private String roomId;
    public static final String CMD_FIELD_HAND = "is_hands_up";

    private FFmpegManager mManager;
    private ArrayList<String> chatIdList1;

    /**
     * Private so that instances only come from getInstance.
     */
    private ChatRoomCmdManager2() {
    }

    /**
     * Lazily created without synchronization; after release() the next call builds a fresh
     * instance whose fields are all null.
     */
    public static ChatRoomCmdManager2 getInstance() {
        if (cmdManager == null) {
            cmdManager = new ChatRoomCmdManager2();
        }
        return cmdManager;
    }

    /**
     * Adopts the caller's map as the live extension, so later sends change that same map object.
     */
    public void init(HashMap<String, Object> ex){
        this.lastNotifyExtension = ex;
    }

    /**
     * Fills defaults only when no map exists; a map from init or the server is kept as is, even if
     * it lacks the "cmd" key.
     */
    private void initExtension() {
        if (lastNotifyExtension == null) {
            lastNotifyExtension = new HashMap<>();
            lastNotifyExtension.put(CMD_FIELD_HAND, 0);
            lastNotifyExtension.put(CMD_TYPE, new ChatRoomExtensionCmd.CmdBean().toMap());
        }
    }

    /**
     * Any non-zero value means a hand is raised; a missing map or key gives false. The stored
     * value must be an Integer for the cast to succeed.
     */
    public boolean isHandsUpNow() {
        if (lastNotifyExtension == null) {
            return false;
        }
        Object object = lastNotifyExtension.get(CMD_FIELD_HAND);
        if (object == null) {
            return false;
        } else {
            return (int) object != 0;
        }
    }


    /**
     * Writes roomId to the shared instance rather than to this, and ignores null or empty ids, so
     * the previous room stays in use.
     */
    public ChatRoomCmdManager2 with(String roomId) {
        if (cmdManager != null && !TextUtils.isEmpty(roomId)) {
            cmdManager.roomId = roomId;
        }
        return cmdManager;
    }
    /**
     * On success the server's extension replaces the local map and is handed to the callback; on
     * exception only the stack trace is printed and the callback is not called.
     */
    public void fetchChatRoomInfo(final CmdManagerCallBack cmdManagerCallBack){
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo param) {
                lastNotifyExtension = (HashMap<String, Object>) param.getExtension();
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.OnSuccess(lastNotifyExtension);
                }
            }
            @Override
            public void onFailed(int code) {
                KLog.d(code);
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.onFailed();
                }
            }
            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
            }
        });
    }

    /**
     * Clears the singleton reference and the cached lists; the old instance keeps its other
     * fields, but getInstance will no longer return it.
     */
    public void release() {
        cmdManager = null;
        chatIdList1=null;
        totalCmdList = null;
        serverAudioPaths = null;
    }



    public HashMap<String, Object> getLastExtention() {
        return lastNotifyExtension;
    }

    public void setLastExtention(Map<String, Object> map) {
        lastNotifyExtension = (HashMap<String, Object>) map;
    }

    /**
     * Returns null when there is no map or when the "cmd" entry is missing or not a HashMap;
     * otherwise it builds a new CmdBean from that entry.
     */
    public ChatRoomExtensionCmd.CmdBean getLastCmd() {
        if (lastNotifyExtension != null) {
            Object object = lastNotifyExtension.get(CMD_TYPE);
            if (object != null && object instanceof HashMap) {
                return ChatRoomExtensionCmd.CmdBean.fromMap((HashMap<String, Object>) object);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Does not touch the "cmd" entry, so the last command is sent to the room again along with the
     * new hands-up value.
     */
    public void sendLiveHandsUpCmd(Integer courseId, String sectionId, int isHandsUp, final CmdManagerCallBack cmdManagerCallBack) {
        initExtension();
        lastNotifyExtension.put("courseware_update", CourseResourceManager.getInstance().getCourseUpdateTime(courseId, sectionId));
        lastNotifyExtension.put(CMD_FIELD_HAND, isHandsUp);
        ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
        chatRoomUpdateInfo.setExtension(lastNotifyExtension);
        sendRealExCmd(chatRoomUpdateInfo, lastNotifyExtension, cmdManagerCallBack,true);
    }

    /**
     * Sets the update time directly from the caller instead of looking it up in
     * CourseResourceManager.
     */
    public void sendLiveUpdateCoursewareCmd(long time, final CmdManagerCallBack cmdManagerCallBack) {
        initExtension();
        lastNotifyExtension.put("courseware_update", time);
        ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
        chatRoomUpdateInfo.setExtension(lastNotifyExtension);
        sendRealExCmd(chatRoomUpdateInfo, lastNotifyExtension, cmdManagerCallBack,true);
    }

    /**
     * The end flag is persisted per course before anything else. A later sendLiveCmd in a new
     * process therefore still drops non-end commands. If the extension has no "cmd" entry, the
     * method returns after setting the flag and nothing is sent.
     */
    public void sendLiveEndCmd(String courseId, String sectionId, int video_time, final CmdManagerCallBack cmdManagerCallBack) {
        SharedPreferencesUtils.setBoolean("sp_course_cmd_end" + courseId, true);
        isRealLiveEnd=true;
        initExtension();
        lastNotifyExtension.put("courseware_update", CourseResourceManager.getInstance().getCourseUpdateTime(NumberFormatterUtils.parseInt(courseId), sectionId));

        // The "cmd" entry must be a HashMap here or the cast fails; initExtension puts one only
        // when it creates the map.
        HashMap<String, Object> cmdBeanHashMap = (HashMap<String, Object>) lastNotifyExtension.get(CMD_TYPE);
        if (cmdBeanHashMap == null) {
            return;
        }
        ChatRoomExtensionCmd.CmdBean last = ChatRoomExtensionCmd.CmdBean.fromMap(cmdBeanHashMap);
        // Passes the end check in sendLiveCmd because the type is COURSE_LIVE_END, and reuses the
        // courseware id of the last command sent.
        sendLiveCmd(courseId, sectionId, CourseAwareCmd.COURSE_LIVE_END, last.courseware_id, video_time, new CmdManagerCallBack() {
            @Override
            public void OnSuccess(Map<String, Object> object) {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.OnSuccess(object);
                }
            }

            @Override
            public void onFailed() {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.onFailed();
                }
            }
        });
    }

    /**
     * Unlike sendLiveCmd, this does not check the end flag, so a begin command is sent even after
     * the live has ended.
     */
    public void sendLiveCmdBegin(String courseId, String sectionId, int coursewareId,  double videoTime, final CmdManagerCallBack cmdManagerCallBack){
        initExtension();
        lastNotifyExtension.put("courseware_update", CourseResourceManager.getInstance().getCourseUpdateTime(NumberFormatterUtils.parseInt(courseId), sectionId));
        // Seconds since the epoch with a fraction; for example 1234567 ms gives 1234.567.
        double ctime = System.currentTimeMillis() / 1000.0d;
        ChatRoomExtensionCmd.CmdBean cmdBean = new ChatRoomExtensionCmd.CmdBean(CourseAwareCmd.COURSE_LIVE_BEGIN, coursewareId, ctime,videoTime);
        lastNotifyExtension.put(CMD_TYPE, cmdBean.toMap());
        ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
        chatRoomUpdateInfo.setExtension(lastNotifyExtension);
        // The command is stored in the local history before the room update is sent, so it stays
        // recorded even if the update fails.
        sendLiveCmdLocal(courseId, cmdBean);

        sendRealExCmd(chatRoomUpdateInfo, lastNotifyExtension, new CmdManagerCallBack() {
            @Override
            public void OnSuccess(Map<String, Object> map) {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.OnSuccess(map);
                }
            }
            @Override
            public void onFailed() {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.onFailed();
                }
            }
        },true);
    }

    /**
     * Only cmd_type 1 gets through once the live has ended. The end flag is read from preferences
     * for this courseId only while isRealLiveEnd is still null. After that the field is reused,
     * even if later calls pass another course.
     */
    public void sendLiveCmd(String courseId, String sectionId, int cmdType, int coursewareId, double videoTime, final CmdManagerCallBack cmdManagerCallBack) {
        if (isRealLiveEnd==null){
            isRealLiveEnd= SharedPreferencesUtils.getBooleanValue("sp_course_cmd_end" + courseId,false);
        }
        if (isRealLiveEnd && cmdType != CourseAwareCmd.COURSE_LIVE_END) {
            return;
        }

        initExtension();
        lastNotifyExtension.put("courseware_update", CourseResourceManager.getInstance().getCourseUpdateTime(NumberFormatterUtils.parseInt(courseId), sectionId));
        // Same seconds-with-fraction timestamp as in sendLiveCmdBegin.
        double ctime = System.currentTimeMillis() / 1000.0d;
        ChatRoomExtensionCmd.CmdBean cmdBean = new ChatRoomExtensionCmd.CmdBean(cmdType, coursewareId, ctime,videoTime);
        lastNotifyExtension.put(CMD_TYPE, cmdBean.toMap());
        sendLiveCmdLocal(courseId, cmdBean);

        ChatRoomUpdateInfo chatRoomUpdateInfo = new ChatRoomUpdateInfo();
        chatRoomUpdateInfo.setExtension(lastNotifyExtension);

        sendRealExCmd(chatRoomUpdateInfo, lastNotifyExtension, new CmdManagerCallBack() {
            @Override
            public void OnSuccess(Map<String, Object> map) {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.OnSuccess(map);
                }
            }

            @Override
            public void onFailed() {
                if (cmdManagerCallBack != null){
                    cmdManagerCallBack.onFailed();
                }
            }
        },true);
    }

    /**
     * The map is handed to BaseApplication.addExCommand before the update flag is checked; every
     * caller in this class passes true.
     */
    private void sendRealExCmd(ChatRoomUpdateInfo chatRoomUpdateInfo, HashMap<String, Object> lastNotifyExtension, final CmdManagerCallBack cmdManagerCallBack,boolean update) {
        BaseApplication.addExCommand(lastNotifyExtension);

        if (update){
            // The same map is passed as the room extension and as the extra argument of the
            // update; success reports a null map to the callback.
            NIMClient.getService(ChatRoomService.class).updateRoomInfo(roomId, chatRoomUpdateInfo, true, lastNotifyExtension)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            KLog.d("修改成功");
                            if (cmdManagerCallBack != null){
                                cmdManagerCallBack.OnSuccess(null);
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (cmdManagerCallBack != null){
                                cmdManagerCallBack.onFailed();
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            // On exception the callback is not called, so a caller waiting on it
                            // gets no result.
                            exception.printStackTrace();

                        }
                    });

        }

    }

    /**
     * Records an end command only in local history, cloned from the last command with video_time
     * reset to 0; its time field and courseware_update are left unchanged.
     */
    public void sendLiveEndCmdLocal(String courseId) {
        initExtension();
        HashMap<String, Object> cmdBeanHashMap = (HashMap<String, Object>) lastNotifyExtension.get(CMD_TYPE);
        if (cmdBeanHashMap == null) {
            return;
        }
        ChatRoomExtensionCmd.CmdBean last = ChatRoomExtensionCmd.CmdBean.fromMap(cmdBeanHashMap);
        last.cmd_type = CourseAwareCmd.COURSE_LIVE_END;
        last.video_time=0;
        sendLiveCmdLocal(courseId, last);
    }
    /**
     * Like sendLiveEndCmdLocal, but stamps the current time and first refreshes courseware_update
     * in the map; nothing is sent to the room.
     */
    public void sendLiveBeginCmdLocal(String courseId,String sectionId) {
        initExtension();
        lastNotifyExtension.put("courseware_update", CourseResourceManager.getInstance().getCourseUpdateTime(NumberFormatterUtils.parseInt(courseId), sectionId));
        HashMap<String, Object> cmdBeanHashMap = (HashMap<String, Object>) lastNotifyExtension.get(CMD_TYPE);
        if (cmdBeanHashMap == null) {
            return;
        }
        double ctime = System.currentTimeMillis() / 1000.0d;
        ChatRoomExtensionCmd.CmdBean last = ChatRoomExtensionCmd.CmdBean.fromMap(cmdBeanHashMap);
        last.cmd_type = CourseAwareCmd.COURSE_LIVE_BEGIN;
        last.time=ctime;
        last.video_time=0;
        sendLiveCmdLocal(courseId, last);
    }

    /**
     * Returns the live list itself, which is null until a command has been recorded.
     */
    public ArrayList<ChatRoomExtensionCmd.CmdBean> getTotalCmdList() {
        return totalCmdList;
    }

    /**
     * The list is loaded only from the first course id used; later ids append to that same list
     * and save it under their own key. For example, a list loaded from course A with 3 entries,
     * then a call for course B, stores 4 entries under B's key.
     */
    private void sendLiveCmdLocal(String id, ChatRoomExtensionCmd.CmdBean cmd) {
        if (totalCmdList == null) {
            totalCmdList = getHistoryCmdListByCourseId(id);
        }
        totalCmdList.add(cmd);
        setHistoryCmdListByCourseId(id);
    }


    /**
     * Missing, empty or unparsable JSON yields a new empty list; parse errors are only logged.
     */
    private ArrayList<ChatRoomExtensionCmd.CmdBean> getHistoryCmdListByCourseId(String courseId) {
        String json = SharedPreferencesUtils.getStringValue("sp_course_cmds" + courseId);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ChatRoomExtensionCmd.CmdBean>>() {
        }.getType();
        ArrayList<ChatRoomExtensionCmd.CmdBean> cmdlist = null;
        try {
            cmdlist = gson.fromJson(json, type);
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }
        return cmdlist == null ? new ArrayList<ChatRoomExtensionCmd.CmdBean>() : cmdlist;
    }

    /**
     * Writes the whole list each time; nothing is written while the list is null.
     */
    private void setHistoryCmdListByCourseId(String courseId) {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<ChatRoomExtensionCmd.CmdBean>>() {
        }.getType();
        String json;
        if (totalCmdList != null) {
            json = gson.toJson(totalCmdList, type);
            SharedPreferencesUtils.setString("sp_course_cmds" + courseId, json);
        }
    }

    /**
     * Only clears the stored JSON; the in-memory totalCmdList stays, and the next recorded command
     * writes it back in full.
     */
    public void deleteHistoryCmdListByCourseId(String courseId) {
        SharedPreferencesUtils.setString("sp_course_cmds" + courseId, "");
    }
    public String getHistoryJsonByCourseId(String courseId){
        return SharedPreferencesUtils.getStringValue("sp_course_cmds" + courseId);
    }


    /**
     * Clearing the cached list first makes getChatIdList reload the list stored for this chatType
     * before the id is added.
     */
    public void addChatId(long chatId,int chatType) {
        Gson gson = new Gson();
        chatIdList1 = null;
        Type type =getChatIdList(chatType,gson);
        setChatIdList(chatId,chatType,gson,type);
    }

    private void setChatIdList(long chatId,int chatType,Gson gson,Type type) {
        String sp = "sp_chat_id"+chatType;
        // Ids are stored as decimal strings, so the duplicate check compares text forms; the list
        // is saved even when nothing was added.
        if (!chatIdList1.contains(""+chatId)) {
            chatIdList1.add(""+chatId);
        }
        SharedPreferencesUtils.setString(sp, gson.toJson(chatIdList1, type));
    }

    /**
     * The list is read from preferences only while chatIdList1 is null. addChatId clears it first,
     * so it loads the list of its own chatType; getChatId with another chatType reuses the list
     * already loaded. The returned Type is used to serialize it back.
     */
    private Type getChatIdList(int chatType,Gson gson) {
        String sp="sp_chat_id"+chatType;
        String json=SharedPreferencesUtils.getStringValue(sp);
        Type type=new TypeToken<ArrayList<String>>() {
        }.getType();

        if (chatIdList1 == null) {
            try {
                chatIdList1=gson.fromJson(json,type);
            } catch (Exception e) {
                KLog.d(e.getMessage());
            }
            if (chatIdList1==null){
                chatIdList1=new ArrayList<>();
            }
        }
        return type;
    }

    /**
     * Returns the cached list itself, so a caller who changes it changes the list that later calls
     * save.
     */
    public ArrayList<String> getChatId(Integer chatType) {
        if (chatIdList1 == null) {
            Gson gson = new Gson();
            getChatIdList(chatType,gson);
        }
        return chatIdList1;
    }


    /**
     * The cached list is loaded only from the first id's key; later ids add to that same list and
     * save it under their own key. Duplicate paths are skipped, but the list is saved on every
     * call.
     */
    public void addServerAudioFileName(String serverAudioPath,long id) {
        String sp = "sp_audio_paths"+id;
        String json = SharedPreferencesUtils.getStringValue(sp);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        if (serverAudioPaths == null) {
            try {
                serverAudioPaths = gson.fromJson(json, type);
            } catch (Exception e) {
                KLog.d(e.getMessage());
            }
            if (serverAudioPaths==null){
                serverAudioPaths=new ArrayList<>();
            }
        }

        if (!serverAudioPaths.contains(serverAudioPath)) {
            serverAudioPaths.add(serverAudioPath);
        }

        SharedPreferencesUtils.setString(sp, gson.toJson(serverAudioPaths, type));
    }


    /**
     * Returns the cached list, which is null until addServerAudioFileName runs and again after
     * release.
     */
    public ArrayList<String> getAudioFileNames() {
        return serverAudioPaths;
    }


    /**
     * Reads preferences fresh on each call without using the cache; a string id matches the key
     * written for the same number as a long.
     */
    public ArrayList<String> getAudioFileNamesByChatId(String id) {
        String sp = "sp_audio_paths"+id;
        String json = SharedPreferencesUtils.getStringValue(sp);

        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> paths=null;
        try {
            paths = gson.fromJson(json, type);
        } catch (Exception e) {
            KLog.d(e.getMessage());
        }
        return paths==null?new ArrayList<String>():paths;
    }


    /**
     * OnSuccess gets the server extension from fetchChatRoomInfo but null from room updates.
     */
    public interface CmdManagerCallBack {
        void OnSuccess(Map<String, Object> params);

        void onFailed();
    }
}
