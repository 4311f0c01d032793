/*
 * Carries a team id string, which is null if the no-arg constructor is used.
 */
package zalverio.com.hbase.eventbusbean;

public class DeleteGroupEvent {
    public String team_id;

    public DeleteGroupEvent() {
    }

    public DeleteGroupEvent(String team_id) {
        this.team_id = team_id;
    }
}
