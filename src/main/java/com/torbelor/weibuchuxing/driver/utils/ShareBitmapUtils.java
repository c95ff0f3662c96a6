/*
 * One shared instance supplies new image files in app-specific external storage, creating the
 * folder when it is missing.
 */
package com.torbelor.weibuchuxing.driver.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class ShareBitmapUtils {
    private static final ShareBitmapUtils instance = new ShareBitmapUtils();

    public static ShareBitmapUtils getInstance() {
        return instance;
    }

    //在应用的外部图片目录中新建一个不重名的jpg文件，供相机写入
    public File saveFileName(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try {
            // createTempFile puts random digits between IMG_ and .jpg, so each call gets a file
            // that did not exist before. An IOException is rethrown as an unchecked
            // IllegalStateException.
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
