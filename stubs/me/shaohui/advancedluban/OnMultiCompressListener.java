// Stands in for Advanced Luban's multi-file listener (me.shaohui.advancedluban, not served by Maven
// Central).
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

public interface OnMultiCompressListener {

    void onStart();

    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
