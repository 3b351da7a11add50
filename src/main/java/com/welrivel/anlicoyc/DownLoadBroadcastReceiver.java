/*
 * Reacts to download-completion broadcasts by comparing the finished download's id with the id
 * DownloadApk saved in the "welrivel_download" preferences. When they match, it opens the package
 * installer on the APK at the app's external Download/downapp path. On API 24 and up that file is
 * shared through the DownloadFileProvider content URI with read permission; older versions use a
 * plain file URI. If the download manager has no file for the id, a failure toast is shown and the
 * entry is removed.
 */
package com.welrivel.anlicoyc;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

public class DownLoadBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // -1 when the broadcast carries no id. Stored ids default to 0 below, so an id-less
        // broadcast never matches.
        long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // 在自定义文件中取出downloadid
        SharedPreferences sPreferences = context.getSharedPreferences("welrivel_download", Context.MODE_PRIVATE);
        long downloadid = sPreferences.getLong("welrivel_download_apk",0);
        if (completedId == downloadid) {
            DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri downloadFileUri = dManager.getUriForDownloadedFile(completedId);
            if (downloadFileUri != null) {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                File file = context.getExternalFilesDir("Download/downapp");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority must equal DownloadFileProvider's package name plus
                    // ".DownloadFileProvider", or getUriForFile fails. The download manager URI is
                    // replaced here.
                    downloadFileUri = FileProvider.getUriForFile(context, context.getPackageName() + ".DownloadFileProvider", file);
                    installIntent.setDataAndType(downloadFileUri, "application/vnd.android.package-archive");
                } else {
                    installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }

                // Starting an activity from a receiver's non-Activity context requires a new task.
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                context.startActivity(installIntent);
            } else {
                Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                // Drops the failed entry so it is not left in the download manager.
                dManager.remove(completedId);
            }
        }
    }

}
