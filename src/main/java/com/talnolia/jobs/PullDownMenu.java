/*
 * Shows a list of strings in a focusable PopupWindow below an anchor view, using sizes measured
 * once in the constructor. The constructor records the anchor's screen position and width and the
 * parent's height, then createPopup builds the list and the window. show places the popup at the
 * anchor's left edge, lowered by the parent's height. Tapping a row calls the optional item-click
 * listener first, then the PullDownListener with the index and then with the text, and only after
 * that dismisses the window.
 */
package com.talnolia.jobs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.ArrayList;

public class PullDownMenu {
	PopupWindow popupWindow = null;// 下拉菜单
	private View anchorView = null;// 要下拉的控件
	private Activity activity = null;// Activity
	ListView listView = null;
	private PullDownAdapter adapter = null;
	private PullDownItemClickListener itemClickListener;// 菜单项点击回调
	private PullDownListener listener = null;

	ArrayList<String> items = null;// 数据
	/**
	 * getLocationOnScreen fills this only in the constructor, so show uses the anchor's position
	 * as it was at construction time.
	 */
	private int[] location = new int[2];// 控件在屏幕上坐标
	private int width;
	private int height;

	public PullDownMenu(Activity activity, View anchorView, View parentView,
			ArrayList<String> items) {
		this.activity = activity;
		this.anchorView = anchorView;
		// Sizes and position are read here, so the anchor and parent must already be laid out;
		// before layout getWidth and getHeight return 0.
		anchorView.getLocationOnScreen(location);
		this.width = anchorView.getWidth();// 控件显示的宽度
		this.height = parentView.getHeight();
		this.items = items;
		createPopup(-1);
	}

	public PullDownMenu(Activity activity, View anchorView, View parentView,
			ArrayList<String> items, int gw) {
		this.activity = activity;
		this.anchorView = anchorView;
		anchorView.getLocationOnScreen(location);
		// This variant makes the popup three times as wide as the anchor, and createPopup uses gw
		// as a fixed height.
		this.width = anchorView.getWidth() * 3;// 控件显示的宽度
		this.height = parentView.getHeight();
		this.items = items;
		createPopup(gw);
	}

	public void setItemClickListener(PullDownItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	// 创建窗口
	private void createPopup(int gw) {
		// The layout is inflated with a null parent, so its root layout parameters are not
		// applied; the PopupWindow size set below decides the size instead.
		View view = activity.getLayoutInflater().inflate(
				R.layout.popupwindow_pull_down, null);
		listView = (ListView) view.findViewById(R.id.popupwindow_pulldown_list);
		adapter = new PullDownAdapter(activity, items);
		listView.setAdapter(adapter);

		// gw 为 -1 时高度自适应内容
		popupWindow = new PopupWindow(view, width, (gw == -1) ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT : gw, true);

		popupWindow.setOutsideTouchable(true);// 设置点击菜单外，菜单消失
		// Older Android versions ignore outside touches on a PopupWindow with no background
		// drawable, so an empty BitmapDrawable is set.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// itemClickListener is optional. The popup closes only after the callbacks return.
				if (itemClickListener != null) {
					itemClickListener.onItemClick(parent, position);
				}
				notifyIndexSelected(position);
				// This reads the menu's own list, the same instance the adapter displays, so
				// position matches the tapped row.
				notifyTextSelected(items.get(position));
				popupWindow.dismiss();
			}

		});
	}

	public void show() {
		// The popup's top edge lands the parent view's height below the anchor's top, not the
		// anchor's own height.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY,
				location[0], location[1] + height);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}

	class PullDownAdapter extends BaseAdapter {
		private Activity context = null;
		private ArrayList<String> items;

		public PullDownAdapter(Activity context, ArrayList<String> items) {
			this.context = context;
			this.items = items;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.pull_down_list_item, null);
				holder.label = (TextView) convertView
						.findViewById(R.id.pull_list_item_text);

				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}

			String text = items.get(position);
			// A null entry shows a fallback string rebuilt from ENCODED_SHORTS.
			holder.label.setText(text == null ? decodeString(0, 0, -1)
					.intern() : text);

			return convertView;
		}

		class ItemHolder {
			TextView label;
		}

		// 从编码表中还原字符串
		private static String decodeString(int lengthIndex, int startIndex, int offset) {
			// Builds lengthIndex * 3 + 3 chars. The first char comes from startIndex, and each
			// later char subtracts the entry after index, which starts at offset + 4 and moves
			// forward before each read, so the call above reads entries 4 and 5.
			char[] chars = new char[lengthIndex * 3 + 3];
			int i = 0;
			int value = 40 - startIndex * 2;
			int index = offset + 4;
			short[] data = ENCODED_SHORTS;
			if (data == null)
				value += -chars.length;
			for (; true;) {
				chars[i++] = (char) value;
				if (i == chars.length)
					return new String(chars);
				index++;
				value += -data[index];
			}
		}

		private static final short[] ENCODED_SHORTS = { 20, -72, 92, -76, -31314, 31313 };
		private static int cont1 = 33;
	}

	/**
	 * Gets the selected row both as an index and as its text; onIndexSelected fires before
	 * onTextSelected.
	 */
	public interface PullDownListener {
		public void onTextSelected(String text);

		public void onIndexSelected(int index);
	}

	public void setListener(PullDownListener listener) {
		this.listener = listener;
	}

	/**
	 * Does the same as setListener: both replace the single stored PullDownListener, so only the
	 * last one set is notified.
	 */
	public void setCallback(PullDownListener listener) {
		this.listener = listener;
	}

	private void notifyTextSelected(String text) {
		if (this.listener != null) {
			this.listener.onTextSelected(text);
		}
	}

	private void notifyIndexSelected(int index) {
		if (this.listener != null) {
			this.listener.onIndexSelected(index);
		}
	}

	/**
	 * Any exception from removeAllViews is caught and dropped, so this method never throws.
	 */
	public void clearViews(){
		try{
			listView.removeAllViews();
		}catch(Exception e){
			
		}
		
	}
}
