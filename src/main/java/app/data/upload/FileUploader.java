/*
 * Reads a whole file into memory, Base64-encodes it without line breaks and posts it under its
 * base name, blocking until the URL comes back. A read failure returns null.
 */
package app.data.upload;

import android.util.Base64;

import com.renvenia.model.entity.FileInfo;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.main.data.api.ApiClient;

public class FileUploader {

    /** Blocking: uploads the file and answers its URL, or null. */
    public static String upload(FileInfo info) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(info.getFile())) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // This keeps the text after the last '/': "/sdcard/a/pic.jpg" gives "pic.jpg". A path
            // with no '/' is kept whole.
            String name = info.getFile().substring(info.getFile().lastIndexOf('/') + 1);
            String content = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            return ApiClient.postSync("upload/upload", ApiClient.params("name", name, "file", content), String.class);
        } catch (IOException e) {
            return null;
        }
    }
}
