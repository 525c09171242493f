/*
 * Turns a list of Message2 items into friend-request rows for a ListView and reuses row views
 * through a view holder. getView casts each item to RequestMessage. It shows the remark name when
 * there is one and the sender name otherwise, then fills in the content and the formatted time. It
 * styles the agree button by comparing the request type with strings rebuilt from the
 * ENCODED_BYTES table. The adapter keeps the caller's list, so refresh must follow any change to
 * that list for the view to redraw.
 */
package com.talnolia.jobs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {
	/**
	 * Only the reference is stored, so edits the caller makes to this list show up here after
	 * refresh is called.
	 */
	private List<Message2> items;// 数据
	Context context;
	LayoutInflater inflater;

	public FriendRequestAdapter(Context context, List<Message2> items) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RequestViewHolder holder;
		if (convertView == null) {
			// 第一步加载布局文件
			convertView = inflater.inflate(R.layout.item_resqmsg, null);
			holder = new RequestViewHolder();
			// 第二步根据标识将它的组件一一初始化
			holder.nameView = (TextView) convertView
					.findViewById(R.id.item_msg_tv_name);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.item_msg_tv_content);
			holder.agreeButton = (Button) convertView
					.findViewById(R.id.item_msg_btn_agree);
			holder.timeView=(TextView) convertView
					.findViewById(R.id.item_resqmsg_tv_time);
			// Storing the holder as the row's tag lets a recycled row skip the findViewById
			// lookups in the branch below.
			convertView.setTag(holder);
		} else {// 有缓存 , 直接拿来使用
			holder = (RequestViewHolder) convertView.getTag();
		}
		// 第三步将item的数据跟组件一一联系起来
		// 拿到每一个item数据
		final RequestMessage request = (RequestMessage) items.get(position);

		if (request != null) {
			// A null or empty remark name falls back to the sender name.
			if (request.sRName != null && !("").equals(request.sRName)) {
				holder.nameView.setText(request.sRName);
			} else {
				holder.nameView.setText(request.senderName);
			}
			holder.contentView.setText(request.content);
		}
		// Two type values lead to the same already-agreed look, with a transparent background. Any
		// other type gets the agree label and a solid background colour.
		if (request.type.equals(decodeString(0, 0, -ENCODED_BYTES[10]))) {
			holder.agreeButton.setText(R.string.have_agree);
			holder.agreeButton.setTextColor(Color
					.parseColor(decodeString(1, 1, -ENCODED_BYTES[16])));
			holder.agreeButton.setBackgroundResource(R.drawable.trans);
		} else if (request.type.equals(decodeString(0, 0, 6))) {
			holder.agreeButton.setText(R.string.have_agree);
			holder.agreeButton.setTextColor(Color
					.parseColor(decodeString(1, 1, -ENCODED_BYTES[16])));
			holder.agreeButton.setBackgroundResource(R.drawable.trans);
		} else {
			holder.agreeButton.setText(R.string.agree);
			holder.agreeButton
					.setTextColor(Color.parseColor(decodeString(1, 1, 0)));
			holder.agreeButton.setBackgroundColor(Color
					.parseColor(decodeString(1, 1, 4)));
		}
		holder.agreeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String type = request.type;
			}
		});
		// request.time must parse as a long, or NumberFormatException escapes getView, because
		// nothing here catches it.
		holder.timeView.setText(DateUtils.formatDefault(Long.parseLong(request.time)));
		return convertView;
	}

	class RequestViewHolder {
		TextView nameView;// 用户名
		TextView contentView;// 简要说明
		Button agreeButton;// 是否接受
		TextView timeView;//时间
	}

	/**
	 * The adapter does not watch its list, so this call is needed after items is changed in place.
	 */
	public void refresh() {
		notifyDataSetChanged();
	}

	// 从编码表中还原字符串
	private static String decodeString(int valueIndex, int lengthIndex, int offset) {
		// The output has lengthIndex * 3 + 4 bytes, so the calls above build 4- or 7-byte strings.
		// After the first byte, which comes from valueIndex, each byte is the previous one minus
		// the table entry at cont1, plus 12. cont1 starts at 22 - offset * 3, and the offsets used
		// keep every read inside the 28-entry table.
		int cont1 = 22 - offset * 3;
		int cont2 = 45 - valueIndex * 10;
		byte[] by = ENCODED_BYTES;
		int cont3 = 0;
		byte[] s = new byte[lengthIndex * 3 + 4];
		int cont4 = s.length - 1;
		if (by == null) {
			cont2 = cont2 + -cont1 + 12;
			cont1++;
		}
		for (; true; cont3++) {
			s[cont3] = (byte) cont2;
			if (cont3 == cont4)
				break;
			cont2 = cont2 + -by[cont1++] + 12;
		}
		// The String(byte[], int hibyte) constructor sets the high byte of each char to 0. intern
		// makes equal results share one pooled instance.
		return new String(s, 0).intern();
	}

	private static final byte[] ENCODED_BYTES = { 8, -52, 50, -27, 7, 14, 12, 8,
			13, 12, -5, -35, 11, 55, 15, 14, -2, 12, 12, 12, 12, 12, -55, 12,
			12, 12, 12, 12 };
	private static int cont1 = 174;
}
