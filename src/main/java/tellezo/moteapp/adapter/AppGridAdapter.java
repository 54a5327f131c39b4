/*
 * Feeds a GridView from a list of RolModel rows, one TextView cell per row showing its app name;
 * the list is kept as passed, not copied.
 */
package tellezo.moteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tellezo.moteapp.Conlist.RolModel;
import tellezo.moteapp.R;

/**
 * One grid cell per app, showing its name.
 */
public class AppGridAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<RolModel> apps;

    public AppGridAdapter(Context context, ArrayList<RolModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id no longer names the same app once the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one, else inflates app_cell, whose root must
        // be a TextView or the cast fails.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.app_cell, parent, false));
        cell.setText(apps.get(position).getAppName());
        return cell;
    }
}
