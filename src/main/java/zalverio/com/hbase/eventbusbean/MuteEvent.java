/*
 * Carries one final mute flag, which is fixed once constructed.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 静音状态的变化
 */
public class MuteEvent {
	public final boolean mute;

	public MuteEvent(boolean mute) {
		this.mute = mute;
	}
}
