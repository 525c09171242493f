/*
 * Supplies one image view per row by inflating item_imgv and filling it from the bitmap map that
 * ImageCache shares. The row count follows the names array passed to the constructor, but bitmap
 * lookups use ImageCache.names at the same position.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nortetix.llkc.R;

import java.util.HashMap;

/** Image Adapter **/
public class ImageAdapter extends BaseAdapter {

	/**
	 * decode(0, 0, 0) reads entries 4 through 17 of this 18-entry table to build 15 bytes.
	 */
	private static final byte[] ENCODED_BYTES = { 63, -7, -56, 67, -12,
			23, -11, 5, -2, -22, 9, 4, -9, 5, -12, 18, -16, 12 };
	private static int SEED = 19;
	private Context context;
	private LayoutInflater inflater;
	private HashMap<String, Bitmap> bitmaps;
	private String[] names;

	public ImageAdapter(Context context, String[] imgNames) {
		super();
		this.context = context;
		this.names = imgNames;
		// On the first call this loads every asset on the calling thread; later adapters get the
		// same cached map back.
		bitmaps = ImageCache.loadBitmaps(context);
		inflater = (LayoutInflater) context
				.getSystemService(decode(0, 0, 0).intern());
	}

	@Override
	public int getCount() {
		// A null names array gives an empty list rather than an exception.
		return names == null ? 0 : names.length;
	}

	@Override
	public Object getItem(int position) {
		// Items carry no separate data, so the item and its id are both the position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		// A recycled convertView is reused so that inflation happens only for new rows.
		if (convertView == null) {
			itemView = inflater.inflate(R.layout.item_imgv, null);
		}
		ImageView itemImgv;
		itemImgv = (ImageView) itemView.findViewById(R.id.item_imgv);
		// Position indexes ImageCache.names, so getCount must not exceed that array's length. If
		// the name has no cached bitmap, the image view is left as it was.
		if (bitmaps.containsKey(ImageCache.names[position])) {
			itemImgv.setImageBitmap(bitmaps.get(ImageCache.names[position]));
		}
		return itemView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	// Rebuilds an encoded string from the key table.
	private static String decode(int first, int second, int third) {
		int k = 3 - first * 4;
		int value = second * 2 + 108;
		int j = 0;
		byte[] key = ENCODED_BYTES;
		// length is third*2+15 and k is pre-incremented, so the first byte read is key[4-first*4].
		int length = third * 2 + 15;
		byte[] d = new byte[length];
		int last = length - 1;
		if (key == null) {
			value = k + last + 1;
		}
		while (true) {
			d[j] = (byte) value;
			if (j == last) {
				// The hibyte constructor with 0 maps each byte b to the char b & 0xff.
				return new String(d, 0);
			}
			k++;
			j++;
			value = value + key[k] + 1;
		}
	}
}
