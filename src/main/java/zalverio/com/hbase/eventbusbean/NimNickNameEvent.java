/*
 * Wraps one nickname string, which is null when built without arguments.
 */
package zalverio.com.hbase.eventbusbean;

public class NimNickNameEvent {
	public String nickName;

	public NimNickNameEvent() {
	}

	public NimNickNameEvent(String nickName) {
		this.nickName = nickName;
	}
}
