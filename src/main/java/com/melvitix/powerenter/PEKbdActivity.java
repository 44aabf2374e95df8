/*
 * Runs a full-screen OpenGL keyboard whose drawing and key logic sit in a native-library object,
 * and turns each touch result into window actions and broadcasts. onCreate reads the field
 * settings from the launching intent and builds the native object before the renderer and touch
 * listener use it. Each touch goes to touchEvent, and its integer result decides whether the
 * activity ignores it, vibrates, reports a new length, clears, or closes. All outgoing messages go
 * to this app's package and carry editTextName. The active flag is cleared before each deliberate
 * close so that onPause warns only when the user leaves the keyboard some other way.
 */
package com.melvitix.powerenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PEKbdActivity extends Activity {


	/**
	 * Field name taken from the "saEditTextName" extra; every outgoing broadcast carries it, and
	 * incoming close requests must match it.
	 */
	public String editTextName;

	/**
	 * Cleared just before each deliberate close, so that onPause skips the background check for
	 * the keyboard's own exit.
	 */
	public boolean active = true;

	/**
	 * 0 for a tall screen and 1 for a wide one, set in onSurfaceChanged; a square screen leaves
	 * the previous value, which starts at 0.
	 */
	public int orientation;

	public GLSurfaceView glView;

	public PEJNILib mJNILib;

	/**
	 * Result of the last touch that matched no command code; onTouch compares it with maxLength to
	 * ignore touches once the input is full.
	 */
	public int lastResult;

	public TextView lengthText;

	public Vibrator vibrator;

	/**
	 * Closes this keyboard when a Close_msg broadcast names its field, and answers with the same
	 * CloseInfo message the back key sends.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		@SuppressLint("Recycle")
		public void onReceive(Context context, Intent intent) {
			PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
			String action = intent.getExtras().getString("PEKbdName");
			// A request that names a different field is ignored.
			if (action.equals(editTextName)) {
				active = false;
				// finish() only schedules the close, so the reply broadcast below is still sent.
				finish();
				Intent myIntent = new Intent();
				myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
				myIntent.putExtra("PEKbdName", editTextName);
				myIntent.putExtra("PEKbdInfo", "CloseInfo");
				myIntent.putExtra("PEKbdTouch", false);
				sendPackageBroadcast(myIntent);
			}
		}
	}

	public boolean vibrateOnTouch;
	public boolean closeWhenMax;
	public int maxLength;
	public RelativeLayout rootLayout;
	public boolean immersive;
	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		editTextName = bundle.getString("saEditTextName");
		vibrateOnTouch = bundle.getBoolean("kbdVibrator");
		closeWhenMax = bundle.getBoolean("whenMaxCloseKbd");
		maxLength = bundle.getInt("maxLength");
		immersive = bundle.getBoolean("immersiveStyle");
		// Created before any view exists because the renderer and touch listener call it from the
		// first frame and the first touch.
		mJNILib = new PEJNILib(bundle.getString("saEditTextName"));
		active = true;

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Display size is read once here; onSurfaceChanged uses these values, not the surface
		// size, to pick the orientation.
		screen_w = dm.widthPixels;
		screen_h = dm.heightPixels;

		// A wide screen selects soft keyboard type 0; a tall screen keeps the type the native
		// object starts with.
		if (screen_w > screen_h) {
			mJNILib.setSoftKbdType((short) 0);
		}
		// Build.VERSION.SDK is the API level as a string; all three branches build the same GL
		// view and text row and differ only in window and inset handling.
		int versionSDK = Integer.valueOf(android.os.Build.VERSION.SDK);
		if (versionSDK == 10) {
			rootLayout = new RelativeLayout(this);	
			// Keep the keyboard out of screenshots and screen recordings
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);	
			setContentView(rootLayout);
			glView = new GLSurfaceView(this);
			// On-top z-order, a translucent surface format and an 8-bit alpha channel together let
			// transparent keyboard pixels show what lies behind the window.
			glView.setZOrderOnTop(true);
			// 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil
			// buffer.
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setRenderer(mRenderer);
			glView.setOnTouchListener(touchListener);
			glView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));		
			rootLayout.addView(glView);
			// A single-line row of spaces across the top; on API 10, onTouch sets its length to
			// the input length.
			lengthText = new TextView(PEKbdActivity.this);
			lengthText.setFocusable(false); 
			lengthText.setGravity(Gravity.TOP);		
			lengthText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));		
			lengthText.setText(" ");
			rootLayout.addView(lengthText);	
			// After 20 ms, two spaces are appended and the text is then reset to a single space.
			android.os.Handler handler = new android.os.Handler();
			Runnable r = new Runnable() {
				public void run() {
					for (int i = 0; i < 2; i++) {
						lengthText.append(" ", 0, 1);
					}
					lengthText.setText(" ");
				}
			};
			handler.postDelayed(r, 20);
		} else if (versionSDK >= 21 && immersive) {	
			// With immersive style on API 21 and above, content is laid out under a transparent
			// status bar, and setFitsSystemWindows pads the root back below it.
			rootLayout = new RelativeLayout(this);
			Window window = getWindow();	
			window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (versionSDK >= 21) {
				getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				getWindow().setStatusBarColor(Color.TRANSPARENT);
			} 
			rootLayout.setFitsSystemWindows(true);
			// Clips the children to the padded area, so the GL view does not draw under the status
			// bar.
			rootLayout.setClipToPadding(true);			
			setContentView(rootLayout);
			glView = new GLSurfaceView(this);
			glView.setZOrderOnTop(true);
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setRenderer(mRenderer);
			glView.setOnTouchListener(touchListener);			
			rootLayout.addView(glView);
			lengthText = new TextView(PEKbdActivity.this);
			lengthText.setFocusable(false); 
			lengthText.setGravity(Gravity.TOP);		
			lengthText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));		
			lengthText.setText(" ");			
			rootLayout.addView(lengthText);
			android.os.Handler handler = new android.os.Handler();
			Runnable r = new Runnable() {
				public void run() {
					for (int i = 0; i < 2; i++) {
						lengthText.append(" ", 0, 1);
					}
					lengthText.setText(" ");
				}
			};
			handler.postDelayed(r, 20);
		} else {
			// Any other API level, or immersive style turned off, keeps the content inside the
			// system bars.
			rootLayout = new RelativeLayout(this);		
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);	
			rootLayout.setFitsSystemWindows(true);
			setContentView(rootLayout);
			
			glView = new GLSurfaceView(this);
			glView.setZOrderOnTop(true);
			glView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			glView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
			glView.setRenderer(mRenderer);
			glView.setOnTouchListener(touchListener);
			glView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT));	
			rootLayout.addView(glView);
			
			lengthText = new TextView(PEKbdActivity.this);
			lengthText.setFocusable(false); 
			lengthText.setGravity(Gravity.TOP);		
			lengthText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT));		
			lengthText.setText(" ");
			rootLayout.addView(lengthText);
			
			android.os.Handler handler = new android.os.Handler();
			Runnable r = new Runnable() {
				public void run() {
					for (int i = 0; i < 2; i++) {
						lengthText.append(" ", 0, 1);
					}
					lengthText.setText(" ");
				}
			};
			handler.postDelayed(r, 20);
		}
	}

	/**
	 * Display size in pixels at creation, written on the UI thread and read on the GL thread.
	 */
	public float screen_w;
	public float screen_h;


	/**
	 * Runs on the GL thread and passes each surface event on to the native object.
	 */
	public GLSurfaceView.Renderer mRenderer = new GLSurfaceView.Renderer() {

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			mJNILib.createSurface();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// For a 1080 by 1920 display the orientation is 0; for 1920 by 1080 it is 1.
			if (screen_w < screen_h) {
				orientation = 0;
			} else if (screen_h < screen_w) {
				orientation = 1;
			}

			// The hover type is set before the surface size on every surface change.
			mJNILib.setKbdHoverType(orientation, width, height);

			mJNILib.setSurfaceSize(width, height);

		}

		@Override
		public void onDrawFrame(GL10 gl) {

			mJNILib.drawFrame();
		}
	};

	public View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, final MotionEvent event) {
			// Input is full and the keyboard is about to close itself
			if (closeWhenMax && lastResult == maxLength)return true;

			// Only press, release and move reach the native object; every other action returns
			// false untouched.
			if (event.getAction() == MotionEvent.ACTION_DOWN
					|| event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_MOVE) {

				float x = event.getX();
				float y = event.getY();

				// Negative results are keyboard commands, others the new input length
				int result = mJNILib.touchEvent(event.getAction(), x, y);


				// Vibrates for 50 ms only on a press whose result is -1, and only when the field
				// asked for vibration.
				if (vibrateOnTouch && result == -1 && event.getAction() == MotionEvent.ACTION_DOWN) {
					vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

					vibrator.vibrate(50);
				}
				// Codes -1, -3 and -5 consume the event without a broadcast, while -7 lets it pass
				// on.
				if(result == -1 || result == -3 || result == -5 ){

					return true;
				}
				else if(result == -7 ){
					return false;
				}

				else if (result == -2) {
					// Code -2 closes the keyboard with PEKbdTouch false and no coordinates.
					active = false;
					Intent myIntent = new Intent();
					myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
					myIntent.putExtra("PEKbdName", editTextName);
					myIntent.putExtra("PEKbdInfo", "CloseInfo");
					myIntent.putExtra("PEKbdTouch", false);
					sendPackageBroadcast(myIntent);
					finish();

				} else if (result == -4) {
					// Code -4 also closes the keyboard, but it sends PEKbdTouch true along with
					// the touch point in X and Y.
					active = false;
					Intent myIntent = new Intent();
					myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
					myIntent.putExtra("PEKbdName", editTextName);
					myIntent.putExtra("PEKbdInfo", "CloseInfo");
					myIntent.putExtra("PEKbdTouch", true);
					myIntent.putExtra("X", x);
					myIntent.putExtra("Y", y);
					sendPackageBroadcast(myIntent);
					finish();
				} else if(result == -6){
					// Code -6 closes the keyboard on a separate action with the info
					// PEKBDCloseInfo and no touch flag.
					active = false;
					Intent myIntent = new Intent();
					myIntent.setAction("com.melvitix.powerenter.action.Send_Closed_msg");
					myIntent.putExtra("PEKbdName", editTextName);
					myIntent.putExtra("PEKbdInfo", "PEKBDCloseInfo");
					sendPackageBroadcast(myIntent);
					finish();
				} else if (result == -8) {
					// Code -8 always broadcasts clearTextChanged; if closeWhenMax is set and the
					// length has reached maxLength, the close follows 100 ms after that broadcast.
					if (closeWhenMax && maxLength == mJNILib.getPlaintextLength()) {
						Intent myIntent = new Intent();
						myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
						myIntent.putExtra("PEKbdName", editTextName);
						myIntent.putExtra("PEKbdInfo", "clearTextChanged");
						sendPackageBroadcast(myIntent);
						android.os.Handler handler = new android.os.Handler();
						Runnable r = new Runnable() {
							public void run() {
								active = false;
								Intent myIntent = new Intent();
								myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
								myIntent.putExtra("PEKbdName", editTextName);
								myIntent.putExtra("PEKbdInfo", "CloseInfo");
								myIntent.putExtra("PEKbdTouch", false);
								sendPackageBroadcast(myIntent);
								finish();
							}
						};
						handler.postDelayed(r, 100);
						return false;
					}
					Intent myIntent = new Intent();
					myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
					myIntent.putExtra("PEKbdName", editTextName);
					myIntent.putExtra("PEKbdInfo", "clearTextChanged");
					sendPackageBroadcast(myIntent);
				} else {
					// Any result not matched above, including negative codes with no branch, is
					// stored as lastResult; the broadcast length, however, comes from
					// getPlaintextLength.
					lastResult = result;

					int versionSDK = Integer.valueOf(android.os.Build.VERSION.SDK);

					if (versionSDK == 10) {
						// On API 10 the top row is rebuilt as one space per character: a length of
						// 3 gives three spaces.
						lengthText.setText("");
						for (int i = 0; i < mJNILib.getPlaintextLength(); i++) 
							lengthText.append(" ", 0, 1);

					} 
					// For example, with maxLength 6 and closeWhenMax set, the sixth character
					// sends kbdchanged with length 6, and the keyboard closes 100 ms later; if
					// that touch returned 6, the check at the top of onTouch ignores touches in
					// between.
					if (closeWhenMax && maxLength == mJNILib.getPlaintextLength()) {
						Intent myIntent = new Intent();
						myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
						myIntent.putExtra("PEKbdInfo", "kbdchanged");
						myIntent.putExtra("PEKbdName", editTextName);
						myIntent.putExtra("length", mJNILib.getPlaintextLength());
						sendPackageBroadcast(myIntent);
						android.os.Handler handler = new android.os.Handler();
						Runnable r = new Runnable() {
							public void run() {
								active = false;
								Intent myIntent = new Intent();
								myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
								myIntent.putExtra("PEKbdName", editTextName);
								myIntent.putExtra("PEKbdInfo", "CloseInfo");
								myIntent.putExtra("PEKbdTouch", false);
								sendPackageBroadcast(myIntent);
								finish();
							}
						};
						handler.postDelayed(r, 100);
						return false;
					}
					Intent myIntent = new Intent();
					myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
					myIntent.putExtra("PEKbdInfo", "kbdchanged");
					myIntent.putExtra("PEKbdName", editTextName);
					myIntent.putExtra("length", mJNILib.getPlaintextLength());
					sendPackageBroadcast(myIntent);
				}

			}
			return false;
		}
	};

	@Override
	public void onDestroy() {
		// Pairs with the registration in onStart; the receiver is registered once, on the first start.
		this.unregisterReceiver(closeReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, and repeats go to the default handling; it closes
		// the keyboard the same way as a Close_msg request.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			active = false;
			Intent myIntent = new Intent();
			myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
			myIntent.putExtra("PEKbdName", editTextName);
			myIntent.putExtra("PEKbdInfo", "CloseInfo");
			myIntent.putExtra("PEKbdTouch", false);
			sendPackageBroadcast(myIntent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Warns when the keyboard is left for an app that is neither this one nor a system app
	@Override
	public void onPause() {
		// Skipped when the keyboard is closing itself, because active is already false then.
		if (active) {

			String homePackageName = null;
			PackageManager pm = getPackageManager();
			List<String> names = new ArrayList<String>();
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			// If the SDK string cannot be parsed, sdkVersion stays 0 and the getRunningTasks path
			// is taken.
			int sdkVersion = 0;
			try{
				sdkVersion = Integer.valueOf(Build.VERSION.SDK);
			}catch (NumberFormatException e){

			}
			boolean flag=false;
			if(sdkVersion>=21){
				Field processStateField = null;
				try {
					// If this lookup fails, the field stays null, getInt throws inside the loop's
					// catch, and no process is selected.
					processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

				// Foreground process whose hidden processState is 2
				ActivityManager.RunningAppProcessInfo currentProcess = null;
				for (int i = 0; i < processes.size(); i++) {
					ActivityManager.RunningAppProcessInfo process = processes.get(i);
					if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						Integer state = null;
						try {
							state = processStateField.getInt(process);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (state != null && state == 2) {
							currentProcess = process;
							break;
						}
					}
				}
				if (currentProcess != null) {
					// The process name serves as the package name here.
					homePackageName = currentProcess.processName;
				}
			} else {
				List<ActivityManager.RunningTaskInfo> recentTasks = activityManager
						.getRunningTasks(1);
				// getRunningTasks(1) returns at most one task, the one on top.
				ActivityManager.RunningTaskInfo currentTask = recentTasks.get(0);
				homePackageName = currentTask.topActivity.getPackageName();
			}

			// Only the package names of system apps are kept; the sort does not change the result,
			// since the list is only searched for a match.
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

			Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));

			for (ApplicationInfo applicationInfo : packages) {
				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {names.add(applicationInfo.packageName);}
			}

			// The flag becomes true when the foreground package is this app or any system app; if
			// no foreground package was found, it stays false and the warning is shown.
			if(homePackageName !=null){

				flag =  homePackageName.equals(getPackageName());			
				for(String packageName:names){
					if(packageName.equals(homePackageName)){
						flag = true;
					}
				}			
			}
			if(!flag){
				Toast.makeText(getApplicationContext() ,  "安全键盘已进入后台，为保障您的安全，请关闭安全键盘" ,Toast.LENGTH_LONG).show(); 	
			}


		}
		super.onPause();
		// The GL view's pause here and its resume in onResume keep its render thread in step with
		// the activity.
		glView.onPause();
	}

	@Override
	public void onResume() {

		super.onResume();
		glView.onResume();
	}

	/**
	 * Stays null until the first onStart, which registers it once.
	 */
	public MyReceiver closeReceiver;

	@Override
	public void onStart() {
		super.onStart();
		if (closeReceiver == null) {
		closeReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.melvitix.powerenter.action.Close_msg");
		// The receiver is registered as not exported (below API 33 through ContextCompat's
		// signature permission), so only broadcasts from this app can close the keyboard.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(this, closeReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		}
		// StartInfo is sent on every start, including a return from the background.
		Intent myIntent = new Intent();
		myIntent.setAction("com.melvitix.powerenter.action.Send_msg");
		myIntent.putExtra("PEKbdName", editTextName);
		myIntent.putExtra("PEKbdInfo", "StartInfo");
		sendPackageBroadcast(myIntent);
	}

	/**
	 * Setting the package limits delivery to receivers inside this app.
	 */
	private void sendPackageBroadcast(Intent intent) {
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	@SensorsDataInstrumented
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		PushAutoTrackHelper.onNewIntent(this, intent);
	}
}
