package images;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import kotlin.jvm.internal.Intrinsics;

/**
 * Loads remote images into image views.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Loads url into imageView, or clears it when url is null so that an empty view takes no room.
     * The last argument is the mask of arguments left at their defaults, as the callers pass it:
     * bit 4 leaves the view's own scale type.
     */
    public static void loadImage(ImageView imageView, String url, ImageView.ScaleType scaleType, int defaults) {
        Intrinsics.checkNotNullParameter(imageView, "imageView");
        Picasso picasso = Picasso.get();
        if (url == null) {
            picasso.cancelRequest(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        if ((defaults & 4) == 0 && scaleType != null) {
            imageView.setScaleType(scaleType);
        }
        RequestCreator request = picasso.load(url);
        request.into(imageView);
    }
}
