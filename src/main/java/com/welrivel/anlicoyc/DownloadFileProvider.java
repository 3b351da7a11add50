package com.welrivel.anlicoyc;

import android.support.v4.content.FileProvider;

/**
 * 独立的 FileProvider 子类，authority 为 包名 + ".DownloadFileProvider"，供 getUriForFile() 使用。
 */
public class DownloadFileProvider extends FileProvider {
}
