package media;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads a remote icon into an ImageView at a square size in dp. A null URL clears the view and
 * cancels a load still running for it (rows are recycled).
 */
public final class ImageLoader {
    private static Picasso picasso;

    private ImageLoader() {
    }

    private static synchronized Picasso picasso(ImageView view) {
        if (picasso == null) {
            picasso = new Picasso.Builder(view.getContext().getApplicationContext()).build();
        }
        return picasso;
    }

    public static void load(ImageView view, String url, Drawable placeholder, int sizeDp) {
        Picasso picasso = picasso(view);
        if (url == null) {
            picasso.cancelRequest(view);
            view.setImageDrawable(placeholder);
            return;
        }
        int size = Math.round(sizeDp * view.getResources().getDisplayMetrics().density);
        RequestCreator request = picasso.load(url).resize(size, size).centerInside();
        if (placeholder != null) {
            request = request.placeholder(placeholder);
        }
        request.into(view);
    }
}
