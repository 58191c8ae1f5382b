package com.dormelin.ring.util;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dormelin.ring.R;
import com.dormelin.ring.common.RingApplication;

/**
 * Shows centered toasts from R.layout.toast. Only the latest toast is kept, so each new message
 * replaces the previous one instead of waiting behind it in the queue.
 */
public class ToastUtil {

	/**
	 * 当前的Toast
	 */
	private static Toast currentToast;
	
	/**
	 * @Title: showText
	 * @Description: TODO(显示一个提示消息)
	 * @param @param text 要提示的文本
	 * @param @param isLong 是否长时间显示
	 * @return void 返回类型
	 */
	public static void showText(String text,boolean isLong){
		// Null or empty text shows nothing and leaves any toast already on screen untouched.
		if(!EmptyChecker.isEmpty(text)){
			// Cancel before currentToast is reassigned. Otherwise the old toast keeps showing and
			// can no longer be cancelled.
			cancelToast();
			LayoutInflater inflater = LayoutInflater.from(RingApplication.getInstance());
			//从布局文件获取View
			View layoutView = inflater.inflate(R.layout.toast, null);
			TextView textView = (TextView) layoutView.findViewById(R.id.tv_message);
			textView.setText(text);
			//指定View
			currentToast = new Toast(RingApplication.getInstance());
			currentToast.setView(layoutView);
			currentToast.setGravity(Gravity.CENTER, 0, 0);
			if(isLong){
				currentToast.setDuration(Toast.LENGTH_LONG);
			}else {
				currentToast.setDuration(Toast.LENGTH_SHORT);
			}
			
			currentToast.show();
		}
	}
	
	/**
	 * @Title: showResource
	 * @Description: TODO(显示一个提示消息)
	 * @param @param resId 消息资源ID
	 * @param @param isLong 是否长时间显示
	 * @return void 返回类型
	 */
	public static void showResource(int resId,boolean isLong){
		showText(RingApplication.getInstance().getResources().getString(resId), isLong);
	}
	
	/**
	 * @Title: showResourceWithType
	 * @Description: TODO(按类型显示一个资源消息)
	 * @param @param resId 消息资源ID
	 * @param @param type 提示类型
	 * @return void 返回类型
	 */
	public static void showResourceWithType(int resId,ToastType type){
		showObject(RingApplication.getInstance().getResources().getString(resId), type);
	}
	
	public static void showObject(Object object,ToastType type){
		// Any non-empty object is shown through its toString().
		if(!EmptyChecker.isEmpty(object)){
			cancelToast();
			LayoutInflater inflater = LayoutInflater.from(RingApplication.getInstance());
			//从布局文件获取View
			View layoutView = inflater.inflate(R.layout.toast, null);
			TextView textView = (TextView) layoutView.findViewById(R.id.tv_message);
			ImageView imageView = (ImageView) layoutView.findViewById(R.id.iv_toast);
			// The icon is hidden here. The type below only chooses which drawable it carries.
			imageView.setVisibility(View.GONE);
			switch (type) {
			case OK:
				imageView.setBackgroundResource(R.drawable.toast_ok);
				break;
			case ERROR:
				imageView.setBackgroundResource(R.drawable.toast_error);
				break;
			}
			textView.setText(object.toString());
			//指定View
			currentToast = new Toast(RingApplication.getInstance());
			currentToast.setView(layoutView);
			currentToast.setGravity(Gravity.CENTER, 0, 0);
			// Toast takes only LENGTH_SHORT or LENGTH_LONG; the long one is the nearest to five
			// seconds.
			currentToast.setDuration(Toast.LENGTH_LONG);
			currentToast.show();
		}
	}
	
	/**
	 * @Title: cancelToast
	 * @Description: TODO(取消当前显示的Toast)
	 * @return void 返回类型
	 */
	public static void cancelToast(){
		// Null until the first toast has been shown.
		if(currentToast != null){
			currentToast.cancel();
		}
	}
	
	public enum ToastType{
		OK,ERROR;
	}
}
