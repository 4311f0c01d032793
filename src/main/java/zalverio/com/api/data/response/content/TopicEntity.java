/*
 * Plain in-memory record that, unlike the response classes, is not Serializable.
 */
package zalverio.com.api.data.response.content;

/**
 * A #topic# typed into the diary text: mIndex is the index just after it, mLength its length.
 */
public class TopicEntity {
    public String mTopic;
    public int mIndex;
    public int mLength;
}
