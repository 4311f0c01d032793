/*
 * Push contract. UtilsCollection keeps the registered instance in mPushInterface, and init returns
 * a PushInterface.
 */
package zalverio.com.utilscollection.inter;

/**
 * Push, plugged in by the app through UtilsCollection.initPush.
 */
public interface PushInterface {

    PushInterface init();

    /**
     * Clears the push alias and tags of the user who logs out.
     */
    void clearJPushUserData();
}
