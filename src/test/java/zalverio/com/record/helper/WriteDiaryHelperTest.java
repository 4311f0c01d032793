/*
 * Exercises the static rules of WriteDiaryHelper without any screen. These are topic scanning and
 * stripping, the submit and counter rules on plain EditText and TextView views, and the mapping
 * between an upload parameter and the Content entry the diary list shows while uploading. The
 * LitePal-stored draft is checked too. The first test needs only Robolectric views. The mapping
 * test sets the application up first, and the draft test initialises LitePal before any save.
 */
package zalverio.com.record.helper;

import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zalverio.com.api.data.param.content.UploadDiaryParam;
import zalverio.com.api.data.response.content.BindBooks;
import zalverio.com.api.data.response.content.TopicEntity;
import zalverio.com.api.data.response.global.Content;
import zalverio.com.api.data.response.school.TopicBean;
import zalverio.com.download.bean.DraftBoxDiaryBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the diary editor rests on: topics, the length limits, the uploading entries of the
 * diary list, and the per-user draft.
 */
@RunWith(RobolectricTestRunner.class)
public class WriteDiaryHelperTest {

    @Test
    public void topicsAndLengthRulesDecideSubmit() {
        ArrayList<TopicEntity> topics = new ArrayList<>();
        // findTopicIndex appends to the list it is given. Each topic runs from one # to the next,
        // so #读书# and #小熊# are found and the text between them is not.
        WriteDiaryHelper.findTopicIndex(topics, "#读书#今天读了#小熊#");
        assertEquals(2, topics.size());
        assertEquals("#读书#", topics.get(0).mTopic);
        // mIndex is the offset just past the topic. #读书# takes positions 0 to 3, giving 4, and
        // #小熊# takes 8 to 11, giving 12. mLength is the topic's four characters.
        assertEquals(4, topics.get(0).mIndex);
        assertEquals(4, topics.get(0).mLength);
        assertEquals(12, topics.get(1).mIndex);

        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        TextView counter = new TextView(RuntimeEnvironment.getApplication());
        // Topics do not count towards the ten characters needed.
        editText.setText("#读书#一二三四五六七八九");
        // The four topic characters are left out, which leaves nine, one under the ten needed.
        assertFalse(WriteDiaryHelper.isEnabledSubmit(editText));
        WriteDiaryHelper.setLimitTextColor(null, counter, editText.getText().toString(), 512, 10);
        // The counter, unlike the submit rule, counts every character, topics included: 4 + 9 = 13
        // of the 512 allowed. Red marks the text as still too short for the minimum of 10.
        assertEquals("13/512", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        editText.setText("#读书#一二三四五六七八九十");
        // One more character brings the non-topic count to ten. That enables submit and turns the
        // counter gray.
        assertTrue(WriteDiaryHelper.isEnabledSubmit(editText));
        WriteDiaryHelper.setLimitTextColor(null, counter, editText.getText().toString(), 512, 10);
        assertEquals(Color.GRAY, counter.getCurrentTextColor());

        // The topic handed in (its bare name, as a topic's diary list passes it) is written in
        // front and carries its type.
        EditText prefilled = new EditText(RuntimeEnvironment.getApplication());
        TopicEntity entity = new TopicEntity();
        entity.mTopic = "春天";
        // Given a bare topic name, the helper wraps it in # marks and writes it into the empty
        // field.
        WriteDiaryHelper.topicLinkSpanEditTextViews(null, prefilled, new ArrayList<>(Arrays.asList(entity)), "#576b95", "#000000");
        assertEquals("#春天#", prefilled.getText().toString());
        ArrayList<TopicBean> beans = new ArrayList<>();
        String text = "#春天#花开了#读书#";
        // getTopic returns the text with its topics removed and fills beans with each topic's bare
        // name. The topic matching the last argument takes the type and type id passed in, here 2
        // and 7 as strings. The other topic keeps a null type.
        assertEquals("花开了", WriteDiaryHelper.getTopic(text, 2, 7, text, beans, "春天"));
        assertEquals(2, beans.size());
        assertEquals("春天", beans.get(0).content);
        assertEquals("2", beans.get(0).type);
        assertEquals("7", beans.get(0).type_id);
        assertNull(beans.get(1).type);
        // 65000 ms is 65 s, written as one minute and five seconds in two-digit fields.
        assertEquals("01:05", WriteDiaryHelper.getAudioDuration(65000));
    }

    @Test
    public void uploadingDiaryMapsToListEntryAndBack() {
        // As the application sets it at start: the signed-in user is read from its cache.
        zalverio.com.utilscollection.UtilsCollection.core = RuntimeEnvironment.getApplication();
        zalverio.com.hbase.BaseApplication.init(RuntimeEnvironment.getApplication());
        BindBooks book = new BindBooks();
        book.isbn_id = 12;
        book.book_name = "The Little Bear";
        UploadDiaryParam param = new UploadDiaryParam(1, 3, 1, "#读书#今天", 12, 1, null, null, null,
                null, null, "", book, new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        param.upload_id = 5;
        param.mission_id = 9;
        // The mapping carries the upload id, the image paths in their order and the mission id
        // into the list entry.
        Content content = WriteDiaryHelper.uploadParamMapToContent(1, param);
        assertEquals(5, content.upload_id);
        assertEquals(2, content.images.size());
        assertEquals("/sdcard/b.jpg", content.images.get(1).url);
        assertEquals(9, (int) content.mission.mission_id);
        // For an entry it produced, the helper returns the very param it mapped. assertSame would
        // fail on an equal but distinct object.
        assertSame(param, WriteDiaryHelper.contentMapToParam(content));

        List<Content> list = new ArrayList<>();
        list.add(new Content());
        list.add(content);
        // The index is the list position of the entry with that upload id. The blank first entry
        // is passed over and 5 is found at 1. An id no entry has gives -1.
        assertEquals(1, WriteDiaryHelper.getUploadingIndex(5, list));
        assertEquals(-1, WriteDiaryHelper.getUploadingIndex(6, list));

        // An entry the helper has not seen (e.g. after a restart) is rebuilt from its fields.
        Content restored = new Content();
        restored.upload_id = 77;
        restored.content_type = 1;
        restored.content = "hello";
        restored.user_id = "1";
        restored.binded_book = book;
        restored.images = content.images;
        // The rebuilt param takes the isbn from the bound book and the image paths from the
        // entries' urls in order. It turns the string user id "1" into the int 1.
        UploadDiaryParam rebuilt = WriteDiaryHelper.contentMapToParam(restored);
        assertEquals(77, rebuilt.upload_id);
        assertEquals(12, rebuilt.isbn_id);
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), rebuilt.image_ids);
        assertEquals(1, rebuilt.user_id);
    }

    @Test
    public void draftIsKeptPerUserWithItsPictures() {
        // LitePal must be initialised against the test application before any save or query.
        LitePal.initialize(RuntimeEnvironment.getApplication());
        DraftBoxDiaryBean draft = new DraftBoxDiaryBean();
        draft.setUser_id(1);
        draft.setView_type(1);
        draft.setContent("first");
        draft.setImg_url(new ArrayList<>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg")));
        draft.setBook_name("The Little Bear");
        // Saved with view type 1, two pictures and a book name. The next write must keep whatever
        // it does not set.
        draft.save();

        // A second save of the same user's draft updates it; unset fields keep their value and
        // the empty book name clears the book.
        DraftBoxDiaryBean again = new DraftBoxDiaryBean();
        again.setUser_id(1);
        again.setContent("second");
        again.setBook_name("");
        // updateAll writes only the fields set on again, to every row of user 1. It inserts
        // nothing, so one row remains.
        again.updateAll("user_id = ?", "1");

        List<DraftBoxDiaryBean> found = DataSupport.where("user_id = ?", "1").find(DraftBoxDiaryBean.class);
        assertEquals(1, found.size());
        assertEquals("second", found.get(0).getContent());
        assertEquals(1, found.get(0).getView_type());
        // The empty book name is written through as "", unlike an unset field, which keeps its
        // value.
        assertEquals("", found.get(0).getBook_name());
        assertEquals(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"), found.get(0).getImg_url());
        // User 2 has no draft, so drafts are kept apart by user id.
        assertTrue(DataSupport.where("user_id = ?", "2").find(DraftBoxDiaryBean.class).isEmpty());
    }
}
