/*
 * Pairs view and presenter for a live course room where a host leads courseware playback and
 * audience members raise hands and join a mic queue. The presenter joins channels, publishes host
 * commands for moving, playing and ending courseware and for mute and hands-up state, and takes
 * upload and generate events as bean objects. The view shows queue changes, volumes, playback
 * moves and upload outcomes. registerObservers and unregister bracket the observer lifetime, and
 * clearChatRoom leaves the room.
 */
package zalverio.com.course.contract;

import android.content.Context;

import com.netease.nim.demo.session.extension.ChatRoomQueueCmd;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;

import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.course.GetCoursesCourseIdResponse;
import zalverio.com.baseui.base.BasePresenter;
import zalverio.com.baseui.base.BaseView;
import zalverio.com.hbase.eventbusbean.CourseReUploadEvent;
import zalverio.com.hbase.eventbusbean.CourseStopEvent;
import zalverio.com.hbase.eventbusbean.CourseUploadEvent;
import zalverio.com.hbase.eventbusbean.ResumeCourseGenerate;
import zalverio.com.hbase.eventbusbean.ResumeUpdateCourse;

import java.util.Map;

public interface CourseLiveContract {

    interface View extends BaseView {
        void showUserMessagePopUp();

        void hideUserMessagePopUp();

        void allOnUserConnected(ChatRoomQueueCmd.User user);

        /**
         * The join and exit queue callbacks take an isAudience flag; connect and disconnect take
         * only the user.
         */
        void allOnUserJoinQueue(boolean isAudience, ChatRoomQueueCmd.User user);

        void allOnUserExitQueue(boolean isAudience, ChatRoomQueueCmd.User user);

        void allOnUserDisConnected(ChatRoomQueueCmd.User user);

        void audienceOnHandsUpChange(int state);

        void showVolumeChange(int user_id, float volume, boolean teacher);

        void onStartLiveCourseError(int errType);

        /**
         * time and duration are doubles, and extras is a String-keyed map passed through with the
         * event.
         */
        void onCourseVideoPlay(int coursewareId, double time, double duration, Map<String, Object> extras);

        void changeRoomState(int state);

        /**
         * lecturer_id and live_status are Integer and can hold null. Unboxing a null one throws.
         */
        void switchWholeLayoutByState(Integer lecturer_id, boolean is_lecture_terminal, BindBooks bind_books, Integer live_status, String courseTitle);

        void onUploadProgressStop(Integer courseId);

        void showCourseLiveEnd();

        /**
         * Overload of showCourseLiveEnd that also takes an extras map.
         */
        void showCourseLiveEnd(Map<String, Object> extras);

        void onCourseVideoPause(int coursewareId, double time, double duration, Map<String, Object> extras);

        /**
         * Unlike play and pause, move gets no duration, only coursewareId, time and extras.
         */
        void onCourseMove(int coursewareId, double time, Map<String, Object> extras);

        void showConfirmDialog(String message, String OK, android.view.View.OnClickListener listener);

        void showCourseTipsFirst();

        void onChangeMuteStateNext();

        void updateOnLineCount(String count);

        void onJoinChannelError();

        void inflateTopLayout(boolean mIs4v3Radio, GetCoursesCourseIdResponse infoBean);

        void inflateBottomLayout(GetCoursesCourseIdResponse infoBean);

        void hostOnPublishHandsUpNext();

        /**
         * Takes three click listeners of one type in a row, so passing them in the wrong order
         * still compiles.
         */
        void requestLivePermission(android.view.View.OnClickListener onClickListener, android.view.View.OnClickListener secondClick, android.view.View.OnClickListener thirdClick);

        void setInputAcitivtyBack();

        void initMessageFragment(ChatRoomInfo result, GetCoursesCourseIdResponse infoBean);

        /**
         * Reports whether the view is in its resumed state.
         */
        boolean isOnResume();

        void showUploadCmdFailed();

        void showUploadCmdSuccess();

        void showGenerateVideoError();

        /**
         * getContext and finish are declared here, so a presenter holding only this interface can
         * reach a Context and close the screen.
         */
        Context getContext();

        void finish();
    }


    interface Presenter extends BasePresenter {

        /**
         * courseId is a String here but an int in getCourseAwareInfo. live_status is an int.
         */
        void getCourseInfo(String courseId, int live_status, String section_id); //获取课程信息

        void getCourseAwareInfo(int courseId, String section_id, boolean isInProcess); //获取当期的正在播放的课程

        void audienceJoinQueue();       //上麦点击事件

        void uploadCmdLines();  //上传指令失败

        void audienceExitQueue();   //下麦点击事件

        void hostJoinChannel(); //主播上麦

        void hostOnPublishHandsUp(boolean isHandsUp); //还有回复直播，发送消息

        /**
         * currentVideoTime is an int, while playback callbacks report time as a double.
         */
        void hostOnPublishEndCourseLive(int currentVideoTime);    //编辑带学字段的和结束带学字段

        /**
         * courseware_id is an Integer, so it can be null.
         */
        void hostOnMoveCourseAware(Integer courseware_id); //主播移动课件

        void hostOnPublishMuteState(boolean isOpen);

        /**
         * Here time is a double, as onCourseVideoPlay reports it; the int before it is
         * operType.
         */
        void hostOnPlayCourseware(int coursewareId, int operType, double time);

        void onStart();

        void onStop();

        void audienceJoinChannel();

        /**
         * Each upload and generate handler takes a distinct bean type from the eventbusbean
         * package, so the argument type alone picks the handler.
         */
        void onUserCourseStopEvent(CourseStopEvent event); //停止上传课件

        /**
         * One method covers both adding and removing observers, chosen by the register flag.
         */
        void registerObservers(boolean register);   //注册监听器

        /**
         * Takes the current video time as an int on exit, like hostOnPublishEndCourseLive.
         */
        void unregister(final int videoTime);        //退出时注销监听器

        void clearChatRoom();   //退出房间

        void onUserCourseReUploadEvent(CourseReUploadEvent event); //重新上传课件

        void onUserCourseUploadEvent(CourseUploadEvent event);   //上传课件

        void onUserResumeUpdateCourseEvent(ResumeUpdateCourse event); //恢复更新课件事件

        void onUserResumeCourseGenerate(ResumeCourseGenerate event);  //恢复生成视频事件

        boolean isWifiNet();    //判断网络
    }
}
