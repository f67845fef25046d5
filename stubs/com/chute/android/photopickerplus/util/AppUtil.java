/*
 * Stand-in for Chute PhotoPicker+'s AppUtil: the file a camera picture is taken into, and turning
 * picked picture paths into the app's media models (the app keeps Chute's media collection
 * classes in its own collections package).
 */
package com.chute.android.photopickerplus.util;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.norrovan.ma.yxy.qiater.collections.GCAccountMediaModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

public class AppUtil {

    private AppUtil() {
    }

    /**
     * A new file for one camera picture, named after the time it is taken, in the app's pictures
     * folder on external storage (its cache folder when there is no external storage). The folder
     * may not exist yet.
     */
    public static File getTempFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getCacheDir(), "pictures");
        }
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * One media model per picked picture, in the given order. As for a camera picture, its URL,
     * thumbnail URL and large URL are all the picture's file URI (a path that already is a
     * file:// or content:// URI is kept as it is); empty paths are skipped.
     */
    public static ArrayList<GCAccountMediaModel> getPhotoCollection(Collection<String> paths) {
        ArrayList<GCAccountMediaModel> models = new ArrayList<GCAccountMediaModel>();
        if (paths == null) {
            return models;
        }
        for (String path : paths) {
            if (path == null || path.length() == 0) {
                continue;
            }
            String uri;
            if (path.startsWith("file://") || path.startsWith("content://")) {
                uri = path;
            } else {
                uri = Uri.fromFile(new File(path)).toString();
            }
            GCAccountMediaModel model = new GCAccountMediaModel();
            model.setUrl(uri);
            model.setThumbUrl(uri);
            model.setLargeUrl(uri);
            models.add(model);
        }
        return models;
    }
}
