/* Stand-in for a screen-scaling library: sizes are given for a 1920x1080 design and scaled to the screen. */
package c.j.a.c;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class b_2 {
    public static int c(int px) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(px * Math.min(metrics.widthPixels / 1920f, metrics.heightPixels / 1080f));
    }

    // Scales the layout width and height once, whatever mode the two numbers choose in the library.
    public static void a(View view, int what, int mode) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null || Boolean.TRUE.equals(view.getTag()))
            return;
        if (params.width > 0)
            params.width = c(params.width);
        if (params.height > 0)
            params.height = c(params.height);
        view.setTag(Boolean.TRUE);
    }
}
