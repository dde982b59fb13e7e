/*
 * Checks that AlbumUtility.saveImageToAlbum inserts an image through MediaStore rather than
 * writing into the public Pictures folder, and that it tells Unity the result as
 * Screenshot.SaveComplete(Success) or Screenshot.SaveComplete(Failure).
 */
package com.solmera.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.solmera.GameTest;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class AlbumUtilityTest extends GameTest {

    @Test
    public void screenshotIsSavedToTheAlbum() throws Exception {
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A real 4 by 4 PNG is written to the cache folder so there is a file that can be read
            // and decoded.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AlbumUtility.saveImageToAlbum(shot.getPath());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        // The third message under "[AlbumUtility]" must carry the content URI that the insert
        // returned.
        assertTrue(logs("[AlbumUtility]").get(2).startsWith("InsertImage:content://media/external/images/media/"));
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(0, pictures.length);
        assertEquals(List.of("Screenshot.SaveComplete(Success)"), logs("Unity"));
    }

    @Test
    public void aMissingImageFails() {
        // A path that does not exist must report Failure and insert nothing.
        AlbumUtility.saveImageToAlbum("/no/such/shot.png");
        assertEquals(List.of("Screenshot.SaveComplete(Failure)"), logs("Unity"));
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
