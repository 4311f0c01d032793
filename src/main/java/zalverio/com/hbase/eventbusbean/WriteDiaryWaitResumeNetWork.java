/*
 * Carries a list of upload ids, a runningIsEmpty flag and a runningLoadId.
 */
package zalverio.com.hbase.eventbusbean;

import java.util.ArrayList;

public class WriteDiaryWaitResumeNetWork {

    public ArrayList<Integer> uploadIds;
    public boolean runningIsEmpty;
    public int runningLoadId;


    /**
     * Stores the caller's list reference without copying it, and leaves the flag false and
     * runningLoadId at 0 until assigned.
     */
    public WriteDiaryWaitResumeNetWork(ArrayList<Integer> list) {
        this.uploadIds = list;
    }
}
