/* Stand-in for NetEase NIM UIKit: PickImageAction (called members only). */
package com.netease.nim.uikit.session.actions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Action that picks images and hands each file to onPicked. */
public abstract class PickImageAction extends BaseAction {
    protected PickImageAction(int iconResId, int titleId, boolean multiSelect) {
        super(iconResId, titleId);
        this.multiSelect = multiSelect;
    }

    protected static final int PICK_IMAGE_REQUEST = 1;

    protected boolean multiSelect;
    protected boolean crop = false;

    @Override
    public void onClick() {
        showSelector(getTitleId(), makeRequestCode(PICK_IMAGE_REQUEST), multiSelect, tempFile());
    }

    /** Subclasses send the picked file. */
    protected abstract void onPicked(File file);

    /**
     * This stub ignores titleId and goes straight to PickImageActivity, unlike NIM UIKit, which
     * first shows a dialog with that title to choose camera or album.
     */
    public void showSelector(int titleId, int requestCode, boolean multiSelect, String outputPath) {
        PickImageActivity.start(getActivity(), requestCode, 1, outputPath, multiSelect, 9, true, false, 0, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<Uri> uris = new ArrayList<>();
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                uris.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (uri != null && uri.getPath() != null) {
                onPicked(new File(uri.getPath()));
            }
        }
    }

    private String tempFile() {
        File dir = getActivity().getExternalCacheDir() != null ? getActivity().getExternalCacheDir() : getActivity().getCacheDir();
        return new File(dir, System.currentTimeMillis() + ".jpg").getPath();
    }
}
