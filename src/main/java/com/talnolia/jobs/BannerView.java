/*
 * FrameLayout that shows up to four ad images for one ad unit. loadAd sets up the shared
 * DataManager if needed, inflates the banner layout into this view, shows the progress view and
 * asks the manager to refresh and load. The manager then calls onResult. onResult either adds one
 * clickable item view per ad and reports the shown batch, or shows a table-built message. Clicks
 * report the tapped item through the manager. cancel only sets a flag that makes a later onResult
 * return early.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements View.OnClickListener,
        DataManager.ResultCallback {

    /**
     * Source values for decodeString. Each char after the first is derived from one entry, so the
     * values and their order must stay as they are.
     */
    private static final short[] encodedChars = {
        12, 67, 46, -51, 7729, 7852,
        7705, 7761, 7774, 7777, 7771, 7856, 7695, 7786, 7774, 7756, 7777,
        7774, 7787, 7775, 7842, 7687, 7789, 7773, 7771, 7781, 7843, 7701,
        7769, 7779, 7763, 7785, 7782, 7763, 7777, 7757, 7791, 7769, 7781,
        7845, 7729, 7774, 7786, 7739, 7788, 7755, 7778, 7756, 7847, -7807,
        21674, -5526, -21675, 7774, 7774, 7774, 7768, 7789, 7767, 7787, 7757,
        7787, 7780, 7772, 7775, 7842, 7697, 7774, 7851, 7694, 7772, 7777,
        7776, 7772, 7769, 7789, 7761, 7773, 7845, 7720, 7755, 7775, 7858,
        7690, 7786, 7777, 7843, 7709, 7772, 7757, 7785, 7761, 7787, 7763,
        7769, 7863, 7701, 7764, 7857, 7704, 7771, 7769, 7779, 7764, 7785,
        7832
      };
    private static int keyMask = 142;
    /**
     * Set by loadAd and read by onResult and onClick, so those rely on loadAd having run.
     */
    AdUnit request;
    DataManager manager;
    View contentView;
    LinearLayout imageContainer;
    TextView messageView;
    View progressView;
    /**
     * Set by cancel and checked only when a result arrives; the request itself keeps going.
     */
    boolean cancelled = false;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载某一adunit的banner广告位
     */
    public boolean loadAd(String adunit) {
        // The manager must be initialized before the layout ids are read from its banner
        // resources.
        manager = DataManager.getInstance();
        if (!manager.isInitialized()) {
            manager.init(getContext());
        }

        // Any exception while inflating, finding views or starting the load is logged as a warning
        // and makes loadAd return false. Views already changed before the failure keep their
        // state.
        try {
            // The layout is attached with this view as its parent, so the findViewById calls below
            // find its children.
            inflate(getContext(), DataManager.getInstance()
                    .getBannerResources().getBannerLayoutId(), this);
            contentView = findViewById(manager.getBannerResources()
                    .getContentViewId());
            imageContainer = (LinearLayout) findViewById(manager
                    .getBannerResources().getImageContainerId());
            request = new AdUnit(adunit);
            setVisibility(VISIBLE);
            contentView.setVisibility(VISIBLE);
            messageView = (TextView) findViewById(manager.getBannerResources()
                    .getMessageViewId());
            // The message stays hidden and the progress view shown until onResult decides which
            // one to display.
            messageView.setVisibility(INVISIBLE);
            progressView = findViewById(manager.getBannerResources()
                    .getProgressViewId());
            progressView.setVisibility(VISIBLE);
            // Started only after every view field is set, because onResult reads them.
            manager.refreshThenLoad(request, this);
            return true;

        } catch (Exception e) {
            Log.w(decodeString((int)(-encodedChars[3]), 0, 44).
                    intern(), decodeString(0, 41, '\0').
                            intern(), e);
        }

        return false;

    }

    @Override
    public void onResult(int code, List<AdItem> items) {
        // A cancelled banner ignores the result and only writes a trace line.
        if (cancelled) {
            TraceLogger.info(decodeString(55, 43, 49).
                    intern());
            return;
        }

        if (items != null && items.size() > 0) {
            List shownItems = new ArrayList();
            // At most four items are used. With six results, only items 0 to 3 are shown and
            // reported.
            for (int i = 0; i < items.size() && i < 4; i++) {
                AdItem item = items.get(i);
                View itemView = inflate(getContext(),
                        manager.getBannerResources().getItemLayoutId(),
                        null);
                // The tag lets onClick get the AdItem back from the clicked view.
                itemView.setTag(item);
                ImageView imageView = ((ImageView) itemView.findViewById(manager.getBannerResources().getItemImageId()));
                com.umeng.update.net.j.a(getContext(), imageView, item.imageUrl, false);
                // Weight 1 shares the leftover width equally among the items.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
                this.imageContainer.addView(itemView, params);
                itemView.setOnClickListener(BannerView.this);
                shownItems.add(item);
            }

            // Reports only the items actually added, in the order they were shown.
            manager.sendBatch(request, (AdItem[]) shownItems.toArray(new AdItem[shownItems.size()]));
            contentView.setVisibility(View.GONE);
            return;
        }

        // Reached for a null or empty list whatever the code is; code is never read.
        this.messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);
        TextView tv = this.messageView;
        // With encodedChars[2] = 46 and keyMask = 142, offset is 45 and delta is 2, so the message
        // has 7 chars and reads the table from index 49.
        int offset = encodedChars[2] - 1;
        int delta = keyMask & 3;
        tv.setText(decodeString(offset, delta,
                delta | 0x525d).
                intern());
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void onClick(View view) {
        // Views whose tag is not an AdItem are ignored.
        if (view.getTag() instanceof AdItem) {
            manager.sendRequest(request,
                    (AdItem) view.getTag());
        }
    }

    private static String decodeString(int offset, int delta, int mask) {
        // Builds delta + 5 chars. The first is mask + 65, and each next is the previous value -
        // table[index] + 7774, with index starting at offset + 4. For example, offset 0 and delta
        // 0 give 5 chars and read entries 4 through 7.
        int pos = 0;
        int length = delta + 5;
        int value = mask + 65;
        short[] table = encodedChars;
        int index = offset + 4;
        char[] chars = new char[length];
        int last = length - 1;
        if (table == null) {
            value = value + -index++ + 7774;
        }

        while (true) {
            // The char cast keeps the low 16 bits, so sums outside 0-65535 wrap around.
            chars[pos] = (char) value;
            if (pos == last) {
                return new String(chars);
            }
            pos++;
            short step = table[index];
            index++;
            value = value + -step + 7774;
        }
    }
}
