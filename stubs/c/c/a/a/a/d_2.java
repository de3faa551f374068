/*
 * Stand-in for a list adapter library's multi-type adapter, here on android.widget.BaseAdapter for
 * a GridView: each item's view type picks the layout that e() registered, and a() binds it.
 */
package c.c.a.a.a;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class d_2<T extends TypedItem, K extends i> extends BaseAdapter {
    public Context E;
    private final List<T> data;
    private final SparseIntArray layouts = new SparseIntArray();

    public d_2(List<T> data) {
        this.data = data;
    }

    public void e(int viewType, int layoutRes) {
        layouts.put(viewType, layoutRes);
    }

    public abstract void a(K holder, T item);

    // Header views before the items: none.
    public int l() {
        return 0;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return layouts.size();
    }

    @Override
    public int getItemViewType(int position) {
        return layouts.indexOfKey(data.get(position).getItemType());
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        E = parent.getContext();
        int viewType = data.get(position).getItemType();
        View view = convertView != null ? convertView
                : LayoutInflater.from(E).inflate(layouts.get(viewType), parent, false);
        a((K) new i(view, viewType, position + l()), data.get(position));
        return view;
    }
}
