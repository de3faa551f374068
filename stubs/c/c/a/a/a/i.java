/* Stand-in for a list adapter library's view holder: one item view, its view type and position. */
package c.c.a.a.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class i {
    private final View itemView;
    private final int viewType;
    private final int position;

    public i(View itemView, int viewType, int position) {
        this.itemView = itemView;
        this.viewType = viewType;
        this.position = position;
    }

    public View E() {
        return itemView;
    }

    public int h() {
        return viewType;
    }

    public int i() {
        return position;
    }

    // The item view itself, or its child with that id.
    public View e(int id) {
        return itemView.findViewById(id);
    }

    public i a(int id, CharSequence text) {
        ((TextView) e(id)).setText(text);
        return this;
    }

    public i c(int id, int backgroundRes) {
        e(id).setBackgroundResource(backgroundRes);
        return this;
    }

    public i d(int id, int imageRes) {
        ((ImageView) e(id)).setImageResource(imageRes);
        return this;
    }
}
