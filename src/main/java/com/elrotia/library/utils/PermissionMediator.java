/*
 * Runs a runtime permission request and routes the answer to the listener given for it.
 * checkPermission collects the permissions not yet held; if none are missing it calls deliver at
 * once, otherwise it stores a Pending under a fresh request code in PENDING and asks the system,
 * through ResultFragment on a FragmentActivity or through the activity itself.
 * dispatchPermissionResult later takes the Pending out by code, re-checks every permission and
 * passes the outcome to deliver, which picks the single or multiple callback. PENDING and
 * nextRequestCode are static, shared by all activities and guarded by locking PENDING.
 */
package com.elrotia.library.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已授予时直接回调；否则向系统申请，结果回到申请时给的监听。
 * FragmentActivity 上经一个不可见的 Fragment 接收结果；其它 Activity 需在 onRequestPermissionsResult
 * 里调用 {@link #dispatchPermissionResult}。
 */
public class PermissionMediator {

    private static final String FRAGMENT_TAG = "PermissionMediatorFragment";
    private static final int BASE_REQUEST_CODE = 0x4D00;

    /**
     * An entry lives from checkPermission until dispatchPermissionResult removes it.
     */
    private static final SparseArray<Pending> PENDING = new SparseArray<>();
    private static int nextRequestCode = BASE_REQUEST_CODE;

    /**
     * 申请结果。单个权限的申请回调第一个方法；多个权限的申请（multiple 为 true）回调第二个方法，
     * isGranted 为全部授予
     */
    public interface OnPermissionRequestListener {

        void onPermissionRequest(boolean isGranted, String permission);

        /**
         * A listener that only implements the single form still receives multi-permission results,
         * as isGranted with the first permission, or null for an empty array.
         */
        default void onPermissionRequest(boolean isGranted, @NonNull String[] permissions, int[] grantResults) {
            onPermissionRequest(isGranted, permissions.length > 0 ? permissions[0] : null);
        }
    }

    /** 两种回调都可按需覆盖的默认实现 */
    public static class DefaultPermissionRequest implements OnPermissionRequestListener {

        @Override
        public void onPermissionRequest(boolean hasPermission, String permission) {
            LogUtil.d("PermissionMediator", "{} granted: {}", permission, hasPermission);
        }

        @Override
        public void onPermissionRequest(boolean hasPermission, @NonNull String[] permissions, int[] grantResult) {
            LogUtil.d("PermissionMediator", "{} permissions granted: {}", permissions.length, hasPermission);
        }
    }

    /**
     * Holds the full permission list as passed in, not only the missing ones, so the answer covers
     * every permission asked about.
     */
    private static final class Pending {
        final String[] permissions;
        final OnPermissionRequestListener listener;
        final boolean multiple;

        Pending(String[] permissions, OnPermissionRequestListener listener, boolean multiple) {
            this.permissions = permissions;
            this.listener = listener;
            this.multiple = multiple;
        }
    }

    public static void checkPermission(Activity activity, String permission, OnPermissionRequestListener listener) {
        checkPermission(activity, new String[]{permission}, listener, false);
    }

    public static void checkPermission(Activity activity, String[] permissions, OnPermissionRequestListener listener,
                                       boolean multiple) {
        // A null activity, permission array or listener drops the request; the listener is never
        // called.
        if (activity == null || permissions == null || listener == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!ExtendUtil.hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so this
        // path reports every permission granted, including missing ones below Android M, where
        // nothing is requested at runtime.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int[] results = new int[permissions.length];
            deliver(new Pending(permissions, listener, multiple), permissions, results);
            return;
        }
        int requestCode;
        synchronized (PENDING) {
            requestCode = nextRequestCode;
            // Codes run 0x4D00, 0x4D01 up to 0x4DFF and then wrap to 0x4D00, 256 in turn; taking
            // the code and storing the Pending happen under one lock.
            nextRequestCode = nextRequestCode >= BASE_REQUEST_CODE + 0xFF ? BASE_REQUEST_CODE : nextRequestCode + 1;
            PENDING.put(requestCode, new Pending(permissions, listener, multiple));
        }
        String[] request = missing.toArray(new String[0]);
        if (activity instanceof FragmentActivity) {
            FragmentManager manager = ((FragmentActivity) activity).getSupportFragmentManager();
            ResultFragment fragment = (ResultFragment) manager.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new ResultFragment();
                // Committed now rather than queued, so the fragment is attached before
                // requestPermissions is called on it; allowing state loss lets this run after the
                // activity has saved its state.
                manager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
            }
            fragment.requestPermissions(request, requestCode);
        } else {
            // Here the result arrives in the activity's own onRequestPermissionsResult, which must
            // forward it to dispatchPermissionResult or the Pending stays in the map.
            activity.requestPermissions(request, requestCode);
        }
    }

    /**
     * 系统回来的申请结果交给申请时的监听；不是这里发起的 requestCode 不处理
     */
    public static void dispatchPermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Pending pending;
        synchronized (PENDING) {
            pending = PENDING.get(requestCode);
            // Removing under the lock means each code is answered at most once; a repeated or
            // foreign code finds nothing and returns.
            PENDING.remove(requestCode);
        }
        if (pending == null) {
            return;
        }
        // Permissions granted before the request are not in the system's answer; check them all again.
        int[] results = new int[pending.permissions.length];
        for (int i = 0; i < pending.permissions.length; i++) {
            // With an activity each permission is checked live; without one only the system's
            // answer counts, so a permission absent from it is treated as denied.
            boolean granted = activity != null ? ExtendUtil.hasPermission(activity, pending.permissions[i])
                    : answered(pending.permissions[i], permissions, grantResults);
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        deliver(pending, pending.permissions, results);
    }

    private static boolean answered(String permission, String[] permissions, int[] grantResults) {
        for (int i = 0; permissions != null && grantResults != null && i < Math.min(permissions.length, grantResults.length); i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private static void deliver(Pending pending, String[] permissions, int[] results) {
        boolean granted = true;
        for (int result : results) {
            // Every result must be granted; an empty array leaves granted true.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (pending.multiple) {
            pending.listener.onPermissionRequest(granted, permissions, results);
        } else {
            pending.listener.onPermissionRequest(granted, permissions.length > 0 ? permissions[0] : null);
        }
    }

    /** 接收申请结果的不可见 Fragment */
    public static class ResultFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes so results still reach this instance, and
            // getActivity then returns the recreated activity.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            dispatchPermissionResult(getActivity(), requestCode, permissions, grantResults);
        }
    }
}
