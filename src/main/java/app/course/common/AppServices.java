package app.course.common;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.renvenia.imagepicker.view.CropImageView;

/**
 * The app's shared services: the image loader (Glide) and the settings the image picker reads.
 */
public class AppServices {

    private static AppServices instance;

    public ImageLoader imageLoader = new ImageLoader();

    public boolean multiMode = true;
    public boolean crop;
    public CropImageView.Style style = CropImageView.Style.RECTANGLE;
    public int focusWidth;
    public int focusHeight;
    public int outPutX;
    public int outPutY;

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setMultiMode(boolean multiMode) {
        this.multiMode = multiMode;
    }

    public void setCrop(boolean crop) {
        this.crop = crop;
    }

    public void setStyle(CropImageView.Style style) {
        this.style = style;
    }

    public void setFocusWidth(int focusWidth) {
        this.focusWidth = focusWidth;
    }

    public void setFocusHeight(int focusHeight) {
        this.focusHeight = focusHeight;
    }

    public void setOutPutX(int outPutX) {
        this.outPutX = outPutX;
    }

    public void setOutPutY(int outPutY) {
        this.outPutY = outPutY;
    }

    public static class ImageLoader {

        public void displayImage(Context context, String url, ImageView imageView) {
            displayImage(context, url, imageView, 0, 0);
        }

        /**
         * placeholder and error are drawable ids; 0 means none. They are handed to Glide as
         * drawables: Glide's own loading of drawable ids needs AppCompat, which the app doesn't use.
         */
        public void displayImage(Context context, String url, ImageView imageView, int placeholder, int error) {
            RequestOptions options = new RequestOptions();
            if (placeholder != 0) {
                options = options.placeholder(context.getDrawable(placeholder));
            }
            if (error != 0) {
                options = options.error(context.getDrawable(error));
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }

        /**
         * A round image; a border wider than 0 px is drawn around it in the given colour.
         */
        public void displayCircleImage(Context context, String url, ImageView imageView, int borderPx, int color) {
            if (borderPx > 0) {
                GradientDrawable ring = new GradientDrawable();
                ring.setShape(GradientDrawable.OVAL);
                ring.setColor(color);
                imageView.setBackground(ring);
                imageView.setPadding(borderPx, borderPx, borderPx, borderPx);
            }
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
        }
    }
}
