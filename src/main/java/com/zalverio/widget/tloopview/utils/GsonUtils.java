/*
 * Gson helpers that parse JSON from a Reader into a list or a map; getListFromAsset opens a
 * bundled asset and hands it to getList.
 */
package com.zalverio.widget.tloopview.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonUtils {

    public static <T> ArrayList<T> getListFromAsset(Context context, String assetName) {
        try {
            InputStream inputStream = context.getAssets().open(assetName);
            // An InputStreamReader created without a charset decodes with the platform default.
            Reader reader = new InputStreamReader(inputStream);
            return getList(reader);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, whose trace is printed first, so callers must check
        // for null.
        return null;
    }

    public static <V, E> HashMap<V, E> getMap(Reader assetReader) {

        Type type = new TypeToken<Map<V, E>>() {
        }.getType();
        return new Gson().fromJson(assetReader, type);
    }

    /**
     * @param <T> 集合的元素的类型
     */
    public static <T> ArrayList<T> getList(Reader assetReader) {

        Type type = new TypeToken<List<T>>() {
        }.getType();
        return new Gson().fromJson(assetReader, type);
    }
}
