/*
 * Serializable and Parcelable book tile. The Parcel path writes the five fields in a fixed order
 * in writeToParcel and reads them back in the same order through CREATOR and the protected
 * constructor.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * isMoreData marks the local "more" tile that ends the list; it is not sent by the server.
 * Parcelable because the list is handed to AllRecommendedActivity in an Intent.
 */
public class RecommendedBook implements Serializable, Parcelable {
    public int isbn_id;
    public String book_name;
    public String book_img_thumb;
    public int is_audio;
    public boolean isMoreData;

    public static final Parcelable.Creator<RecommendedBook> CREATOR = new Parcelable.Creator<RecommendedBook>() {
        @Override
        public RecommendedBook createFromParcel(Parcel source) {
            return new RecommendedBook(source);
        }

        @Override
        public RecommendedBook[] newArray(int size) {
            return new RecommendedBook[size];
        }
    };

    /**
     * No-argument constructor, used when a tile is built in code, such as the local "more" tile.
     */
    public RecommendedBook() {
    }

    protected RecommendedBook(Parcel in) {
        // The reads must follow writeToParcel exactly: int, string, string, int, byte. A new field
        // must be added at the same place in both methods, or every later value is read wrongly.
        isbn_id = in.readInt();
        book_name = in.readString();
        book_img_thumb = in.readString();
        is_audio = in.readInt();
        // isMoreData is sent as a single byte, 1 for true and 0 for false, and any non-zero byte
        // is read back as true.
        isMoreData = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the object writes no file descriptors into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isbn_id);
        dest.writeString(book_name);
        dest.writeString(book_img_thumb);
        dest.writeInt(is_audio);
        dest.writeByte((byte) (isMoreData ? 1 : 0));
    }
}
