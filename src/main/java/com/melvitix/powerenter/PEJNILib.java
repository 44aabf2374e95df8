/*
 * Wraps a native keyboard engine. The static initializer loads the native library when the class
 * is first used. The constructor asks native code for an integer handle for the named keyboard,
 * and each public instance method forwards that handle, as the first argument, to the matching
 * private native method. The static natives take no handle and work without an instance.
 * PEEditText creates one instance per bind and calls destroy on release.
 */
package com.melvitix.powerenter;

/**
 * PEJNILib is a wrapper class around the jni functions of the native keyboard.
 */
public class PEJNILib {
	/**
	 * Handle of the native keyboard instance.
	 */
	public int handle = -1;

	static {
		// If the library cannot be loaded, an UnsatisfiedLinkError is thrown on first use, so no
		// instance can be built.
		System.loadLibrary("csiipowerenter");
	}

	public PEJNILib(String kbdName) {
		// The handle returned by native code replaces the initial -1. All later calls on this
		// instance pass it back.
		handle = createNativeKbdHandle(kbdName);
	}

	/**
	 * JNI binds each native method by its exact class and method name. Renaming any of these
	 * methods or moving the class breaks linking, even for misspelt names such as
	 * getNativePlaintextLenght.
	 */
	private native int createNativeKbdHandle(String kbdName);

	private native void setNativeAcceptType(int paramInt,
			String paramString);

	private native void setNativeCodemap(int paramInt1, int paramInt2,
			String paramString);

	private native void setNativeDrawFrame(int paramInt);

	private native void setNativeEncryptFactor(int paramInt,
			String paramString);

	private native void setNativeEncryptType(int paramInt1, int paramInt2);

	private native void setNativeKbdhoveType(int paramInt1, int paramInt2,
			float paramFloat1, float paramFloat2);

	private native void setNativeMaxlength(int paramInt1, int paramInt2);

	private native void setNativeMinlength(int paramInt1, int paramInt2);

	private native void setNativePublicKeyType(int paramInt,
			String paramString);

	private native void setNativeSm2PublicKey(int paramInt,
			String paramString);

	private native void setNativeSoftKbdMode(int paramInt, short paramShort);

	private native void setNativeSoftKbdType(int paramInt, short paramShort);

	private native void setNativeSurfaceChanged(int paramInt1, int paramInt2,
			int paramInt3);

	private native void setNativeSurfaceCreated(int paramInt);

	private native int touchNativeEvent(int paramInt1, int paramInt2,
			float paramFloat1, float paramFloat2);

	private native void clearNativePlaintext(int paramInt);

	private native String getNativeCiphertext(int paramInt,
			String paramString);

	private native String getNativeClearText(int paramInt);

	private native String getNativeLastErrorInfor(int paramInt);

	private native String getNativeNumberPasswordDegree(int paramInt);

	private native String getNativePlainDegree(int paramInt);

	private native String getNativePlainHash(int paramInt);

	private native int getNativePlaintextLenght(int paramInt);

	private native String getNativeTextCiphertext(int paramInt,
			String paramString1, String paramString2);

	private native void onNativeDestroy(int paramInt);

	private native int plaintextNativeValidityCheck(int paramInt);

	private native void setNativeKbdAphlaRandom(int paramInt,
			boolean paramBoolean);

	private native void setNativeKbdNumberRandom(int paramInt,
			boolean paramBoolean);

	private native void setNativeKbdRandom(int paramInt, boolean paramBoolean);

	private native void setNativeKbdSignRandom(int paramInt,
			boolean paramBoolean);

	private native void setNativeSpecialRespondRigion(int paramInt1,
			int paramInt2, boolean paramBoolean, float paramFloat1,
			float paramFloat2, float paramFloat3, float paramFloat4);

	private native void setNativeSpecialRespondState(int paramInt,
			boolean paramBoolean);

	private native int getNativeContentType(int paramInt);

	/**
	 * The static natives below take no handle, so they do not depend on any keyboard instance.
	 */
	public static native String getNativeCalcFactor();

	public static native String getNativeDesKey();

	public static native String getNativeFileMD5Hash(String paramString1,
			String paramString2);

	public static native String getNativeTextMD5Hash(String paramString);

	public static native String getNativeTextRSACiphertext(
			String paramString);

	public static native String getNativeTextStandardCiphertext(
			String paramString1, String paramString2);

	/**
	 * Forwards the new surface width and height to the native instance.
	 */
	public void setSurfaceSize(int newSurfaceWidth, int newSurfaceHeight) {
		setNativeSurfaceChanged(handle, newSurfaceWidth, newSurfaceHeight);
	}

	public void drawFrame() {
		setNativeDrawFrame(handle);
	}

	public void setMinLength(int len) {
		setNativeMinlength(handle, len);
	}

	public void setPublicKeyType(String plainpublickey) {
		setNativePublicKeyType(handle, plainpublickey);
	}

	public int getContentType() {
		return getNativeContentType(handle);
	}

	public String getPlainHash() {
		return getNativePlainHash(handle);
	}

	public int getPlaintextLength() {
		return getNativePlaintextLenght(handle);
	}

	/**
	 * Frees the native instance, but the handle field keeps its old value. PEEditText stops
	 * calling through by clearing its initialized flag.
	 */
	public void destroy() {
		onNativeDestroy(handle);
	}

	public void createSurface() {
		setNativeSurfaceCreated(handle);
	}

	public void setRandomKbd(boolean randomKbd) {
		setNativeKbdRandom(handle, randomKbd);
	}

	public void setMaxLength(int maxLength) {
		setNativeMaxlength(handle, maxLength);
	}

	public void setEncryptFactor(String factor) {
		setNativeEncryptFactor(handle, factor);
	}

	public String getPlainDegree() {
		return getNativePlainDegree(handle);
	}

	public void setSm2PublicKey(String publickey) {
		setNativeSm2PublicKey(handle, publickey);
	}

	/**
	 * Mode and type are passed as short, matching the short fields that PEEditText reads from the
	 * config.
	 */
	public void setSoftKbdMode(short nativeSoftKbdMode) {
		setNativeSoftKbdMode(handle, nativeSoftKbdMode);
	}

	public void setSoftKbdType(short nativeSoftKbdType) {
		setNativeSoftKbdType(handle, nativeSoftKbdType);
	}

	public String getClearText() {
		return getNativeClearText(handle);
	}

	/**
	 * Forwards a hover type with x/y coordinates to the native instance.
	 */
	public void setKbdHoverType(int type, float x, float y) {
		setNativeKbdhoveType(handle, type, x, y);
	}

	/**
	 * Returns the int result of the native touch handler unchanged.
	 */
	public int touchEvent(int type, float touchX, float touchY) {
		return touchNativeEvent(handle, type, touchX, touchY);
	}

	public void clearPlaintext() {
		clearNativePlaintext(handle);
	}

	public void setAcceptType(String accepttype) {
		setNativeAcceptType(handle, accepttype);
	}

	/**
	 * The argument is passed unchanged to the native call.
	 */
	public String getCiphertext(String Randomfactor) {
		return getNativeCiphertext(handle, Randomfactor);
	}

	public void setEncryptType(int encrypttype) {
		setNativeEncryptType(handle, encrypttype);
	}
}
