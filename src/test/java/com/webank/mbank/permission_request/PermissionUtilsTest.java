/*
 * Exercises PermissionUtils under Robolectric through three hosts: ExampleActivity, a support
 * Fragment and a framework Fragment, each forwarding both result callbacks to its own
 * PermissionUtils. Each test starts a request, then feeds answers through
 * onRequestPermissionsResult or onActivityResult. It checks what reached the system (the last
 * permission request or the next intent started for result), the latest toast, the latest alert
 * dialog, and what the Recorder listener was told. Shadow settings decide whether a rationale is
 * due and whether each special permission is allowed.
 */
package com.webank.mbank.permission_request;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.REQUEST_INSTALL_PACKAGES;
import static android.Manifest.permission.SYSTEM_ALERT_WINDOW;
import static android.Manifest.permission.WRITE_SETTINGS;
import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.webank.mbank.permission_request.ExampleActivity.REQUEST_CAMERA;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    /**
     * Same order as the settings actions in the special-permission test and as the branches of
     * allow.
     */
    private static final String[] SPECIAL = {SYSTEM_ALERT_WINDOW, WRITE_SETTINGS, REQUEST_INSTALL_PACKAGES};

    /**
     * Permission grants, rationale flags and special settings are set on this application's
     * shadows, so they apply to every host a test builds.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per method, so the listener starts empty in every test.
     */
    private final Recorder recorder = new Recorder();

    /**
     * Puts all three special permissions back to not allowed before each test, so a request for
     * one opens its settings screen until allow is called.
     */
    @Before
    public void specialPermissionsNotAllowedYet() {
        ShadowSettings.setCanDrawOverlays(false);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        // The checkPermissions test expects WRITE_SETTINGS to read as denied while this default
        // mode is left in place.
        writeSettingsMode(AppOpsManager.MODE_DEFAULT);
    }

    // Job 1: held permissions are granted at once, others go to the system with the same code.
    @Test
    public void heldPermissionsAreGrantedAtOnceOthersRequestedWithTheSameCode() {
        ExampleActivity activity = example();
        // Camera not held yet: the request goes to the system under REQUEST_CAMERA and no listener
        // method runs, so there is no toast.
        activity.takePhoto();
        assertEquals(REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(CAMERA);
        // Now held, so the second call reaches onGranted directly.
        activity.takePhoto();
        assertEquals("已获得相机权限", ShadowToast.getTextOfLatestToast());
    }

    // Job 1: the built-in rationale dialog requests on "去授权"; "取消" and back report a denial.
    @Test
    public void builtInRationaleDialogRequestsOrReportsDenial() {
        ExampleActivity activity = example();
        // A due rationale puts the built-in dialog before any system request, so nothing has been
        // requested yet.
        rationaleDue(CAMERA, true);
        activity.takePhoto();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("您需要申请权限以继续", shadowOf(latestDialog()).getTitle());
        // The positive button makes the deferred request with the original code.
        click(BUTTON_POSITIVE);
        assertEquals(REQUEST_CAMERA, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.takePhoto();
        // The negative button reports a denial, shown as the denied toast set in
        // ExampleActivity.onCreate.
        click(BUTTON_NEGATIVE);
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        activity.takePhoto();
        // Back cancels the dialog, and idling the main looper runs that cancel before the toast is
        // read.
        latestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
    }

    // Job 1 from a support Fragment: the listener's own rationale agrees or cancels.
    @Test
    public void listenerRationaleRequestsFromSupportFragmentOrReportsDenial() {
        SupportHost host = supportHost();
        rationaleDue(CAMERA, true);
        // With handles true the Recorder takes over the rationale, so no built-in dialog appears
        // and its callback is kept for the test to call.
        recorder.handles = true;
        host.utils.requestPermissions(host, 7, recorder, CAMERA);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        recorder.callback.onAgreed();
        // The support FragmentActivity adds the fragment's index plus one above the low 8 bits, so
        // the first fragment's code 7 reaches the activity as 256 + 7 = 263.
        assertEquals((1 << 8) + 7, shadowOf(host.getActivity()).getLastRequestedPermission().requestCode);
        // onCancelled asks areAllGranted with one DENIED result; Recorder answers false, so
        // onGranted is never called.
        recorder.callback.onCancelled();
        assertArrayEquals(new int[]{PERMISSION_DENIED}, recorder.judged);
        assertNull(recorder.granted);
    }

    // Job 2: other codes and empty answers are ignored; all granted grants; a plain denial is reported.
    @Test
    public void answerIsIgnoredGrantedOrDenied() {
        ExampleActivity activity = example();
        activity.takePhoto();
        // Code 2 does not match the stored request and the empty answer has nothing to judge, so
        // neither reaches the listener.
        activity.onRequestPermissionsResult(2, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(REQUEST_CAMERA, new String[0], new int[0]);
        assertNull(ShadowToast.getTextOfLatestToast());

        activity.onRequestPermissionsResult(REQUEST_CAMERA, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertEquals("已获得相机权限", ShadowToast.getTextOfLatestToast());

        // A denial while a rationale is still due counts as a plain denial: only the toast, no
        // dialog.
        rationaleDue(CAMERA, true);
        activity.onRequestPermissionsResult(REQUEST_CAMERA, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    // Jobs 2 and 6: "don't ask again" shows the settings dialog, whose "去授权" opens the app's page.
    @Test
    public void deniedForGoodShowsSettingsDialogOpeningAppSettings() {
        ExampleActivity activity = example();
        activity.takePhoto();
        // A denial with no rationale due is read as don't ask again, so the settings dialog
        // appears instead of the toast.
        activity.onRequestPermissionsResult(REQUEST_CAMERA, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("需要打开设置页面去申请授权", shadowOf(latestDialog()).getTitle());
        // The positive button starts the app details page for result under the request's own code,
        // so the return comes back through onActivityResult.
        click(BUTTON_POSITIVE);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), started.intent.getDataString());
        assertEquals(REQUEST_CAMERA, started.requestCode);
    }

    // Jobs 1, 2 and 6 from a framework Fragment: its request, the listener's settings prompt, the page.
    @Test
    public void frameworkFragmentRequestsAndOpensAppSettings() {
        FrameworkHost host = frameworkHost();
        recorder.handles = true;
        // A framework Fragment's request shows as an intent started for result with the platform
        // permission-request action, and its code 3 is not shifted.
        host.utils.requestPermissions(host, 3, recorder, CAMERA);
        IntentForResult request = shadowOf(host.getActivity()).getNextStartedActivityForResult();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.intent.getAction());
        assertArrayEquals(new String[]{CAMERA},
                request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
        assertEquals(3, request.requestCode);

        // A denial with no rationale due reaches the Recorder's prompt, which keeps the callback;
        // onAgreed then opens the app details page under code 3.
        host.onRequestPermissionsResult(3, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        recorder.callback.onAgreed();
        IntentForResult started = shadowOf(host.getActivity()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals(3, started.requestCode);
    }

    // Job 3: areAllGranted decides, on the results of the answer being reported.
    @Test
    public void denialIsDecidedByAreAllGrantedOnTheAnswersResults() {
        ExampleActivity activity = example();
        PermissionUtils utils = activity.permissionUtils;
        // Stores Recorder as listener for code 4 in place of the activity itself.
        utils.requestPermissions(activity, 4, recorder, CAMERA);
        rationaleDue(CAMERA, true);
        // Recorder's areAllGranted says false, so the denial shows the toast and onGranted is not
        // called.
        utils.onRequestPermissionsResult(activity, 4, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
        assertNull(recorder.granted);

        // The listener's verdict wins over the results: the same DENIED answer now reaches
        // onGranted.
        recorder.allGranted = true;
        utils.onRequestPermissionsResult(activity, 4, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertArrayEquals(new String[]{CAMERA}, recorder.granted);

        // With no rationale due the mixed answer leads to the settings dialog; its negative button
        // and back both hand this answer's results to areAllGranted rather than a fresh check.
        rationaleDue(CAMERA, false);
        String[] both = {CAMERA, RECORD_AUDIO};
        int[] answer = {PERMISSION_GRANTED, PERMISSION_DENIED};
        utils.requestPermissions(activity, 4, recorder, both);
        utils.onRequestPermissionsResult(activity, 4, both, answer);
        click(BUTTON_NEGATIVE);
        assertArrayEquals(answer, recorder.judged);

        // Cleared so the back-press path must set it again.
        recorder.judged = null;
        utils.onRequestPermissionsResult(activity, 4, both, answer);
        latestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(answer, recorder.judged);
    }

    // Job 4: a special permission opens its own screen with the code, unless it is held.
    @Test
    public void specialPermissionOpensItsSettingsScreenUnlessHeld() {
        SupportHost host = supportHost();
        String[] actions = {Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS,
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES};
        for (int i = 0; i < SPECIAL.length; i++) {
            // Not allowed yet, so the request opens the permission's own settings screen for
            // result.
            host.utils.requestPermissions(host, 5, recorder, SPECIAL[i]);
            IntentForResult started = shadowOf(host.getActivity()).getNextStartedActivityForResult();
            assertEquals(actions[i], started.intent.getAction());
            // The support FragmentActivity puts the fragment's index above the low 16 bits of the
            // code, so only the low half carries 5.
            assertEquals(5, started.requestCode & 0xffff);
            // Reports false while the permission is still not allowed.
            assertFalse(host.utils.requestSpecialPermission(host, SPECIAL[i]));

            allow(SPECIAL[i]);
            assertTrue(host.utils.requestSpecialPermission(host, SPECIAL[i]));
            // Once allowed, the same request goes straight to onGranted.
            host.utils.requestPermissions(host, 5, recorder, SPECIAL[i]);
            assertArrayEquals(new String[]{SPECIAL[i]}, recorder.granted);
        }
        // Only the three special permissions are accepted; any other is refused with this message.
        assertRefused("unsupported special permission.", () -> host.utils.requestSpecialPermission(host, CAMERA));
    }

    // Job 5: coming back re-checks the stored request; another code is ignored.
    @Test
    public void returnFromSettingsRechecksTheStoredRequest() {
        ExampleActivity activity = example();
        // Stores the camera request that later activity results are checked against.
        activity.takePhoto();
        // Code 2 does not match the stored request, so nothing is re-checked.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // The result code is not what decides: CANCELED with the right code re-checks the camera,
        // still not held, so the denied toast shows.
        activity.onActivityResult(REQUEST_CAMERA, Activity.RESULT_CANCELED, null);
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(CAMERA);
        // Same CANCELED result, but the camera is now held, so the re-check reaches onGranted.
        activity.onActivityResult(REQUEST_CAMERA, Activity.RESULT_CANCELED, null);
        assertEquals("已获得相机权限", ShadowToast.getTextOfLatestToast());

        SupportHost host = supportHost();
        for (String perm : SPECIAL) {
            recorder.granted = null;
            // Each special request opens its screen; the return re-checks that permission's
            // setting.
            host.utils.requestPermissions(host, 5, recorder, perm);
            host.onActivityResult(5, Activity.RESULT_CANCELED, null);
            // The re-check gives Recorder one DENIED result for the single permission.
            assertArrayEquals(new int[]{PERMISSION_DENIED}, recorder.judged);
            assertNull(recorder.granted);
            allow(perm);
            // RESULT_OK alone would not grant; it is the allowed setting that makes the re-check
            // succeed.
            host.onActivityResult(5, Activity.RESULT_OK, null);
            assertArrayEquals(new String[]{perm}, recorder.granted);
        }
    }

    // Job 6 from a support Fragment.
    @Test
    public void openAppSettingsStartsTheDetailsPage() {
        SupportHost host = supportHost();
        // Takes the host and a request code and starts the details page for result.
        host.utils.openAppSettings(host, 9);
        IntentForResult started = shadowOf(host.getActivity()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.getAction());
        assertEquals(9, started.requestCode & 0xffff);
    }

    // Job 7: one state a permission, special ones from their settings.
    @Test
    public void checkPermissionsGivesEachStateAndIsAllGrantedNeedsAll() {
        ExampleActivity activity = example();
        PermissionUtils utils = activity.permissionUtils;
        shadowOf(app).grantPermissions(CAMERA);
        allow(SYSTEM_ALERT_WINDOW);
        allow(REQUEST_INSTALL_PACKAGES);
        // One state per permission in the order asked: CAMERA and RECORD_AUDIO from the granted
        // set, the special ones from their settings, where WRITE_SETTINGS still has MODE_DEFAULT.
        assertArrayEquals(new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED, PERMISSION_DENIED,
                        PERMISSION_GRANTED},
                utils.checkPermissions(activity, new String[]{CAMERA, RECORD_AUDIO, SYSTEM_ALERT_WINDOW,
                        WRITE_SETTINGS, REQUEST_INSTALL_PACKAGES}));
        // An empty array is refused instead of giving an empty result.
        assertRefused("请至少申请一个权限", () -> utils.checkPermissions(activity, new String[0]));

        assertTrue(utils.isAllGranted(PERMISSION_GRANTED, PERMISSION_GRANTED));
        assertFalse(utils.isAllGranted(PERMISSION_GRANTED, PERMISSION_DENIED));
        // No results at all does not count as all granted.
        assertFalse(utils.isAllGranted());
    }

    // Job 8: set texts show; blank text keeps the old one.
    @Test
    public void dialogTextsAreSetAndBlankIgnored() {
        ExampleActivity activity = example();
        // Each setter returns the config, so calls chain; the blank, null and empty values leave
        // the title just set, or the toast from ExampleActivity.onCreate, in place.
        activity.permissionUtils.getDialogConfig()
                .setRationaleTitle("需要相机权限").setRationaleTitle(" ")
                .setSettingsTitle("去设置打开相机权限").setSettingsTitle(null)
                .setDeniedToast("");
        rationaleDue(CAMERA, true);
        activity.takePhoto();
        assertEquals("需要相机权限", shadowOf(latestDialog()).getTitle());
        click(BUTTON_NEGATIVE);
        assertEquals("没有相机权限", ShadowToast.getTextOfLatestToast());

        // No rationale due, so the denial below opens the settings dialog with the kept title.
        rationaleDue(CAMERA, false);
        activity.onRequestPermissionsResult(REQUEST_CAMERA, new String[]{CAMERA}, new int[]{PERMISSION_DENIED});
        assertEquals("去设置打开相机权限", shadowOf(latestDialog()).getTitle());
    }

    // Job 9: bad requests are refused with the code's messages.
    @Test
    public void badRequestsAreRefused() {
        ExampleActivity activity = example();
        PermissionUtils utils = activity.permissionUtils;
        // Each refusal's message is asserted exactly, so rewording a message breaks this test.
        assertRefused("ctx cannot be null", () -> utils.requestPermissions(null, 1, recorder, CAMERA));
        // An Application is a Context but neither a Fragment nor an Activity.
        assertRefused("ctx must be Fragment or Activity", () -> utils.requestPermissions(app, 1, recorder, CAMERA));
        assertRefused("callback cannot be null.", () -> utils.requestPermissions(activity, 1, null, CAMERA));
        assertRefused("you must apply one permission at least", () -> utils.requestPermissions(activity, 1, recorder));
        // A special permission may not share a request with other permissions.
        assertRefused("特殊权限只能单独申请(如悬浮窗,修改系统设置等)",
                () -> utils.requestPermissions(activity, 1, recorder, CAMERA, WRITE_SETTINGS));
    }

    private ExampleActivity example() {
        // setup() takes the activity through create, start and resume, so onCreate has already
        // configured its PermissionUtils.
        return Robolectric.buildActivity(ExampleActivity.class).setup().get();
    }

    private SupportHost supportHost() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SupportHost host = new SupportHost();
        activity.getSupportFragmentManager().beginTransaction().add(host, "host").commit();
        // Runs the commit now, so the fragment has an activity before the first request.
        activity.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    private FrameworkHost frameworkHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameworkHost host = new FrameworkHost();
        // commitNow attaches the fragment synchronously for the same reason.
        activity.getFragmentManager().beginTransaction().add(host, "host").commitNow();
        return host;
    }

    private void rationaleDue(String permission, boolean due) {
        // Sets what the shadow package manager answers for shouldShowRequestPermissionRationale on
        // one permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, due);
    }

    /**
     * Turns one special permission on through the setting it is read from; anything but the first
     * two is taken as REQUEST_INSTALL_PACKAGES.
     */
    private void allow(String special) {
        if (SYSTEM_ALERT_WINDOW.equals(special)) {
            ShadowSettings.setCanDrawOverlays(true);
        } else if (WRITE_SETTINGS.equals(special)) {
            writeSettingsMode(AppOpsManager.MODE_ALLOWED);
        } else {
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        }
    }

    private void writeSettingsMode(int mode) {
        // The write-settings op is keyed by this process's uid and the app's package name.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(int button) {
        // Idling the main looper runs the click's dialog callbacks and anything they post before
        // the caller asserts.
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertRefused(String message, ThrowingRunnable call) {
        // Fails unless the call throws IllegalArgumentException with exactly this message.
        assertEquals(message, assertThrows(IllegalArgumentException.class, call).getMessage());
    }

    /** The app's listener: records what it is told and answers as each test sets it. */
    static class Recorder implements PermissionUtils.PermissionListener {
        /**
         * Answer given by areAllGranted; false by default, so a denial is reported.
         */
        boolean allGranted;
        /**
         * Whether both rationale hooks take over the prompt; false by default leaves the built-in
         * dialogs.
         */
        boolean handles;
        /**
         * Permissions from the latest onGranted; null when none was reported.
         */
        String[] granted;
        /**
         * Results from the latest areAllGranted call.
         */
        int[] judged;
        /**
         * Callback from the latest rationale hook, kept so a test can agree or cancel later.
         */
        PermissionUtils.PermissionCallback callback;

        @Override
        public boolean areAllGranted(String[] permissions, int[] grantResults) {
            judged = grantResults;
            return allGranted;
        }

        @Override
        public void onGranted(String[] perms) {
            granted = perms;
        }

        @Override
        public boolean showRationale(String[] permissions, int[] grantResults,
                                     PermissionUtils.PermissionCallback callback) {
            this.callback = callback;
            return handles;
        }

        @Override
        public boolean showNoTipRationale(String[] permissions, int[] grantResults,
                                          PermissionUtils.PermissionCallback callback) {
            this.callback = callback;
            return handles;
        }
    }

    /** A support Fragment forwarding both results, as an app's does. */
    public static class SupportHost extends Fragment {
        /**
         * Each host owns a PermissionUtils that holds its pending request between the call and the
         * forwarded results.
         */
        final PermissionUtils utils = new PermissionUtils();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            utils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            utils.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /** A framework Fragment forwarding both results, as an app's does. */
    public static class FrameworkHost extends android.app.Fragment {
        /**
         * Separate from the support host's, so each kind of Fragment keeps its own pending
         * request.
         */
        final PermissionUtils utils = new PermissionUtils();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            utils.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            utils.onActivityResult(this, requestCode, resultCode, data);
        }
    }
}
