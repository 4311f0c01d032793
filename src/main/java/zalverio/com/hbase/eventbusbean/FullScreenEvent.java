/*
 * Carries one full-screen flag, set by its only constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 图文视觉播放界面播放的全屏的点击事件
 */
public class FullScreenEvent {

	public boolean isFullScreen;

	public FullScreenEvent(boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}
}
