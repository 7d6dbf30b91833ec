/*
 * Builds the app's storage folder paths as constants when the class loads. The root is a
 * XiaoGenBan folder on external storage when it is mounted, and otherwise a folder under the app's
 * data directory. Every path ends with a slash, so a file name can be appended directly.
 */
package com.calmetia.heshikeji.xiaogenban.storage;

import android.os.Environment;

import com.dorravik.libs.utils.StorageUtils;

public class StoragePaths {
	
    public static final String rootDir = buildRootDir();
    public static final String saveImageDir = buildRootDir() + "saveImage/";
    public static final String saveFileDir = buildRootDir() + "saveFile/";
    public static final String saveLogDir = buildRootDir() + "saveLog/";

    // 录音文件存储地址
    public static final String saveRecordFileDir = buildRootDir() + "saveRecordFile/";

    // 存放从公众号聊天记录生成的录音文件的地址
    public static final String saveWechatRecordFileDir = buildRootDir() + "saveWechatRecordFile/";

    /**
     * 发送邮箱缓存地址
     */
    public static final String saveMailSendCacheDir = buildRootDir() + "saveMailSendCache/";
	
	// 构建根文件夹路径
    private static String buildRootDir() {
        // Each constant calls this again, so the mount state is checked once per constant while
        // the class initializes.
        String rootDir = null;
        if (StorageUtils.isExternalStorageMounted()) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XiaoGenBan/";
        } else {
            rootDir = "/data/data/com.calmetia.heshikeji.xiaogenban/XiaoGenBan/";
        }

        return rootDir;
    }
}
