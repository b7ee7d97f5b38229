/*
 * Drives Android runtime permission requests from an Activity or either Fragment type, and reports
 * the outcomes to a PermissionListener. requestPermissions validates its input, stores the request
 * code, listener and permissions on the instance, and then checks the current grant state.
 * Permissions that are already held go straight to onGranted. Otherwise a lone special permission
 * opens its settings screen, and other permissions pass through an optional rationale before the
 * runtime request. The host must forward onRequestPermissionsResult and onActivityResult here;
 * both compare the incoming code with the stored one, so one instance tracks only its latest
 * request.
 */
package com.webank.mbank.permission_request;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;

/**
 * 1。对不同类型的权限特殊处理:即普通运行时权限和特殊权限(悬浮窗,修改系统设置),
 * </p>
 * 2.对于普通权限申请直接用 {@link PermissionUtils#requestPermissions(...)}
 * 3.对于特殊权限(悬浮窗,修改系统设置等),
 * 用{@link PermissionUtils#requestSpecialPermission(...)}去申请
 * 4.对权限申请失败的情况做处理,默认有弹框
 *
 * </p>
 * <p>
 * ---------------------------------------使用---------------------------------------
 * <pre>
 *     1. 申请权限并处理结果,只需要一个步骤,会自动处理不同类型的权限申请结果
 *      permissionUtils.requestPermissions(...)
 *
 *    2.在activity或fragment中重写onRequestPermissionsResult 分发给 permission util
 *      public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
 *         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
 *         permissionUtils.onRequestPermissionsResult(this,requestCode,permissions,grantResults);
 *      }
 *      public void onActivityResult(int requestCode, int resultCode, Intent data) {
 *         super.onActivityResult(requestCode, resultCode, data);
 *         permissionUtils.onActivityResult(this, requestCode, resultCode, data);
 *      }
 * </pre>
 */
public class PermissionUtils {

    /**
     * Texts for the local dialogs and the denial toast; getDialogConfig returns this same object,
     * so callers can change it before a request.
     */
    private DialogConfig dialogConfig = new DialogConfig();
    /**
     * Listener of the most recent requestPermissions call; every result path reports through it,
     * so requestPermissions must have set it before any result is handled.
     */
    private PermissionListener callback;
    /**
     * Permissions of the latest request; onActivityResult chooses between the normal and special
     * paths from this array, not from its own arguments.
     */
    private String[] permissions;
    /**
     * Request code of the latest request; both result handlers ignore codes that differ, and
     * special-permission and app-settings screens are started with it so that their results match.
     */
    private int requestCode;
    /**
     * Last computed grant states, one per permission in the same order; checkAndRequest and
     * onActivityResult refresh it.
     */
    private int[] grantResults;


    /**
     * No setup is needed; requestPermissions fills in all request state.
     */
    public PermissionUtils() {
    }

    /**
     * An Activity is used directly, and either Fragment type yields its host Activity through
     * getActivity, which is null for a detached fragment; any other type throws
     * IllegalArgumentException.
     */
    private Context toContext(Object ctx) {
        Context context;
        if (ctx instanceof Activity) {
            context = (Context) ctx;
        } else if (ctx instanceof Fragment) {
            context = ((Fragment) ctx).getActivity();
        } else if (ctx instanceof android.app.Fragment) {
            context = ((android.app.Fragment) ctx).getActivity();
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
        return context;
    }

    /**
     * Sends the runtime request to whichever host was passed, so the system answer arrives at that
     * host's onRequestPermissionsResult, which must forward it here; only reached on API 23 and
     * above.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermissionsFor(Object ctx, int requestCode, String... permissions) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof Fragment) {
            ((Fragment) ctx).requestPermissions(permissions, requestCode);
        } else if (ctx instanceof android.app.Fragment) {
            ((android.app.Fragment) ctx).requestPermissions(permissions, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * Starts a settings screen for result on the given host; the host's onActivityResult must
     * forward here for the outcome to be re-checked.
     */
    private void startActivityFor(Object ctx, Intent intent, int requestCode) {
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof Fragment) {
            ((Fragment) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof android.app.Fragment) {
            ((android.app.Fragment) ctx).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    /**
     * 开始申请权限
     *
     * @param ctx      activity或fragment
     * @param listener 结果回调
     */
    private void checkAndRequest(Object ctx, PermissionListener listener) {
        // Below M checkPermissions reports all granted, so onGranted fires directly.
        grantResults = checkPermissions(ctx, this.permissions);
        // Example: CAMERA granted and RECORD_AUDIO denied give {0, -1}, so control moves on to
        // showRationaleOrRequest; checkPermissions has already thrown for an empty list.
        if (allGrantedIn(this.permissions, grantResults)) {
            listener.onGranted(this.permissions);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showRationaleOrRequest(ctx, permissions, grantResults);
            }
        }
    }

    /**
     * Runs before any field is assigned, so a rejected call leaves the previous request's state
     * intact. Special permissions must be requested alone: {CAMERA, SYSTEM_ALERT_WINDOW} throws,
     * while {SYSTEM_ALERT_WINDOW} passes, because specials are granted through a settings screen
     * rather than the runtime dialog.
     */
    private void validateRequest(Object ctx, PermissionListener listener, String[] permissions) {
        if (ctx == null) {
            throw new IllegalArgumentException("ctx cannot be null");
        }
        boolean legal = ctx instanceof Activity || ctx instanceof Fragment
                || ctx instanceof android.app.Fragment;

        if (!legal) {
            throw new IllegalArgumentException("ctx must be Fragment or Activity");
        }

        if (listener == null) {
            throw new IllegalArgumentException("callback cannot be null.");
        }

        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("you must apply one permission at least");
        }

        if (permissions.length > 1) {
            for (String perm : permissions) {
                if (isSpecialPermission(perm)) {
                    throw new IllegalArgumentException("特殊权限只能单独申请(如悬浮窗,修改系统设置等)");
                }
            }
        }
    }

    /**
     * Exactly three permissions count as special: overlay, write-settings and install-packages.
     * Each is checked by its own Settings or PackageManager query instead of the runtime
     * permission API.
     */
    private boolean isSpecialPermission(String perm) {
        return isOverlayPermission(perm)
                || isWriteSettingsPermission(perm)
                || isInstallPermission(perm);
    }

    /**
     * For a lone special permission this opens its settings screen, and the answer arrives through
     * onActivityResult; every other case goes through the rationale step and a runtime request.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showRationaleOrRequest(Object ctx, final String[] permissions, final int[] grantResults) {
        if (isSingleSpecial(permissions)) {
            requestSpecialPermission(ctx, permissions[0]);
        } else {
            showRationaleDialog(ctx, permissions, grantResults);
        }
    }

    /**
     * True only for a one-element array whose entry is special; validateRequest ensures that
     * specials never appear in longer arrays.
     */
    private boolean isSingleSpecial(String[] permissions) {
        return permissions.length == 1 && isSpecialPermission(permissions[0]);
    }

    /**
     * 数组里所有元素都等于0
     */
    private boolean allGrantedIn(String[] permissions, int[] grantResults) {
        // An empty array counts as all granted here, while isAllGranted returns false for it.
        for (int i = 0; i < grantResults.length; i++) {
            // Returns false at the first entry that is not PERMISSION_GRANTED; only grantResults
            // is read.
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * Shows a rationale only when the platform says one is useful for at least one permission. The
     * listener gets the first chance through showRationale, and a false return makes this method
     * build its own dialog. Agreeing issues the runtime request. Cancelling, the negative button
     * or dismissal all reach notifyDenied with the grant states from before the request.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showRationaleDialog(final Object ctx, final String[] permissions, final int[] grantResults) {
        boolean needTip = anyShouldShowRationale(ctx, permissions);
        if (needTip) {
            Log.d("PermissionUtils", "need show permission tip");
            boolean processed = callback.showRationale(permissions, grantResults, new PermissionCallback() {
                @Override
                public void onCancelled() {
                    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                    notifyDenied(ctx, permissions, grantResults);
                }

                @Override
                public void onAgreed() {
                    Log.i("PermissionUtils", "proceed:用户同意去授权");
                    requestPermissionsFor(ctx, requestCode, permissions);
                }
            });
            // The listener did not handle the prompt, so a local dialog titled with rationaleTitle
            // appears; each exit from it either issues the request or reports a denial.
            if (!processed) {
                new AlertDialog.Builder(toContext(ctx))
                        .setTitle(getDialogConfig().rationaleTitle)
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestPermissionsFor(ctx, requestCode, permissions);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                notifyDenied(ctx, permissions, grantResults);

                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                notifyDenied(ctx, permissions, grantResults);
                            }
                        })
                        .create()
                        .show();
            }
        } else {
            Log.d("PermissionUtils", "don't need show permission tip");
            // No rationale is needed, for example on a first request, so the system dialog is
            // requested straight away.
            requestPermissionsFor(ctx, requestCode, permissions);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canDrawOverlays(Context ctx) {
        // Live overlay check; checkPermissions and onActivityResult use it for SYSTEM_ALERT_WINDOW
        // instead of the runtime permission state.
        return Settings.canDrawOverlays(ctx);
    }

    //when user had checked,we cannot show rationale tip
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean shouldShowRationale(Object ctx, String permission) {
        // Delegates to the host's own shouldShowRequestPermissionRationale, so an Activity and
        // both Fragment types are covered; other types throw.
        if (ctx instanceof Activity) {
            return ((Activity) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof Fragment) {
            return ((Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        } else if (ctx instanceof android.app.Fragment) {
            return ((android.app.Fragment) ctx).shouldShowRequestPermissionRationale(permission);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean anyShouldShowRationale(Object ctx, String[] permissions) {
        // A null or empty list never needs a rationale; otherwise the scan stops at the first
        // permission that does.
        if (permissions == null || permissions.length == 0) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (shouldShowRationale(ctx, permissions[i])) {
                return true;
            }
        }
        return false;
    }

    private boolean isInstallPermission(String permission) {
        // Compares against the constant with equals, so a null permission gives false instead of
        // throwing.
        return Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission);
    }

    /**
     * Final step after a refusal or a cancelled prompt. The listener's areAllGranted has the last
     * word: if it reports all granted, onGranted fires instead. Otherwise the only visible effect
     * is the deniedToast, shown only when one has been configured; the listener has no separate
     * denied callback.
     */
    private void notifyDenied(Object ctx, String[] permissions, int[] grantResults) {
        if (callback.areAllGranted(permissions, grantResults)) {
            callback.onGranted(permissions);
        } else {
            String toast = getDialogConfig().deniedToast;
            if (!TextUtils.isEmpty(toast)) {
                Toast.makeText(toContext(ctx), toast, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean canWriteSettings(Context context) {
        // Live write-settings check, used for WRITE_SETTINGS wherever this class reads grant
        // state.
        return Settings.System.canWrite(context);
    }

    private boolean isWriteSettingsPermission(String permission) {
        return Manifest.permission.WRITE_SETTINGS.equals(permission);
    }

    private boolean isOverlayPermission(String permission) {
        return Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    /**
     * 选中不再提示的permission
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean[] getNoTipAgainFlags(Object ctx, String[] permissions, int[] grantResults) {
        // Returns null for a null or empty list, which computeGrantState treats as nothing
        // blocked.
        if (permissions == null || permissions.length == 0) {
            return null;
        }
        boolean[] noTipAgainFlags = new boolean[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // A permission is flagged only when no rationale is offered and its result is
            // PERMISSION_DENIED. grantResults is read at the same index as permissions, so both
            // arrays need equal length. Example: CAMERA denied with rationale false gives true;
            // RECORD_AUDIO denied with rationale true gives false.
            boolean permissionGot = shouldShowRationale(ctx, permissions[i])
                    || (grantResults != null && grantResults[i] != PackageManager.PERMISSION_DENIED);
            if (!permissionGot) {//没有获得权限,
                Log.d("PermissionUtils", "this permission is set no tip again:" + permissions[i]);
                noTipAgainFlags[i] = true;
            } else {
                noTipAgainFlags[i] = false;
            }
        }
        return noTipAgainFlags;
    }

    /**
     * Returns the live config, so setters chained on it affect later dialogs and toasts of this
     * instance.
     */
    public DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public void openAppSettings(Object ctx, int requestCode) {
        // Builds a package URI for this app so that the system opens this app's own details page.
        Uri uri = Uri.fromParts("package", toContext(ctx).getPackageName(), null);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        // Starts the settings screen with the given request code; passing the stored code lets
        // onActivityResult re-check grants when the user returns.
        if (ctx instanceof Activity) {
            ((Activity) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof android.app.Fragment) {
            ((android.app.Fragment) ctx).startActivityForResult(intent, requestCode);
        } else if (ctx instanceof Fragment) {
            ((Fragment) ctx).startActivityForResult(intent, requestCode);
        } else {
            throw new IllegalArgumentException("ctx must be Activity or Fragment.");
        }
    }

    public void onActivityResult(Object ctx, int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to the host and are ignored.
        if (this.requestCode != requestCode) {
            return;
        }
        Context context = toContext(ctx);
        // Normal permissions, for example after a return from the app details page, are read again
        // with checkPermissions because the user may have changed them there. This relies on the
        // stored permissions, so requestPermissions must have run first.
        if (!isSingleSpecial(permissions)) {
            grantResults = checkPermissions(ctx, permissions);
            if (allGrantedIn(permissions, grantResults)) {
                callback.onGranted(permissions);
            } else {
                notifyDenied(ctx, permissions, grantResults);
            }
        } else {
            // A lone special permission is checked again with its own query. Below M nothing is
            // reported for it, and an unrecognised name is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissions.length == 0) {
                    Log.e("PermissionUtils", "permissions.length is illegal");
                } else {
                    String perm = permissions[0];
                    if (isWriteSettingsPermission(perm)) {
                        grantResults = checkPermissions(ctx, permissions);
                        if (canWriteSettings(context)) {
                            callback.onGranted(permissions);
                        } else {
                            notifyDenied(ctx, permissions, grantResults);
                        }
                    } else if (isOverlayPermission(perm)) {
                        grantResults = checkPermissions(ctx, permissions);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (canDrawOverlays(context)) {
                                callback.onGranted(permissions);
                            } else {
                               notifyDenied(ctx, permissions, grantResults);
                            }
                        }
                    } else if (isInstallPermission(perm)) {
                        grantResults = checkPermissions(ctx, permissions);
                        if (canRequestInstall(context)) {
                            callback.onGranted(permissions);
                        } else {
                           notifyDenied(ctx, permissions, grantResults);
                        }
                    } else {
                        Log.w("PermissionUtils", "unknown permission request:" + perm);
                    }
                }
            }
        }
    }

    /**
     * 申请权限入口
     */
    @SuppressLint("NewApi")
    public void requestPermissions(Object ctx,
                                   int requestCode,
                                   PermissionListener callback,
                                   String... permissions) {
        Log.d("PermissionUtils", "请求权限:" + TextUtils.join(",", permissions));

        validateRequest(ctx, callback, permissions);

        // From here on this request replaces any earlier one; later results that carry the old
        // request code are ignored.
        this.requestCode = requestCode;
        this.callback = callback;
        this.permissions = permissions;

        // The whole outcome arrives through the listener, often asynchronously after a system
        // dialog or settings screen.
        checkAndRequest(ctx, callback);
    }

    /**
     * Handles the system's answer to the runtime request. If everything is granted, onGranted
     * fires. A denial with no rationale available is taken to mean the user blocked further
     * prompts, so the app settings page is offered through the listener or a local dialog. Denials
     * that can still show a rationale go directly to notifyDenied.
     */
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(final Object ctx,
                                           final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        Log.d("PermissionUtils", "onRequestPermissionsResult:" + TextUtils.join(",", permissions)
                + ",result=" + TextUtils.join(",", Arrays.asList(grantResults)));

        if (requestCode != this.requestCode) {
            return;
        }
        if (permissions == null || permissions.length == 0) {
            Log.d("PermissionUtils", "permission list is empty");
            return;
        }
        //如果所有权限已经获得(通过申请或原本就有)
        if (isAllGranted(grantResults)) {
            Log.d("PermissionUtils", "all permission granted:" + TextUtils.join(",", permissions));
            this.callback.onGranted(permissions);
        } else {
            // Example: flags {true, false} give -2 and {true, true} give -1; both are negative, so
            // even one blocked permission leads to the settings prompt.
            int noTipAgainFlag = computeGrantState(
                    getNoTipAgainFlags(ctx, permissions, grantResults));
            Log.d("PermissionUtils", "user tell no tip again");
            //只有选中不再提示时才提示,其余情况不显示
            if (noTipAgainFlag < 0) {
                // Agreeing opens app details with the same request code, so onActivityResult
                // checks the user's return, not this method.
                boolean processed = this.callback.showNoTipRationale(permissions, grantResults, new PermissionCallback() {
                    @Override
                    public void onCancelled() {
                        notifyDenied(ctx, permissions, grantResults);
                    }

                    @Override
                    public void onAgreed() {
                        openAppSettings(ctx, requestCode);
                    }
                });
                if (!processed) {
                    // Local fallback titled with settingsTitle; cancel and dismissal end in
                    // notifyDenied with these grant results.
                    new AlertDialog.Builder(toContext(ctx))
                            .setTitle(getDialogConfig().settingsTitle)
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //打开设置
                                    openAppSettings(ctx, requestCode);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                    notifyDenied(ctx, permissions, grantResults);

                                }
                            })
                            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    Log.i("PermissionUtils", "cancel: 用户不同意去授权");
                                    notifyDenied(ctx, permissions, grantResults);
                                }
                            })
                            .create()
                            .show();
                }
            } else {
                // No permission is blocked, so no settings prompt appears; notifyDenied still lets
                // the listener's areAllGranted decide the outcome.
                notifyDenied(ctx, permissions, grantResults);
            }
        }
    }

    /**
     * 请求特殊类型的权限
     *
     * @return true表示已有该权限, false表示已跳转到设置页面去申请
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean requestSpecialPermission(Object ctx, String perm) {
        // Returns true when the permission is already held, and false after launching its settings
        // screen with the stored request code. Any non-special permission reaches the final throw.
        Context context = toContext(ctx);
        if (isWriteSettingsPermission(perm)) {
            if (!canWriteSettings(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                // The write-settings and install screens get a package URI so the system opens
                // this app's entry; the overlay screen is started without one.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityFor(ctx, intent, requestCode);
                return false;
            } else {
                return true;
            }
        }

        if (isOverlayPermission(perm)) {
            if (!canDrawOverlays(context)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                startActivityFor(ctx, intent, requestCode);
                return false;
            } else {
                return true;
            }
        }

        if (isInstallPermission(perm)) {
            // Below Android O no grant is needed to request installs, so the method reports the
            // permission as held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canRequestInstall(context)) {
                Uri packageUri = Uri.parse("package:" + context.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                startActivityFor(ctx, intent, requestCode);
                return false;
            }
            return true;
        }

        throw new IllegalArgumentException("unsupported special permission.");
    }

    private boolean canRequestInstall(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // canRequestPackageInstalls exists from Android O on; earlier releases report true
            // here.
            return ctx.getPackageManager().canRequestPackageInstalls();
        }

        return true;
    }

    public boolean isAllGranted(int... grantResults) {
        // Stricter than allGrantedIn: null or empty input gives false, so an empty system result
        // never counts as a grant.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Holds the user-facing strings for the local dialogs and the denial toast; deniedToast starts
     * unset, so by default no toast appears.
     */
    public static class DialogConfig {
        private String deniedToast;
        //去申请权限的dialog
        private String rationaleTitle = "您需要申请权限以继续";
        //去系统设置里申请权限
        private String settingsTitle = "需要打开设置页面去申请授权";

        public DialogConfig setRationaleTitle(String title) {
            // Null, empty or whitespace-only titles are ignored and the current value is kept;
            // returns this for chaining.
            if (title != null && !title.trim().equals("")) {
                this.rationaleTitle = title;
            }
            return this;
        }

        public DialogConfig setDeniedToast(String toast) {
            // Blank input is ignored, so once set the toast cannot be cleared through this setter.
            if (toast != null && !toast.trim().equals("")) {
                this.deniedToast = toast;
            }
            return this;
        }

        public DialogConfig setSettingsTitle(String title) {
            // Same rule for the title of the settings dialog.
            if (title != null && !title.trim().equals("")) {
                this.settingsTitle = title;
            }
            return this;
        }

    }

    /**
     * 权限申请回调，顺序为：
     * granted-> showRationale-> request->showNoTipRationale
     */
    public interface PermissionListener {

        /**
         * 判断是否所有权限都申请成功
         */
        boolean areAllGranted(String[] permissions, int[] grantResults);

        /**
         * 权限申请成功
         */
        void onGranted(String[] perms);

        /**
         * 可以提示用户去授权了
         *
         * @return true表示外部已经处理, 否则"本地"弹框提示;
         */
        boolean showRationale(String[] permissions, int[] grantResults, PermissionCallback callback);

        /**
         * 可以提示用户打开系统设置去授权了
         *
         * @return true表示外部已经处理, 否则"本地"弹框提示;
         */
        boolean showNoTipRationale(String[] permissions, int[] grantResults, PermissionCallback callback);

    }

    /**
     * Passed to the listener's showRationale and showNoTipRationale. A listener that returns true
     * must later call one of these methods, or the flow stops there.
     */
    public interface PermissionCallback {
        /**
         * Ends the flow through notifyDenied.
         */
        void onCancelled();

        /**
         * Continues the flow: issues the runtime request after a rationale, or opens app settings
         * after a blocked denial.
         */
        void onAgreed();
    }

    /**
     * 计算授权结果,-1 全部选中不再提示, -2 部分选中不再提示, 0 没有选中不再提示
     */
    private int computeGrantState(boolean[] noTipAgainFlags) {
        // No flags means nothing is blocked.
        if (noTipAgainFlags == null || noTipAgainFlags.length == 0) {
            return 0;
        }
        boolean anyNoTip = false;
        boolean anyOther = false;
        for (int i = 0; i < noTipAgainFlags.length; i++) {
            if (noTipAgainFlags[i]) {
                anyNoTip = true;
            } else {
                anyOther = true;
            }
        }
        if (!anyNoTip) {
            return 0;
        }
        // Example: {true, true} returns -1, {true, false} returns -2, and {false, false} has
        // already returned 0 above.
        return anyOther ? -2 : -1;
    }

    private int queryPermission(Context context, String permission) {
        // Checks against this process's own pid and uid, giving PERMISSION_GRANTED or
        // PERMISSION_DENIED for a normal runtime permission.
        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    /**
     * 获取权限结果
     */
    public int[] checkPermissions(Object ctx, String[] permissions) {
        // Rejects empty input, so callers never receive an empty result array.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("请至少申请一个权限");
        }
        int[] grants = new int[permissions.length];
        int index = 0;
        // Before M there are no runtime grants, and every permission, special ones included, is
        // reported as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //默认都granted
            for (int i = 0; i < grants.length; i++) {
                grants[i] = PackageManager.PERMISSION_GRANTED;
            }
        } else {
            Context context = toContext(ctx);
            // Each result goes at the same index as its permission; special permissions use their
            // own live checks and all others use the process check.
            for (String perm : permissions) {
                if (isWriteSettingsPermission(perm)) {
                    grants[index] = canWriteSettings(context) ? PackageManager.PERMISSION_GRANTED
                            : PackageManager.PERMISSION_DENIED;
                } else if (isOverlayPermission(perm)) {
                    grants[index] = canDrawOverlays(context) ? PackageManager.PERMISSION_GRANTED
                            : PackageManager.PERMISSION_DENIED;
                } else if (isInstallPermission(perm)) {
                    grants[index] = canRequestInstall(context) ? PackageManager.PERMISSION_GRANTED
                            : PackageManager.PERMISSION_DENIED;
                } else {
                    grants[index] = queryPermission(context, perm);
                }
                index++;
            }
        }
        return grants;
    }


}
