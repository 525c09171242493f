/*
 * Shows short toasts, with an optional custom layout. init inflates a layout and finds its text
 * view, and both are kept in static fields. Each show method writes its text into that shared view
 * and uses it in place of the default toast look once init has run. getInstance lazily creates the
 * single instance the show methods are called on.
 */
package com.talnolia.jobs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 方便显示信息提示窗口
 * 
 */
public class ToastHelper {
    private static ToastHelper instance;
    /**
     * Null until init runs; while it is null, toasts keep the platform's default layout.
     */
    public static View view;
    private static TextView textView;

    private ToastHelper() {
    	
    }

    /**
     * Must run before custom layouts take effect; calling it again replaces the shared view and
     * text view.
     */
    public static void init(LayoutInflater inflater, int layout, int textView_id) {
    	view = inflater.inflate(layout, null);
	   	textView = (TextView) view.findViewById(textView_id);
    }
    
    public static ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    /**
     * 显示短时间的Toast弹窗，通过资源ID传递显示的信息
     * 
     * @param context
     *            声明Context对象，一般为程序当前界面类的对象
     * @param ResId
     *            字符串的资源ID
     */
    public void showToastById(Context context, int ResId) {
    	int duration = Toast.LENGTH_SHORT;
        // A missing string becomes empty text, so this method still shows a toast in a case where
        // showToast would return without showing one.
        String string = ResourceUtils.getStringSafe(context, ResId);
        string = ( (string == null ) ? "" : string);
        Toast toast = Toast.makeText(context, string, duration);
        if(view != null) {
            textView.setText(string);
            toast.setView(view);
            
        }
        toast.show();
    }

    /**
     * 显示短时间的Toast弹窗，显示的信息内容通过字符串传递
     * 
     * @param context
     *            声明Context对象，一般为程序当前界面类的对象
     * @param text
     *            字符串内容
     */
    public void showToast(Context context, String text) {
    	// Null or empty text shows nothing.
    	if (text == null || text.equals("")) {
    		return;
    	}
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        
        int x = toast.getXOffset();
        int y = toast.getYOffset() + 50;   //the offset of new ‘y’ position 
        // Keeps the default gravity and horizontal offset, and only moves the toast 50 pixels
        // further along the vertical offset.
        toast.setGravity(toast.getGravity(), x, y);  
        if(view != null) {
           	textView.setText(text);
           	toast.setView(view);
        }
        toast.show();
    }
    
    /**
     * Same as showToast, but the vertical shift is the caller's offset; passing 50 gives the same
     * placement as showToast.
     */
    public void showToastWithOffset(Context context, String text, int offset) {
    	if (text == null || text.equals("")) {
    		return;
    	}
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        
        int x = toast.getXOffset();
        int y = toast.getYOffset() + offset;   //the offset of new ‘y’ position 
        toast.setGravity(toast.getGravity(), x, y);  
        if(view != null) {
           	textView.setText(text);
           	toast.setView(view);
        }
        toast.show();
    }
    
}
