package app.core.common.file;

import android.content.Context;
import android.os.Environment;

import com.renvenia.unit.BaseAppApplication;

import java.io.File;

/**
 * Where the app saves its files.
 */
public class FileUtils {

    /**
     * The app's pictures folder on external storage, or its private files folder without one.
     */
    public static String getSaveDir() {
        Context context = BaseAppApplication.getInstance();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }
}
