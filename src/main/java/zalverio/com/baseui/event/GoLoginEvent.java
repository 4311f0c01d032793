package zalverio.com.baseui.event;

/**
 * 强制调登录界面事件
 */

public class GoLoginEvent {

}
