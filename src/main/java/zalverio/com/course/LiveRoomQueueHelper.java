/*
 * Static wrappers around the chat room queue calls of ChatRoomService, plus builders for the
 * current user's queue entry. getCurrentUser takes the account id, avatar and name from
 * BaseApplication and adds the selected baby's details. The two content methods turn that user
 * into JSON with Gson, either alone or inside a ChatRoomQueueCmd with an action, and return null
 * when BaseApplication has no user.
 */
package zalverio.com.course;

import com.google.gson.Gson;
import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.util.Entry;

import zalverio.com.api.data.response.account.User;
import zalverio.com.api.data.response.baby.Baby;
import zalverio.com.hbase.BaseApplication;

import java.util.List;

public class LiveRoomQueueHelper {

    /**
     * Each wrapper starts the SDK request and attaches the given callback, so results arrive
     * asynchronously.
     */
    public static void updateQueue(String roomId, String key, String value, RequestCallback<Void> callback) {
        NIMClient.getService(ChatRoomService.class).updateQueue(roomId, key, value).setCallback(callback);
    }

    public static void pollQueue(String roomId, String key, RequestCallback<Entry<String, String>> callback) {
        NIMClient.getService(ChatRoomService.class).pollQueue(roomId, key).setCallback(callback);
    }


    public static void fetchQueue(String roomId, RequestCallback<List<Entry<String, String>>> callback) {
        NIMClient.getService(ChatRoomService.class).fetchQueue(roomId).setCallback(callback);
    }


    public static void dropQueue(String roomId, RequestCallback<Void> callback) {
        NIMClient.getService(ChatRoomService.class).dropQueue(roomId).setCallback(callback);
    }

    /**
     * Returns null instead of JSON when there is no current user.
     */
    public static String getCurrentUserCMDContent(int action, int state) {
        ChatRoomQueueCmd.User currentUser = getCurrentUser(state);
        if (currentUser == null) {
            return null;
        }

        ChatRoomQueueCmd chatRoomQueueCmd = new ChatRoomQueueCmd(action, currentUser);
        return new Gson().toJson(chatRoomQueueCmd);
    }

    public static String getCurrentUserContent(int state) {
        ChatRoomQueueCmd.User currentUser = getCurrentUser(state);
        if (currentUser == null) {
            return null;
        }
        return new Gson().toJson(currentUser);
    }


    /**
     * Picks the first baby whose baby_id equals the current baby id, for example the second entry
     * when the ids are 3 and 7 and the current id is 7. With no match or a null list, the baby
     * fields stay empty strings; state is passed through unchanged.
     */
    public static ChatRoomQueueCmd.User getCurrentUser(int state) {
        String accid = String.valueOf(BaseApplication.getUserId());
        User user = BaseApplication.getUser();
        if (user == null) {
            return null;
        }
        String avatar = user.getAvatar();
        String userName= user.getUser_name();
        int currentBabyId = BaseApplication.getCurrentBabyId();
        List<Baby> currentBabyList = BaseApplication.getCurrentBabyList();
        Baby baby = null;
        if (currentBabyList != null) {
            for (Baby item: currentBabyList) {
                if(item.baby_id == currentBabyId){
                    baby = item;
                    break;
                }
            }
        }
        String babName = "";
        String ageDesc = "";
        String sex="";
        String babieAvatar = "";
        if(baby != null){
            babName = baby.name;
            ageDesc = baby.age_desc;
            sex= baby.sex;
            babieAvatar = baby.avatar;
        }
        return new ChatRoomQueueCmd.User(accid, avatar, userName, babName, ageDesc, sex, babieAvatar, state);
    }


}
