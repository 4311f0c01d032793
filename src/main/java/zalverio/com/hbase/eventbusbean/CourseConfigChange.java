/*
 * Holds one config flag, which is false unless passed to the second constructor.
 */
package zalverio.com.hbase.eventbusbean;

public class CourseConfigChange {
	public CourseConfigChange() {
	}

	public boolean isConfig;

	public CourseConfigChange(boolean isConfig) {
		this.isConfig = isConfig;
	}
}
