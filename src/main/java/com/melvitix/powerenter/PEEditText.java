/*
 * An input field that never takes typed text and never shows the system soft keyboard. A tap opens
 * a separate keyboard activity, and the entered characters are held by a native library object,
 * while the field shows only asterisks. bind() must run first: it copies a config into the native
 * object and registers a receiver. Through that receiver the keyboard activity reports changes,
 * opening and closing, which drive mask refreshes, optional scrolling and touch replay. release()
 * undoes bind().
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Field;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import app.keyboard.config.PEEditTextConfig;

public class PEEditText extends EditText {

	/**
	 * Receives every broadcast on actionName but handles only those whose "PEKbdName" extra equals
	 * this field's kbdName, so several fields can share the one action.
	 */
	public class KbdReceiver extends BroadcastReceiver {
		@SuppressLint("Recycle")
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast goes to the tracking helper before any filtering.
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			Bundle bundle = intent.getExtras();
			if (!bundle.getString("PEKbdName").equals(kbdName)) {
				return;
			}
			String PEKbdInfo = bundle.getString("PEKbdInfo");
			// A keyboard change or a cleared text both just redraw the asterisks from the native
			// plaintext length.
			if (PEKbdInfo.equals("kbdchanged"))
				refreshMask();
			if (PEKbdInfo.equals("clearTextChanged"))
				refreshMask();
			if (PEKbdInfo.equals("StartInfo")) {
				if (scrollActive) {
					if (autoScroll) {
						// Scrolling back to the origin first makes the measured screen position
						// unshifted. Example: display 1920 px, field top 1500, height 100 gives
						// spaceBelow 320; with keyboardOffset 600 the target scrolls up by 280.
						scrollTarget.scrollTo(0, 0);
						int[] location = new int[2];
						getLocationOnScreen(location);
						spaceBelow = activity.getResources()
								.getDisplayMetrics().heightPixels
								- location[1] - PEEditText.this.getHeight();
						if (spaceBelow < keyboardOffset) {
							scrollTarget.scrollTo(0, keyboardOffset
									- spaceBelow);
						}
					}
				}
			}
			if (PEKbdInfo.equals("CloseInfo")) {
				// Zero marks the keyboard as closed, the value getkbdStation reports.
				kbdStation = 0;
				if (scrollActive) {
					// When the keyboard closed because of a touch, a down and an up event are sent
					// to the activity at the reported point. Y is shifted by the status bar height
					// to map the keyboard screen's coordinates into the activity's window.
					if (bundle.getBoolean("PEKbdTouch")) {
						// Replay the touch from the keyboard screen on the activity
						final MotionEvent tempEvent = MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_DOWN, bundle.getFloat("X"),
								bundle.getFloat("Y") + getStatusBarHeight(), 0);
						activity.dispatchTouchEvent(tempEvent);
						final MotionEvent tempEvent2 = MotionEvent.obtain(
								SystemClock.uptimeMillis(),
								SystemClock.uptimeMillis(),
								MotionEvent.ACTION_UP, bundle.getFloat("X"),
								bundle.getFloat("Y") + getStatusBarHeight(), 0);
						activity.dispatchTouchEvent(tempEvent2);
						if (autoScroll) {
							scrollTarget.scrollTo(0, 0);
						}
					} else {
						if (autoScroll) {
							scrollTarget.scrollTo(0, 0);
						}
					}
				}

			}

		}
	}

	public Context context;

	public PEEditTextConfig config;
	public boolean initialized = false;
	public PEJNILib jniLib;
	public boolean kbdVibrator;
	public boolean clearWhenOpen;
	public boolean closeWhenMax;
	public int textColor;
	public int maxLength;
	public String kbdName;
	public short softKbdType;
	public String actionName = "com.melvitix.powerenter.action.Send_msg";
	public KbdReceiver receiver;
	/**
	 * 1 after a tap opens the keyboard, 0 after a close broadcast.
	 */
	public int kbdStation = 0;
	public boolean scrollActive = false;
	public boolean postOpen = false;
	public boolean immersiveStyle;
	public boolean autoScroll = true;
	public View scrollTarget;
	public int spaceBelow;
	public int keyboardOffset;
	public Activity activity;
	/**
	 * Once true, taps stop opening the keyboard. Only bind() resets it.
	 */
	public boolean pendingStation;

	// Reads the status bar height from the internal dimension resource
	private int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class
					.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return statusBarHeight;
	}

	public PEEditText(Context paramContext) {
		super(paramContext);
		this.context = paramContext;
	}

	public PEEditText(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.context = paramContext;
	}

	public PEEditText(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		this.context = paramContext;
	}

	public void bind(PEEditTextConfig paramPEEditTextConfig) {
		// Repeat calls are ignored until release() clears initialized.
		if (initialized) {
			return;
		}
		pendingStation = false;
		config = paramPEEditTextConfig;
		// The native object is keyed by the keyboard name, and every input rule from the config is
		// pushed into it before the first refreshMask.
		jniLib = new PEJNILib(paramPEEditTextConfig.kbdName);
		setSingleLine(true);
		setTextColor(paramPEEditTextConfig.textColor);
		jniLib.setEncryptType(paramPEEditTextConfig.encryptType);
		jniLib.setSoftKbdType(paramPEEditTextConfig.softkbdType);
		jniLib.setSoftKbdMode(paramPEEditTextConfig.softKbdMode);
		jniLib.setMaxLength(paramPEEditTextConfig.maxLength);
		jniLib.setMinLength(paramPEEditTextConfig.minLength);
		jniLib.setRandomKbd(paramPEEditTextConfig.randomKbd);
		jniLib.setAcceptType(paramPEEditTextConfig.acceptType);
		postOpen = paramPEEditTextConfig.postOpen;
		kbdName = paramPEEditTextConfig.kbdName;
		textColor = paramPEEditTextConfig.textColor;
		kbdVibrator = paramPEEditTextConfig.kbdVibrator;
		softKbdType = paramPEEditTextConfig.softkbdType;
		clearWhenOpen = paramPEEditTextConfig.clearWhenOpenKbd;
		closeWhenMax = paramPEEditTextConfig.whenMaxCloseKbd;
		maxLength = paramPEEditTextConfig.maxLength;
		immersiveStyle = paramPEEditTextConfig.immersiveStyle;
		initialized = true;
		// refreshMask reads jniLib, so it can run only after the native object exists.
		refreshMask();
		receiver = new KbdReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(actionName);
		// Both branches register the receiver as not exported, so only broadcasts from within the
		// app reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(context, receiver, intentFilter,
					ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	public String encrypt(String paramString) {
		// Before bind() every getter returns null or -11 instead of touching the missing native
		// object.
		if (!initialized) {
			return null;
		}
		return jniLib.getCiphertext(paramString);
	}

	public void clear() {
		if (!initialized) {
			return;
		}
		// Clears both the shown asterisks and the native plaintext so they stay in step.
		setText("");
		jniLib.clearPlaintext();
	}

	public void release() {
		if (!initialized) {
			return;
		}
		// Must pair with bind(). Clearing initialized afterwards lets bind() run again with a new
		// native object.
		context.unregisterReceiver(receiver);
		jniLib.destroy();
		initialized = false;
		scrollActive = false;
	}

	// Shows one mask character per entered plaintext character
	public final void refreshMask() {
		// Has no initialized check, so it needs bind() to have created jniLib. Example: a
		// plaintext length of 3 gives "***".
		setText("");
		for (int i = 0; i < jniLib.getPlaintextLength(); i++) {
			append("*", 0, 1);
		}
	}

	public String getClearText() {
		if (!initialized) {
			return null;
		}
		return jniLib.getClearText();
	}

	public String getContentDegree() {
		if (!initialized) {
			return null;
		}
		return jniLib.getPlainDegree();
	}

	public int getContentType() {
		if (!initialized) {
			return -11;
		}
		return jniLib.getContentType();
	}

	public String getHash() {
		if (!initialized) {
			return null;
		}
		return jniLib.getPlainHash();
	}

	public int getLength() {
		if (!initialized) {
			return -11;
		}
		return jniLib.getPlaintextLength();
	}

	public int getkbdStation() {
		if (!initialized) {
			return -11;
		}
		if (kbdStation == 1) {
			return kbdStation;
		}
		// Reading a closed state sets pendingStation, which makes later taps in onTouchEvent
		// return without opening the keyboard.
		if (kbdStation == 0) {
			pendingStation = true;
		}
		return kbdStation;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The system soft input is hidden on both focus gain and loss, and the cursor is shown
		// only while focused.
		if (focused) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
			this.setCursorVisible(true);
			} else {		
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			this.setCursorVisible(false);
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Before bind() every touch is consumed and nothing opens.
		if (!initialized) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (pendingStation) {
				return true;
			}
			// Marks the keyboard as open before the activity starts, so getkbdStation reports 1
			// straight away.
			kbdStation = 1;
			// With postOpen the clearing, redraw and launch run 100 ms later on a Handler instead
			// of immediately.
			if (postOpen) {						
				Handler handler = new Handler();
			    handler.postDelayed(new Runnable(){
			     public void run() {			         
			    	 if (clearWhenOpen) {
							jniLib.clearPlaintext();
						}
						refreshMask();
						Intent localIntent = new Intent(context,
								PEKbdActivity.class);
						// NEW_TASK is set because context may not be an Activity.
						localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						localIntent.putExtras(buildExtras());
						context.startActivity(localIntent);  
					}
		     }, 100); 
			}else{
				if (clearWhenOpen) {
					jniLib.clearPlaintext();
				}
				refreshMask();
				Intent localIntent = new Intent(this.context,
						PEKbdActivity.class);
				localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				localIntent.putExtras(buildExtras());
				context.startActivity(localIntent);	
			}
		}
		// After the default handling the cursor goes to the end and the system soft input is
		// hidden again. The event is always reported as consumed.
		super.onTouchEvent(event);
		setSelection(this.length());
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		return true;
	}

	public void setEncryptPublicKey(String pubkey) {
		// All three key setters do nothing before bind().
		if (initialized) {
			jniLib.setSm2PublicKey(pubkey);
		}
	}

	public void setPEEncryptFactor(String encryptFactor) {
		if (initialized) {
			jniLib.setEncryptFactor(encryptFactor);
		}
	}

	public void setPublicKey(String plainkey) {
		if (initialized) {
			jniLib.setPublicKeyType(plainkey);
		}
	}

	public Bundle buildExtras() {
		Bundle localBundle = new Bundle();
		// The field's name travels as "saEditTextName". Broadcasts back carry it as "PEKbdName"
		// for the receiver's match.
		localBundle.putString("saEditTextName", kbdName);
		localBundle.putBoolean("kbdVibrator", kbdVibrator);
		localBundle.putInt("textColor", textColor);
		localBundle.putShort("softkbdType", softKbdType);
		localBundle.putBoolean("clearWhenOpenKbd", clearWhenOpen);
		localBundle.putBoolean("whenMaxCloseKbd", closeWhenMax);
		localBundle.putInt("maxLength", maxLength);
		localBundle.putBoolean("immersiveStyle", immersiveStyle);
		return localBundle;
	}

	public String getPEKbdVersion() {
		// A fixed string, not read from the native library.
		return "PEKbdVersion:2.0.0 2016-10-10";
	}

}
