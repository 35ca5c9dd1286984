/*
 * Feeds a ListView from a fixed list of DrawerItem rows, inflating a row view or reusing the one
 * passed in. Each row shows its item's icon and title and gets a highlight color when its url
 * matches the one last given to setSelectedUrl. findByUrl lets a caller map a url back to its
 * item.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynenia.view.R;

import java.util.List;

import model.DrawerItem;

/**
 * The navigation drawer's rows: an icon and a title each; the row of the screen shown is
 * highlighted.
 */
public class MenuAdapter extends BaseAdapter {
    private final Context context;
    private final List<DrawerItem> items;
    /**
     * Compared with each row's url in getView; while it is null no row is highlighted.
     */
    private String selectedUrl;

    public MenuAdapter(Context context, List<DrawerItem> items) {
        this.context = context;
        this.items = items;
    }

    public DrawerItem getMenuItem(int position) {
        return items.get(position);
    }

    /**
     * Linear scan returning the first item whose url equals url; a null url or no match gives
     * null.
     */
    public DrawerItem findByUrl(String url) {
        if (url == null) return null;
        for (DrawerItem item : items) {
            if (url.equals(item.getUrl())) return item;
        }
        return null;
    }

    /**
     * Only stores the url; a row shows the change the next time getView binds it.
     */
    public void setSelectedUrl(String url) {
        selectedUrl = url;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getMenuItem(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.drawer_item, parent, false);
        DrawerItem item = items.get(position);
        ((ImageView) row.findViewById(R.id.icon)).setImageResource(item.getIconRes());
        ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
        // A color is set on every bind, 0 (transparent) when unselected, because a reused row may
        // still carry the highlight from the position it showed before.
        row.setBackgroundColor(item.getUrl().equals(selectedUrl)
                ? context.getResources().getColor(R.color.drawer_selected) : 0);
        return row;
    }
}
