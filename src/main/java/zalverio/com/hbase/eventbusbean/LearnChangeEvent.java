/*
 * Wraps one int position, given to its only constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 学习页面切换Fragment的事件
 */
public class LearnChangeEvent {
	public int mPositon;

	public LearnChangeEvent(int positon) {
		mPositon = positon;
	}
}
