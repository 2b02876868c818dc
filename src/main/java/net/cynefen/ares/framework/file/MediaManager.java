/*
 * Opens PictureSelector's image gallery for an activity and gives it a small image engine that
 * shows each picture by decoding its file straight into the ImageView. The selection is delivered
 * to the activity, not returned from selectMedia.
 */
package net.cynefen.ares.framework.file;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * Picks pictures from the device's gallery (PictureSelector); the result comes back to the activity
 * with request code 188.
 */
public class MediaManager {

    private static MediaManager instance;

    /**
     * Lazily made singleton; it holds no state, so the lock only guards creating it.
     */
    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /** Opens the gallery for up to count pictures. */
    public void selectMedia(Activity activity, int count) {
        // The camera entry is switched off, so only pictures already on the device can be picked;
        // count caps how many.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(count)
                .isCamera(false)
                .imageEngine(new BitmapImageEngine())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** Shows the gallery's pictures by decoding the files. */
    private static class BitmapImageEngine implements ImageEngine {
        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            // Every other load variant forwards here, so this one method decides how grid, folder
            // and preview images are shown; the file is decoded at full size on each call.
            imageView.setImageBitmap(BitmapFactory.decodeFile(url));
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            loadImage(context, url, imageView);
        }
    }
}
