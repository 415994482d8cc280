/*
 * Fills the exit screen's grid from the shared list SYLAZA_Java_Grid_Utils.packArr2. The list is
 * read again on every count, item and view call, so the grid shows whatever it holds at that
 * moment. Each entry is split at its first underscore: the part after it fills tvappname, and a
 * tap opens the store page for the part before it.
 */
package sylaza.face.ageapp.appicon;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import sylaza.face.ageapp.R;

/**
 * Cells of the promoted apps on the exit screen, over SYLAZA_Java_Grid_Utils.packArr2. Each entry
 * is package_name; a tap opens the package's store page.
 */
public class SYLAZA_SimpleAdapter2 extends BaseAdapter {

    private final Activity activity;

    public SYLAZA_SimpleAdapter2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return SYLAZA_Java_Grid_Utils.packArr2.size();
    }

    @Override
    public Object getItem(int position) {
        return SYLAZA_Java_Grid_Utils.packArr2.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused, and only a missing one is inflated, with attachToRoot false
        // so that the grid adds it itself.
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.sylaza_app_item, parent, false);
        String entry = SYLAZA_Java_Grid_Utils.packArr2.get(position);
        // For example, "com.other.app_Other App" gives the package com.other.app and the label
        // "Other App". An entry with no underscore uses the whole string for both, because indexOf
        // returns -1 and substring(0) keeps everything.
        final String packageName = entry.split("_")[0];
        ((TextView) cell.findViewById(R.id.tvappname)).setText(entry.substring(entry.indexOf('_') + 1));
        // The listener is set again on every bind, so a recycled cell opens the package of its
        // current position and not the one it showed before.
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + packageName)));
            }
        });
        return cell;
    }
}
