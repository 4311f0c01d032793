/*
 * Declares seven player callbacks: one passes a float time and a slip flag, and the other six each
 * pass a boolean named played.
 */
package zalverio.com.resource.lebo;

public interface HpplayAPICallBack {
    void playProgressCallBack(float mTime, boolean mIsSlip);

    void playExitCallBack(boolean played);

    void playstartCallBack(boolean played);

    void playClickCallBack(boolean played);

    void playContinueAsSDKExitCallBack(boolean played);

    void playPlayingCallBack(boolean played);

    void playPauseCallBack(boolean played);
}
