/*
 * A single callback. UtilsCollection keeps one instance in sGlobalInterceptExceptionListener, and
 * each registration replaces the previous one.
 */
package zalverio.com.utilscollection.inter;

/**
 * Told by the request layer when a failure needs an app-wide reaction (for example the login
 * expired); mToastFlag says which one.
 */
public interface GlobalInterceptExceptionListener {

    void InterceptRequestException(int mToastFlag);
}
