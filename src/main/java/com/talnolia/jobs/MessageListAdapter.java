/*
 * Binds a list of message entries to ListView rows, reusing each inflated row through a ViewHolder
 * stored in its tag. getView picks each row's avatar, unread badge, name, time and shortened
 * content by comparing the entry's label and type with strings built at run time from a byte
 * table. It shows a delete button only on the row set by setSelectedPosition. Tapping that button
 * deletes the entry's record through ChatDao, removes it from the backing list, clears the
 * selection and refreshes the list. Image changes are posted through a Handler and applied later
 * on that handler's thread.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortetix.llkc.R;

import java.util.List;

/**
 * 消息中心listview适配器
 */
public class MessageListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    /**
     * The caller's list is kept by reference, so removals made by the delete button also change
     * the caller's list.
     */
    private List<Message2> items;

    /**
     * -1 means no row is selected, and any negative value hides every delete button.
     */
    private int selectedPosition = -1;// 选中的位置

    private static int defaultLimit = 60;

    /**
     * Created when the adapter is constructed, so posted image updates run on the looper of the
     * thread that built the adapter.
     */
    Handler handler = new Handler();

    public MessageListAdapter(Context context, List<Message2> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets the one row whose delete button is shown and redraws all rows. Passing -1 hides the
     * button everywhere.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    /***
     * ListView每个条目调用
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder hodler = null;
        // Only a freshly inflated row needs its child views looked up. Recycled rows already carry
        // their holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_msg, null);
            hodler = new ViewHolder();
            hodler.headImage = (ImageView) convertView.findViewById(R.id.item_friend_imgv_head);
            hodler.nameText = (TextView) convertView.findViewById(R.id.item_friend_tv_name);
            hodler.timeText = (TextView) convertView.findViewById(R.id.item_friend_tv_time);
            hodler.contentText = (TextView) convertView.findViewById(R.id.item_friend_tv_content);
            hodler.noteText = (TextView) convertView.findViewById(R.id.item_friend_tv_not);
            hodler.deleteButton = (Button) convertView.findViewById(R.id.item_msg_delete_btn);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the button from
        // its previous position.
        if (selectedPosition >= 0 && position == selectedPosition) {
            hodler.deleteButton.setVisibility(View.VISIBLE);
        } else {
            hodler.deleteButton.setVisibility(View.GONE);
        }
        // A new listener is attached on every bind. It reads selectedPosition when clicked, not
        // the bound position. Because the button is visible only on the selected row, the two
        // match while the selection is unchanged.
        hodler.deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MessageItem itemi = (MessageItem) getItem(selectedPosition);
                ChatDao chatDao = (ChatDao) ChatDao.init(context);
                String table = chatDao.getTableName("");
                int seed = DELETE_ENCODED[5] + 1;
                // The where clause is built when the button is clicked. Its two arguments are the
                // current user id, or an empty string when there is none, and the entry's label.
                chatDao.delete(table, decodeDeleteString(seed, seed, seed).intern(), new String[] {
                        (GlobalState.userId == null ? "" : GlobalState.userId), itemi.label });
                // The bounds check stops remove from throwing if the list has shrunk since the
                // selection was set.
                if (selectedPosition < items.size()) {
                    items.remove(selectedPosition);
                }
                // Clearing the selection before the refresh hides the delete button on every row.
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        });
        MessageItem msg = (MessageItem) items.get(position);

        /** 设置 条目未读 提示 */
        if (msg.newitems > 0) {
            hodler.noteText.setVisibility(View.VISIBLE);
            hodler.noteText.setText(msg.newitems + "");
        } else {
            hodler.noteText.setVisibility(View.GONE);
        }
        // Tagging the avatar with the label lets findViewWithTag and the image loader find this
        // row's ImageView later.
        hodler.headImage.setTag(msg.label);
        // Labels are checked first, then types. An entry that matches none of them gets no new
        // image, so its row keeps whatever it showed before.
        if (msg.label.equals(decodeString(ENCODED[6] - 1, ENCODED[6] - 1, ENCODED[6]))) {// 系统，新精品帖子
            setImageResourceAsync(hodler.headImage, R.drawable.msgcenter_item_head_newjpost);
            /**
             * 是否有新的精品帖
             */
            if (!GlobalState.featuredPostsRead) {
                hodler.noteText.setVisibility(View.VISIBLE);
                hodler.noteText.setText(decodeString(ENCODED[15], ENCODED[18], ENCODED[18] & 3));
            } else {
                hodler.noteText.setVisibility(View.GONE);
            }
        } else if (msg.label.equals(decodeString(ENCODED[6] - 1, ENCODED[6] - 1 + 3, ENCODED[6]))) {// 认证
            setImageResourceAsync(hodler.headImage, R.drawable.verify);
        } else if (msg.label.equals(decodeString(ENCODED[6] - 1, ENCODED[6] - 1 + 2, ENCODED[6]))) {// 内部消息
            setImageResourceAsync(hodler.headImage, R.drawable.msgcenter_item_head_sys);
        } else if (msg.label.equals(decodeString(ENCODED[6] - 1, ENCODED[6], ENCODED[6]))) {
            setImageResourceAsync(hodler.headImage, R.drawable.msgcenter_item_head_dynamic);// 动态
        } else if (decodeString(ENCODED[4], ENCODED[18], ENCODED[6] - 1).equals(msg.type)) {
            // Group entries load their head image into the view tagged with the label, with a
            // group placeholder shown meanwhile.
            ImageLoader.getInstance().displayTagged(msg.head, msg.label, parent, R.drawable.msgcenter_item_head_fgroup);
        } else if (decodeString(5, ENCODED[18], ENCODED[6] - 1).equals(msg.type)) {
            String head = msg.head;
            // Returns null when no attached child carries the tag, and setImageResourceAsync then
            // does nothing.
            ImageView img = (ImageView) parent.findViewWithTag(msg.label);
            setImageResourceAsync(img, R.drawable.head_default);
            if (head != null && !head.equals("")) {
                ImageLoader.getInstance().displayTagged(head, msg.label, parent, R.drawable.head_default);
            } else {
                setImageResourceAsync(hodler.headImage, R.drawable.head_default);
            }
        }
        hodler.headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Uses lName when it is non-empty and falls back to senderName otherwise.
        if (msg.lName != null && !"".equals(msg.lName)) {
            hodler.nameText.setText(msg.lName);// 昵称
        } else {
            hodler.nameText.setText(msg.senderName);// 用户名
        }
        try {
            // msg.time must parse as a decimal long after trimming. Any parse or format error is
            // swallowed, which leaves the row's previous time text. For the system entry, the
            // default time text is then replaced with a relative form.
            if (msg.time != null) {
                hodler.timeText.setText(DateUtils.formatDefault(Long.parseLong(msg.time.trim())));
                if (msg.label.equals(decodeString(ENCODED[6] - 1, ENCODED[6] - 1, ENCODED[6]))) {
                    hodler.timeText.setText(DateUtils.formatRelativeTime(msg.time, decodeString(ENCODED[0] + 1,
                            (ENCODED[0] + 1) & 0x3f, ((ENCODED[0] + 1) & 0x3f) - 3)));
                }
            }
        } catch (Exception ex) {
        }

        // 过长的内容截断显示
        String content = msg.content;
        // Content longer than 15 characters is cut to its first 14 and given a suffix. For
        // example, a 20-character text keeps indices 0 to 13, while a 15-character text stays
        // whole. The result gets emoticon spans at size 35.
        SpannableString sps = SpanFormatter.addEmoticonsSized(content != null && content.length() > 15
                ? content.substring(0, 14) + decodeString(ENCODED[6], ENCODED[20], ENCODED[6] + 1)
                : content, context, 35);

        // 群消息
        if (decodeString(ENCODED[4], ENCODED[18], ENCODED[6] - 1).equals(msg.type)) {
            // Group entries get the sender name and a separator in front of the content.
            hodler.contentText.setText(msg.senderName + decodeString(ENCODED[18] - 1, ENCODED[18], ENCODED[6] - 1)
                    + (sps == null ? "" : sps));
        } else {
            hodler.contentText.setText(sps == null ? "" : sps);
        }

        return convertView;// 返回创建的布局对象
    }

    /**
     * Posts the bitmap change to the handler's thread. Unlike setImageResourceAsync, this method
     * does not check for a null view before posting.
     */
    public void setImageBitmapAsync(final ImageView view, final Bitmap bitmap) {
        handler.post(new Runnable() {
            public void run() {
                view.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * A null view is ignored, so callers can pass the result of a tag lookup directly.
     */
    public void setImageResourceAsync(final ImageView view, final int resid) {
        if (view == null) {
            return;
        }
        handler.post(new Runnable() {
            public void run() {
                view.setImageResource(resid);
                view.postInvalidate();
            }
        });
    }

    /**
     * Caches a row's child views once per inflated row and is stored in that row's tag.
     */
    class ViewHolder {
        ImageView headImage;
        TextView nameText;
        TextView timeText;
        TextView contentText;
        TextView noteText;
        Button deleteButton;
    }

    /**
     * decodeString reads this table as a running sum of deltas. Its entries are also used as small
     * numeric arguments to decodeString, so changing any byte can change both the built strings
     * and those arguments.
     */
    private static final byte[] ENCODED = new byte[] { 75, 85, 105, 52, 10, 10, 1, 28, 10, 10, 10, -66, 42, 10, -22, 65, 10, 15,
            14, 17, 16 };

    /**
     * This is the delta table for decodeDeleteString. Entry 5 plus one is the seed the delete
     * handler passes.
     */
    private static final byte[] DELETE_ENCODED = new byte[] { 63, -7, -56, 67, -3, -1, -13, -7, 6, -7, 54, -3, 30, -66,
            -14, 9, 67, -64, -14, 10, -2, -4, -8, 46, -3 };

    private static int deleteSeed = 220;

    /**
     * Builds lastIndex+1 bytes. The first byte is base+45, and each following byte adds
     * ENCODED[index]-10, with index starting at 20-start. new String(bytes, 0) maps each byte to
     * one char with a zero high byte. The result is interned so it can be compared with labels and
     * types. For example, lastIndex 2 gives 3 bytes and reads two table entries.
     */
    private static String decodeString(int base, int start, int lastIndex) {
        int index = 19 - start;
        int pos = 0;
        int value = base + 45;
        int size = lastIndex + 1;
        byte[] data = ENCODED;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = value + last - 10;
        }
        while (true) {
            out[pos] = (byte) value;
            int current = pos;
            index++;
            pos++;
            // Returns right after writing position last, so exactly size bytes are written and
            // size-1 table entries are read.
            if (current == last) {
                return new String(out, 0).intern();
            }
            value = value + data[index] - 10;
        }
    }

    /**
     * Builds length*4+22 bytes. The first byte is 97-2*base, and each following byte subtracts
     * data[index]+1, with index starting at 4-3*start. With the seed 0 that the delete handler
     * passes for all three arguments, it builds 22 bytes from table entries 4 through 24.
     */
    private static String decodeDeleteString(int start, int length, int base) {
        int pos = -1;
        int size = length * 4 + 22;
        int value = 97 - base * 2;
        int index = 4 - start * 3;
        byte[] data = DELETE_ENCODED;
        byte[] out = new byte[size];
        int last = size - 1;
        if (data == null) {
            int previous = index;
            index++;
            value = previous + -value - 1;
        }
        while (true) {
            pos++;
            out[pos] = (byte) value;
            if (pos == last) {
                return new String(out, 0);
            }
            byte b = data[index];
            index++;
            value = value + -b - 1;
        }
    }
}
