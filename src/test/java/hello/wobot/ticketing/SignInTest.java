/*
 * Tests sign-in and session handling: login with its checks and permission gate, the password
 * reset dialog, changing the password, and an expired session. Each test starts from
 * Host.backend() and, where it needs one, a signed-in user from Host.signIn. Most checks go
 * through toastAfter, which clears recorded toasts, runs an action and waits for a new toast, so
 * an older toast cannot pass a later check. Request counts on the backend show which checks happen
 * locally and which reach the server.
 */
package hello.wobot.ticketing;

import static hello.wobot.ticketing.Host.click;
import static hello.wobot.ticketing.Host.follow;
import static hello.wobot.ticketing.Host.type;
import static hello.wobot.ticketing.Host.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import hello.wobot.ticketing.activities.ChangePasswordActivity;
import hello.wobot.ticketing.activities.HomeActivity;
import hello.wobot.ticketing.activities.LoginActivity;
import hello.wobot.ticketing.activities.PermissionActivity;
import hello.wobot.ticketing.stub.BackendStub;
import hello.wobot.ticketing.utils.AppController;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private BackendStub backend;

    @Before
    public void setUp() {
        backend = Host.backend();
    }

    /**
     * Resetting first matters: the wait is for any toast, so one left from a previous step would
     * end it at once.
     */
    private static void toastAfter(Runnable action, String expected) {
        ShadowToast.reset();
        action.run();
        until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        // Permissions are granted before launch; without them login stops at the permission
        // screen, as a later test shows.
        Host.grantPermissions();
        LoginActivity login = Host.launch(LoginActivity.class);
        type(login, R.id.username, "asha");
        type(login, R.id.password, "asha123");
        EditText password = login.findViewById(R.id.password);
        // Each click toggles the field between a visible and a hidden password type, so two clicks
        // bring it back to hidden.
        click(login, R.id.showpass);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        click(login, R.id.showpass);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        click(login, R.id.login);
        until(login::isFinishing);
        // Login stores the app id, a non-empty auth key, the username under "cmp741", the display
        // name and the role id.
        SharedPreferences prefs = AppController.getSharedPreferences();
        assertEquals("101", prefs.getString("appId", ""));
        assertFalse(prefs.getString("authKey", "").isEmpty());
        assertEquals("asha", prefs.getString("cmp741", ""));
        assertEquals("Asha Rao", prefs.getString("name", ""));
        assertEquals("3", prefs.getString("role_id", ""));
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusesEmptyFieldsWrongPasswordAndOtherTemplates() {
        Host.grantPermissions();
        LoginActivity login = Host.launch(LoginActivity.class);
        // Empty username is checked before empty password, and neither sends a request. Only the
        // wrong password and the refused template reach the server, giving the two requests
        // counted below.
        toastAfter(() -> click(login, R.id.login), "Please Enter Username");
        type(login, R.id.username, "asha");
        toastAfter(() -> click(login, R.id.login), "Please Enter Password");
        type(login, R.id.password, "wrong");
        toastAfter(() -> click(login, R.id.login), "Invalid username or password");
        type(login, R.id.username, "meera");
        type(login, R.id.password, "meera123");
        toastAfter(() -> click(login, R.id.login), "Not authorized to use this template.");
        assertFalse(login.isFinishing());
        assertEquals("", AppController.getSharedPreferences().getString("authKey", ""));
        assertEquals(2, backend.requests().size());
    }

    @Test
    public void loginWithoutPermissionsOpensThePermissionScreenWhichClosesOnAGrant() {
        LoginActivity login = Host.launch(LoginActivity.class);
        type(login, R.id.username, "asha");
        type(login, R.id.password, "asha123");
        // Without permissions the login is refused before any request, and the permission screen
        // is opened instead.
        toastAfter(() -> click(login, R.id.login), "Please give permissions to continue.");
        assertTrue(backend.requests().isEmpty());
        PermissionActivity permission = follow(login, PermissionActivity.class);
        click(permission, R.id.showPermissions);
        // The permission screen asks with request code 20; results are fed back by hand.
        assertEquals(20, shadowOf(permission).getLastRequestedPermission().requestCode);
        // A denial in the results, alone or next to a grant, keeps the screen open; only the
        // single granted result closes it.
        permission.onRequestPermissionsResult(20, Host.PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(permission.isFinishing());
        permission.onRequestPermissionsResult(20, Host.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(permission.isFinishing());
        permission.onRequestPermissionsResult(20, Host.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(permission.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesABlankDetailAndShowsTheServerMessage() {
        LoginActivity login = Host.launch(LoginActivity.class);
        click(login, R.id.txtForgot);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
        // A blank detail is refused and the dialog stays open.
        toastAfter(() -> dialog.findViewById(R.id.alertUpdate).performClick(), "Please enter valid detail");
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_forget)).setText(" asha@example.com ");
        // Spaces around the detail are trimmed; the trimmed value is sent as "detail" and echoed
        // in the server's message.
        toastAfter(() -> dialog.findViewById(R.id.alertUpdate).performClick(),
                "Password reset instructions have been sent to asha@example.com");
        assertEquals("asha@example.com", backend.requests().get(0).get("detail"));
    }

    @Test
    public void changePasswordValidatesThenRestartsAtLoginWithTheNewPassword() {
        Host.signIn("asha", "asha123");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // Each row is current, new and confirm password with the toast expected. Order of checks:
        // current empty, current too short, new empty, new under 6, confirm empty, confirm under
        // 6, mismatch, then a wrong current password.
        String[][] chain = {
                {"", "", "", "Please enter current password"},
                {"abc", "", "", "Please enter valid password"},
                {"wrong1", "", "", "Please enter new password"},
                {"wrong1", "abc", "", "Please enter your new password (Min 6 digit)"},
                {"wrong1", "newpass1", "", "Please enter confirm password"},
                {"wrong1", "newpass1", "abc", "Please enter your confirm password (Min 6 digit)"},
                {"wrong1", "newpass1", "newpass2", "Please fill same password in new password and confirm password"},
                {"wrong1", "newpass1", "newpass1", "Old password is incorrect"}};
        for (String[] step : chain) {
            type(change, R.id.edtOldPassword, step[0]);
            type(change, R.id.edtPassword, step[1]);
            type(change, R.id.edtConfirmPassword, step[2]);
            toastAfter(() -> click(change, R.id.btnUpdate), step[3]);
        }
        assertFalse(change.isFinishing());
        // Only the current password is retyped; new and confirm still hold "newpass1" from the
        // last row.
        type(change, R.id.edtOldPassword, "asha123");
        toastAfter(() -> click(change, R.id.btnUpdate), "Password changed successfully");
        assertTrue(change.isFinishing());
        // A successful change clears the stored auth key, and the app goes to login, where the new
        // password signs in again.
        assertEquals("", AppController.getSharedPreferences().getString("authKey", ""));
        LoginActivity login = follow(change, LoginActivity.class);
        type(login, R.id.username, "asha");
        type(login, R.id.password, "newpass1");
        click(login, R.id.login);
        until(login::isFinishing);
        assertFalse(AppController.getSharedPreferences().getString("authKey", "").isEmpty());
    }

    @Test
    public void anExpiredSessionWipesLocalDataAndOpensLogin() {
        Host.signIn("asha", "asha123");
        // A real session is stored, then its auth key is replaced, so the backend refuses it when
        // home loads.
        AppController.getSharedPreferences().edit().putString("authKey", "expired").commit();
        HomeActivity home = Host.launch(HomeActivity.class);
        until(home::isFinishing);
        // The expired session clears the stored app id and sends the user to login.
        assertNull(AppController.getSharedPreferences().getString("appId", null));
        LoginActivity login = follow(home, LoginActivity.class);
        assertEquals("Login", ((TextView) login.findViewById(R.id.tvLogin)).getText().toString());
    }
}
