/*
 * Binds a list of Soft offers to rows inflated from the layout id given by the caller; that layout
 * must hold iv_icon, tv_name, tv_desc, tv_point and tv_unit. The list is kept by reference, not
 * copied, so the caller changes it and then calls notifyDataSetChanged. Icons load through
 * KJBitmap, with no_pic shown until one is available.
 */
package com.aldalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldalor.MApplication;
import com.aldalor.R;
import com.aldalor.entity.Soft;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * The offer list: one row an offer with its icon, name, description and points.
 */
public class SoftAdapter extends BaseAdapter {
    private Context context;
    private List<Soft> softs;
    private int layoutId;
    private KJBitmap kjb = new KJBitmap();

    public SoftAdapter(Context context, ListView listView, List<Soft> softs, int layoutId) {
        this.context = context;
        this.softs = softs;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return softs.size();
    }

    @Override
    public Object getItem(int position) {
        return softs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows skip inflation; each field is set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        Soft soft = softs.get(position);
        kjb.displayCacheOrDefult((ImageView) convertView.findViewById(R.id.iv_icon), soft.getGicon(), R.mipmap.no_pic);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(soft.getGname());
        ((TextView) convertView.findViewById(R.id.tv_desc)).setText(soft.getGdesc());
        ((TextView) convertView.findViewById(R.id.tv_point)).setText("+" + soft.getPoint());
        ((TextView) convertView.findViewById(R.id.tv_unit)).setText(MApplication.unit);
        return convertView;
    }
}
