/*
 * Binds a list of Message2 items to ListView rows that show a formatted time and the content,
 * reusing rows through a view holder kept as each row's tag. It also holds a selected index that
 * starts at -1. In the code shown, only its getter and setter touch that index; getView does not
 * read it.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.List;

/**
 * 系统消息列表适配
 */
public class SystemMessageAdapter extends BaseAdapter {
	private List<Message2> items;// 数据
	Context context;
	LayoutInflater inflater;
	/**
	 * Stays -1 until setSelectedIndex is called; changing it does not by itself redraw the list.
	 */
	private int selectedIndex = -1;

	public SystemMessageAdapter(Context context, List<Message2> items) {
		super();
		this.items = items;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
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

	/**
	 * The adapter holds the caller's list by reference and does not watch it, so call this after
	 * changing the items.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		SysMsgViewHolder holder;
		if (view == null) {
			// 第一步加载布局文件
			view = inflater.inflate(R.layout.item_sysmsg, null);
			holder = new SysMsgViewHolder();
			// 第二步根据标识将它的组件一一初始化
			holder.timeView = (TextView) view
					.findViewById(R.id.item_sysmsg_tv_time);
			holder.contentView = (TextView) view
					.findViewById(R.id.item_sysmsg_tv_content);

			view.setTag(holder);
		} else {// 有缓存 , 直接拿来使用
			holder = (SysMsgViewHolder) view.getTag();
		}
		// 第三步将item的数据跟组件一一联系起来
		// 拿到每一个item数据
		Message2 message = items.get(position);
		// Any exception from parsing or formatting the time is swallowed and the time view is not
		// updated, so a recycled row keeps the time text it showed before.
		try {
			holder.timeView.setText(DateUtils.formatDefault(Long
					.parseLong(message.time)));
		} catch (Exception e) {
		}
		holder.contentView.setText(message.content);	
		
		return view;
	}

	class SysMsgViewHolder {
		TextView timeView;// 时间
		TextView contentView;// 内容
	}
}
