/*
 * Copies a screenshot file into the public Pictures directory under a millisecond-timestamp name,
 * registers that copy as an image in the MediaStore, deletes the copy, and reports Success or
 * Failure to the Unity object named Screenshot through its SaveComplete method. The byte copy is a
 * separate helper that the save routine calls before inserting.
 */
package com.solmera.sdk;

import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AlbumUtility {

    private static final String PIC_EXT = ".jpg";
    public static void saveImageToAlbum(String screenCap) {
        try{
            File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String folderPath = folder.getAbsolutePath();
            String lastImageName = String.valueOf(System.currentTimeMillis());
            if (!folder.exists()) {//若不存在，创建目录
                folder.mkdirs();
            }

            String filename = folderPath + "/" + lastImageName + PIC_EXT;
            Log.d("[AlbumUtility]", screenCap);
            Log.d("[AlbumUtility]", filename);
            Copy(screenCap, filename);
            // insertImage makes its own media entry from the file, so the temporary copy at
            // filename is deleted right after; the returned url is only logged.
            String url = MediaStore.Images.Media.insertImage(UnityPlayer.currentActivity.getContentResolver(), filename, lastImageName, "Description");
            Log.d("[AlbumUtility]", "InsertImage:" + url);
            File file = new File(filename);
            file.delete();
            //save成功
            UnityPlayer.UnitySendMessage("Screenshot", "SaveComplete", "Success");
        } catch (Exception e){
            Log.d("[AlbumUtility]", e.toString());
            //save失败
            UnityPlayer.UnitySendMessage("Screenshot", "SaveComplete", "Failure");
        }
    }

    static void Copy(String oldPath, String newPath) throws IOException {
        int byteread = 0;
        try (FileInputStream inStream = new FileInputStream(oldPath);
             FileOutputStream fs = new FileOutputStream(newPath)) {
            byte[] buffer = new byte[1024];
            // Loops until read returns 0 or -1; try-with-resources closes both streams even when a
            // read or write throws, and the IOException then reaches saveImageToAlbum's catch.
            while ( (byteread = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, byteread);
            }
        }
    }
}
