/*
 * Shows Toasts through one shared Toast built on the application context. Later calls change its
 * text and duration and show it again, rather than creating a new Toast.
 */
package com.example.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

public class ToastUtils{
	
	
	private static Toast TOAST;
	
	public static void show(Context context,int resourceID){
		// An int resource ID reaches show(Context, Integer, int) by boxing; that overload looks up
		// the string and passes it to the text version.
		show(context.getApplicationContext(),resourceID,Toast.LENGTH_SHORT);
		
	}
	public static void show(Context context,String text){
		show(context.getApplicationContext(),text,Toast.LENGTH_SHORT);		
	}
	
	public static void show(Context context, Integer resourceID,
			int duration) {
		String text = context.getApplicationContext().getResources()
				.getString(resourceID);
		 show(context.getApplicationContext(), text, duration);
	}
	
	
	public  static void show(@NonNull Context context, @NonNull String text,
			 int duration) {
		if (TOAST == null) {
			TOAST = Toast.makeText(context.getApplicationContext(), text,
					duration);
		} else {
			TOAST.setText(text);
			TOAST.setDuration(duration);
		}
		TOAST.show();
	}
}
