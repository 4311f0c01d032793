/*
 * Carries a single int score, supplied by its only constructor.
 */
package zalverio.com.hbase.eventbusbean;

/**
 * 完成习题Event
 */
public class FinishExerciseEvent {
	public int score;

	public FinishExerciseEvent(int score) {
		this.score = score;
	}
}
