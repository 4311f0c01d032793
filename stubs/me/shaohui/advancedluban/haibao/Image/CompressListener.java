// Stands in for the app maker's helper added inside Advanced Luban (me.shaohui.advancedluban.haibao,
// not in any registry): result of CompressWithLuBan, compressed paths and files in input order.
package me.shaohui.advancedluban.haibao.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface CompressListener {

    void onCompressSuccess(ArrayList<String> paths, List<File> files);

    void onCompressFailed(String msg);
}
