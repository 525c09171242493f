/*
 * Fills list rows with one organisation class item per row, reusing inflated rows through a
 * ViewHolder kept in each row's tag. Rows whose image string passes
 * ResourceUtils.matchesPatternTwo load it through FinalBitmap; other rows get the default icon.
 * getItemId returns the position, and getOrgIdAt lets callers map a tapped row to its organisation
 * id.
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

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class OrganListAdapter extends BaseAdapter {
    private final ItemCache cache = new ItemCache();
    private Context             context;
    LayoutInflater inflater;
    List<OrganBeans.ClassItem>  items;
    FinalBitmap imageLoader;

    /**
     * Shared field reassigned on every getView call; it only ever refers to the holder of the row
     * being bound.
     */
    ViewHolder holder;

    public OrganListAdapter(Context context, List<OrganBeans.ClassItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // The icon configured here is shown while a remote image loads; the same drawable is set
        // directly for rows without a usable image.
        imageLoader = FinalBitmap.create(context);// 初始化util
        imageLoader.configLoadingImage(R.drawable.icon);// 默认图片
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getOrgIdAt(int position) {
        return items.get(position).getOrgid();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row already carries its holder, so findViewById runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.organitem, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.org_name);
            holder.typeView = (TextView) convertView
                    .findViewById(R.id.org_type);
            holder.majorView = (TextView) convertView
                    .findViewById(R.id.org_major);
            holder.headView = (ImageView) convertView
                    .findViewById(R.id.headView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        OrganBeans.ClassItem detail = items.get(position);
        // 图片
        String imgString = detail.getImg();
        // 判断是否缺省
        if (ResourceUtils.matchesPatternTwo(imgString)) {
            // The else branch must reset the icon, otherwise a recycled row would keep the
            // previous item's image.
            imageLoader.display(holder.headView, imgString);
        } else {

            holder.headView.setImageResource(R.drawable.icon);
        }

        // 设置名称
        holder.nameView.setText(detail.getName());
        holder.typeView.setText(detail.getType());
        holder.majorView.setText(ResourceUtils.getStringSafe(context,
                R.string.main_major) + detail.getCourse());

        return convertView;
    }

    public final class ViewHolder {

        TextView nameView;
        TextView typeView;
        TextView majorView;
        ImageView headView;

    }
}
