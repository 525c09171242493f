/*
 * Supplies a ListView with one row per string from a fixed array, each row inflated from the
 * detail_address layout with its text set to that string. Rows are recycled through a view holder:
 * the first inflation stores the image and text views in the row's tag, so later passes skip the
 * lookups.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetix.llkc.R;

public class AddressAdapter extends BaseAdapter {

    /**
     * Read on every getCount and getView call, so it must be non-null, and replacing it needs the
     * list to be told.
     */
    String[] addresses;
    LayoutInflater inflater;
    ViewHolder holder;

    public AddressAdapter(Context context, String[] addresses){

        this.inflater = LayoutInflater.from(context);
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        return addresses.length;
    }

    @Override
    public Object getItem(int i) {
        return addresses[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder stored as the tag; otherwise the holder from that earlier inflation is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView= inflater.inflate(R.layout.detail_address, null);
            holder.addressImage = (ImageView)convertView.findViewById(R.id.address_image);
            holder.addressText = (TextView)convertView.findViewById(R.id.address_text);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }

        holder.addressText.setText(addresses[i]);

        return convertView;
    }

    public final class ViewHolder{
        public ImageView addressImage;
        public TextView addressText;
    }
}
