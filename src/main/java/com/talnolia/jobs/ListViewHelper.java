/*
 * Sizes a ListView to fit all of its rows by measuring each adapter view and writing the total
 * height into its layout params, so the list shows every row without scrolling itself.
 */
package com.talnolia.jobs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewHelper {


    public static void fitListViewHeight(ListView listView) {
        //获取 ListView 对应的 adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        //listView 的高度
        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i ++) {

            //listItem 的高度
            View listItem = listAdapter.getView(i, null, listView);
            if (listItem != null){
                // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
                listItem.measure(0, 0); //计算子项 View 的宽高
                totalHeight += listItem.getMeasuredHeight();    //统计所以子项的总高度
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        //getDividerHeight 获取子项间分隔符占用的高度
        //params.height 最后得到整个 ListView 完整显示需要的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1))  + 20;

        //setLayoutParams params 高度设置好后，重点让布局重绘下
        listView.setLayoutParams(params);
    }


}
