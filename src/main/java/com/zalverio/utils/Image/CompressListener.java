/*
 * Callback for an image compression job: success delivers a list of strings and a list of files,
 * and failure delivers a message.
 */
package com.zalverio.utils.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface CompressListener {

    void onCompressSuccess(ArrayList<String> list, List<File> mFlies);

    void onCompressFailed(String outMessage);
}
