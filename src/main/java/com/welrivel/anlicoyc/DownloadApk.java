/*
 * A React Native module registered as "DownloadApk" lets JavaScript start an APK download through
 * the system DownloadManager. downloading() deletes whatever is already at the app's external
 * Download/downapp path, enqueues the URL to that path, and stores the returned id under
 * "welrivel_download_apk". DownLoadBroadcastReceiver reads that key to recognise the completion
 * and launch installation. Each call overwrites the key, so only the latest download triggers an
 * install.
 */
package com.welrivel.anlicoyc;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;

public class DownloadApk extends ReactContextBaseJavaModule {

    DownloadManager downManager;
    private ReactContext reactContext;
    Activity myActivity;

    public DownloadApk(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return "DownloadApk";
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Lets this module replace another native module registered under the same name.
        return true;
    }

    //JS调用此方法时传入两个参数，第一个是地址，第二个是通知栏显示的文字
    @ReactMethod
    public void downloading(String downUrl, String title) {
        // Needs a foreground Activity. With none, myActivity is null and the next line throws.
        myActivity = this.getCurrentActivity();  //获取当前Activity
        //创建下载任务,downUrl就是下载链接
        downManager = (DownloadManager) myActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(downUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //指定下载网络
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        //指定为可视，显示在通知栏，或者指定为隐藏DownloadManager.Request.VISIBILITY_HIDDEN
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //设置下载文件类型APK
        request.setMimeType("application/vnd.android.package-archive");
        //设置通知栏标题
        if (title == null || "".equals(title)) {
            // A null or empty title falls back to this default.
            title = "目标apk正在下载";
        }
        request.setTitle(title);
        // The same text fills both the notification title and the description.
        request.setDescription(title);

        //不允许漫游条件下
        request.setAllowedOverRoaming(false);
        //file 位置

        File file = myActivity.getExternalFilesDir("Download/downapp");
        // Clears the previous download so the new file lands at the exact path the receiver later
        // opens.
        if(file.exists()){
            file.delete();
        }
        // DIRECTORY_DOWNLOADS plus "downapp" resolves to the same Download/downapp location
        // queried above and in the receiver.
        request.setDestinationInExternalFilesDir(myActivity,
                Environment.DIRECTORY_DOWNLOADS,"downapp");
        //开始下载
        long downloadid = downManager.enqueue(request);
        // 自定义文件保存此id
        SharedPreferences sPreferences = myActivity.getSharedPreferences("welrivel_download", Context.MODE_PRIVATE);
        // commit writes synchronously, so the id is persisted before this method returns.
        sPreferences.edit().putLong("welrivel_download_apk", downloadid).commit();
    }

}
