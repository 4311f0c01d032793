/*
 * Listens for package-replaced broadcasts and shows a toast for each one; when the replaced
 * package is com.zalverio, it empties the app's cache directory.
 */
package com.zalverio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import java.io.File;

public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
            Toast.makeText(context, "有应用被替换", Toast.LENGTH_LONG).show();
            // the data URI has the form "package:<name>"
            String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
            if("com.zalverio".equals(packageName)) {
                // Only top-level entries are deleted. File.delete fails on a directory that still
                // holds files, so such folders stay.
                File[] files = context.getCacheDir().listFiles();
                if (files != null) {
                    for(File f : files) {
                        f.delete();
                    }
                }
            }
        }
    }
}
