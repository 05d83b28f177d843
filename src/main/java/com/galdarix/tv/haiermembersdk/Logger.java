/*
 * Provides a lazily created singleton logger that writes everything under the tag
 * "HaierMemberSDK". The first getInstance call reads the system property debug.haiertv.log once
 * through reflection. v, i, d, w and the exception overload of e write only when that property was
 * "true" or IS_DEBUG_LOG is set. The two string overloads of e always write. Because the property
 * is read only once, a later change has no effect on the existing instance.
 */
package com.galdarix.tv.haiermembersdk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;

public class Logger {
	private String TAG = "HaierMemberSDK";
	/**
	 * Instance flag, false in the code; together with hasDebugTag it gates every method except the
	 * string overloads of e.
	 */
	private boolean IS_DEBUG_LOG=false;
	private static Method get = null;
	private static Logger logger;
	private static boolean hasDebugTag;
	public static Logger getInstance() {
		if (logger == null) {
			// The property is read before the instance exists, so every method on the instance
			// sees its value.
			hasDebugTag = getPropLogTag();
			logger = new Logger();
		}
		return logger;
	}

	private static boolean getPropLogTag(){
		String value = "false";
		try{
			synchronized (Logger.class) {
				get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get",String.class, String.class);
			}
			// If the reflection lookup or the call fails, value stays "false" and debug output
			// stays off.
			value = (String) get.invoke(null, "debug.haiertv.log", "false");
		}
		catch(Throwable e){
			e.printStackTrace();
		}
		return "true".equals(value);
	}
	public void v(String tag, String message) {
		// v and d prefix the message with a version label; i, w and e do not.
		String msg = "versionName ===1.7---" + tag + "--" + message;
		if (IS_DEBUG_LOG||hasDebugTag) {
			android.util.Log.v(TAG, msg);
		}
	}
	public void i(String tag, String message) {
		String msg=tag+"--"+message;
		if (IS_DEBUG_LOG||hasDebugTag) {
			android.util.Log.i(TAG,msg);
		}
	}
	public void d(String tag, String message){
		String msg = "versionName ===1.7---"+tag+"--"+message;
		if (IS_DEBUG_LOG||hasDebugTag) {
			android.util.Log.d(TAG, msg);
		}
	}
	public void w(String tag, String message){
		String msg=tag+"--"+message;
		if (IS_DEBUG_LOG||hasDebugTag) {
			android.util.Log.w(TAG, msg);
		}
	}
	public void e(String tag, String message) {
		String msg=tag+"--"+message;
		android.util.Log.e(TAG, msg);

	}
	// 去掉TAG的Log
	public void e(String message) {
		android.util.Log.e(TAG, message);

	}

	/**
	 * The TAG parameter shadows the field, so this overload logs the stack trace under the
	 * caller's tag.
	 */
	public void e(String TAG, Exception e) {
		if (IS_DEBUG_LOG||hasDebugTag){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			e.printStackTrace(pw);
			android.util.Log.e(TAG, sw.toString());
		}
	}
}
