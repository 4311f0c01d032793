package zalverio.com.school.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Message;
import android.widget.VideoView;

import com.asdf.app_school.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;

import zalverio.com.api.data.response.school.Exercise;
import zalverio.com.utilscollection.UtilsCollection;

/**
 * Dialogue exercise: its dialogues' clips play one after another, each to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseDialogueActivityTest {

    @Test
    public void theFirstClipPlaysToItsEndThenTheSecondDialogueOpens() {
        UtilsCollection.core = RuntimeEnvironment.getApplication();
        Exercise exercise = new Exercise();
        exercise.practice_name = "Watch with the bear";
        exercise.dialogues = new ArrayList<>();
        for (String clip : new String[]{"http://127.0.0.1/one.mp4", "http://127.0.0.1/two.mp4"}) {
            Exercise.Dialogues dialogue = new Exercise.Dialogues();
            dialogue.f30 = clip;
            exercise.dialogues.add(dialogue);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseDialogueActivity.class);
        intent.putExtra("it_exercise_item", exercise);
        ExerciseDialogueActivity activity = Robolectric.buildActivity(ExerciseDialogueActivity.class, intent).setup().get();
        ShadowVideoView video = Shadows.shadowOf((VideoView) activity.findViewById(R.id.vv_act_exercise_dialogue));

        // The first 8 s clip's last second goes by (the player's position comes every 30 ms), then it ends.
        activity.handleMessage(Message.obtain(null, 0, 7100, 8000));
        activity.handleMessage(Message.obtain(null, 0, 7130, 8000));
        video.getOnCompletionListener().onCompletion(null);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertEquals("http://127.0.0.1/two.mp4", video.getVideoPath());
    }
}
