/*
 * Parses a JSON asset into an object with Gson and turns every failure into null.
 */
package zalverio.com.utilscollection.io;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import zalverio.com.utilscollection.UtilsCollection;

/**
 * Reads JSON files shipped in the app's assets.
 */
public class AssetsUtils {

    private AssetsUtils() {
    }

    /**
     * The asset parsed as clazz, or null when the asset is missing or no valid JSON.
     */
    public static <T> T getBean(String assetName, Class<T> clazz) {
        Reader reader = null;
        try {
            // Needs UtilsCollection.core to be set. A missing asset throws here and lands in the
            // catch below.
            reader = new InputStreamReader(UtilsCollection.core.getAssets().open(assetName), "UTF-8");
            return new Gson().fromJson(reader, clazz);
        } catch (Exception e) {
            return null;
        } finally {
            // The finally closes the reader on every path, including the returns inside try and
            // catch.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
