/*
 * Draws a vertical strip of '#' and A to Z, and a touch on it scrolls a linked ListView to the
 * matching section. setListView must be called first: it stores the list, a hint TextView and a
 * mode, and finds the SectionIndexer either on the adapter itself or, in mode 1, inside a
 * header-wrapping adapter. onDraw sets letterHeight, which onTouchEvent uses to turn the finger's
 * y into a letter, so a touch relies on an earlier draw.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

public class LetterIndexView extends View {
    /**
     * Its 27 entries set the row height in onDraw and the clamp in onTouchEvent.
     */
    private char[] letters;
    private TextView hintView;
    private ListView listView;
    private int letterHeight;
    private SectionIndexer indexer = null;

    public LetterIndexView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public LetterIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LetterIndexView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        letters = new char[]{'#','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
        setBackgroundColor(0x44FFFFFF);
    }
    /**
     * Row under the finger, shared by onTouchEvent and by onDraw for the highlight.
     */
    int selectedIndex;
    int listMode;

    public void setListView(ListView listView, TextView hintView,int listMode) {
        this.hintView = hintView;
        this.listView = listView;
        this.listMode = listMode;
        // 判断是否有头部
        if (this.listMode == 1) {
            // In mode 1 the list has a header, so its adapter is a HeaderViewListAdapter and the
            // indexer is the adapter it wraps.
            indexer = (SectionIndexer) ((HeaderViewListAdapter)listView.getAdapter()).getWrappedAdapter();
        } else {
            indexer = (SectionIndexer) listView.getAdapter();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        // Example: with letterHeight 20, a touch at y = 130 gives 6, the row for 'F'; touches
        // above or below the strip are clamped to the first or last letter.
        selectedIndex = ((int)event.getY()) / letterHeight;
        if (selectedIndex >= letters.length){
            selectedIndex = letters.length - 1;
        }
        else if (selectedIndex < 0){
            selectedIndex = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            if (indexer == null) {
                // indexer 未设置时直接取 ListView 的 adapter
                indexer = (SectionIndexer) listView.getAdapter();
            }
            // The section argument is the letter's char code widened to int, so the indexer must
            // map those codes to positions; -1 means no match, and the touch is consumed without
            // scrolling.
            final int position = indexer.getPositionForSection(letters[selectedIndex]);

            if (position == -1) {
                return true;
            }
            if (listMode == 1) {
                // Adds one to step past the header row, which shifts every position by one.
                listView.setSelection(position + 1);
            } else {
                listView.setSelection(position);
            }
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(String.valueOf(letters[selectedIndex]));
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            hintView.setVisibility(View.GONE);
            invalidate();
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: a view 540 pixels high gives rows of 20, and letter i is drawn with its
        // baseline at 20 × (i + 1).
        letterHeight = getHeight() / letters.length;

        Paint letterPaint = new Paint();
        letterPaint.setColor(0xFFA6A9AA);
        letterPaint.setTextSize(20);
        letterPaint.setTextAlign(Paint.Align.CENTER);
        float widthCenter = getMeasuredWidth() / 2;

        for (int i = 0; i < letters.length; i++) {
            canvas.drawText(String.valueOf(letters[i]), widthCenter, letterHeight + letterHeight
                    * i, letterPaint);
        }
        // The selected letter is drawn again in the highlight colour only while the hint is
        // visible, that is, between a down or move and the next up.
        if (hintView != null && hintView.getVisibility() == View.VISIBLE) {
            letterPaint.setColor(0xFF2CA7ED);
            canvas.drawText(String.valueOf(letters[selectedIndex]), widthCenter, letterHeight
                    + letterHeight * selectedIndex, letterPaint);
        }
        super.onDraw(canvas);
    }
}
