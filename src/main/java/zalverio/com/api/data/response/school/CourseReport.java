/*
 * Holds a score, audio and video durations as Strings, and a list of Report entries, all public
 * with getters only.
 */
package zalverio.com.api.data.response.school;

import zalverio.com.api.data.response.account.Report;

import java.io.Serializable;
import java.util.List;

public class CourseReport implements Serializable {
    public int score;
    public String audio_duration;
    public String video_duration;
    /**
     * Stays null until assigned, and getReports returns this same list.
     */
    public List<Report> reports;

    public int getScore() {
        return score;
    }

    public String getAudio_duration() {
        return audio_duration;
    }

    public String getVideo_duration() {
        return video_duration;
    }

    public List<Report> getReports() {
        return reports;
    }
}
