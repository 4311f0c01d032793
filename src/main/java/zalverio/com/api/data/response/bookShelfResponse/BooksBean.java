/*
 * Each set member is read in three steps. Gson first builds a plain Book from the JSON, then every
 * public field of that Book is copied into a new BooksBean, and finally isbn_id and buy_url are
 * read straight from the JSON object as strings.
 */
package zalverio.com.api.data.response.bookShelfResponse;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * One book of a set (Book.books) or of a course. isbn_id is a String here and hides Book's
 * Integer isbn_id; Gson binds each JSON name once per class, so it reads this class through
 * Reader, which fills both.
 */
@JsonAdapter(BooksBean.Reader.class)
public class BooksBean extends Book {
    public String isbn_id;
    public String buy_url;

    static final class Reader implements JsonDeserializer<BooksBean> {
        @Override
        public BooksBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // The JSON is deserialized as Book.class, not BooksBean. Asking for BooksBean would
            // select this same adapter again and recurse without end.
            Book book = context.deserialize(json, Book.class);
            BooksBean bean = new BooksBean();
            try {
                // getFields returns only public fields, including inherited ones. Book's own
                // isbn_id, the Integer one, is among them and gets filled, while the String
                // isbn_id of this class is set further down.
                for (Field field : Book.class.getFields()) {
                    field.set(bean, field.get(book));
                }
            } catch (IllegalAccessException e) {
                throw new JsonParseException(e);
            }
            JsonObject object = json.getAsJsonObject();
            bean.isbn_id = string(object, "isbn_id");
            bean.buy_url = string(object, "buy_url");
            return bean;
        }

        private static String string(JsonObject object, String name) {
            JsonElement value = object.get(name);
            // A missing key or a JSON null gives null. A number such as 123 becomes "123" through
            // getAsString, and a JSON object in that place throws.
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }
    }
}
