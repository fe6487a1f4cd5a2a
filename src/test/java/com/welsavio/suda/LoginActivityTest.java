/*
 * Tests the login screen against the stub back end's users. login fills both fields and presses
 * the button without waiting, so each test waits on its own for finishing or for a toast count. A
 * successful login stores the user in PrefManager, and later launches skip straight to
 * MainActivity until logout clears that state while keeping the saved ID. The last test drives the
 * find-ID dialog through its fragment tag.
 */
package com.welsavio.suda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.welsavio.suda.activity.LoginActivity;
import com.welsavio.suda.activity.MainActivity;
import com.welsavio.suda.managers.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private static LoginActivity login(String id, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.loginid)).setText(id);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    private static void opensBooks(LoginActivity login) {
        // The screen must finish and hand over to MainActivity; checking only the intent would
        // also pass for a screen that stays open.
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheUserAndIsSkippedUntilLogout() {
        LoginActivity login = login("junho", "junho123");
        // The login answer comes back asynchronously, so the test runs the looper until the
        // activity finishes.
        waitFor(login::isFinishing);
        opensBooks(login);
        PrefManager pref = new PrefManager(login);
        // These values come from the stub's record for this user, and isFirstLaunch turning false
        // is what makes later launches skip the form.
        assertEquals("2001", pref.getUserNo());
        assertEquals("junho", pref.getUserId());
        assertEquals("NO", pref.getTeacher());
        assertEquals("School", pref.getMainP());
        assertEquals("School", pref.getMainProgram());
        assertFalse(pref.isFirstLaunch());

        // A fresh LoginActivity with the stored login closes at once and opens MainActivity.
        opensBooks(Robolectric.buildActivity(LoginActivity.class).setup().get());

        pref.logout();
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // After logout the screen stays open, yet the ID field is filled in and idsave is checked.
        assertFalse(again.isFinishing());
        assertEquals("junho", ((EditText) again.findViewById(R.id.loginid)).getText().toString());
        assertTrue(((CheckBox) again.findViewById(R.id.idsave)).isChecked());
    }

    @Test
    public void emptyFieldAndWrongPasswordAreToastedAndStay() throws InterruptedException {
        LoginActivity login = login("minji", "");
        // The empty-field check gives no change to wait for, so a real-time sleep and a looper
        // idle come before the exact count of 1.
        Thread.sleep(300);
        idleFor(0);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Please enter your user ID and password.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.password)).setText("minji12");
        login.findViewById(R.id.btnLogin).performClick();
        // The wrong password needs a server round trip, giving the second toast.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Wrong password.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed login stores nothing, so isFirstLaunch stays true.
        assertTrue(new PrefManager(login).isFirstLaunch());
    }

    @Test
    public void findDialogTellsTheIdOfAnEmail() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnFind).performClick();
        // idleFor(0) lets the dialog fragment transaction commit, otherwise findFragmentByTag
        // would return null.
        idleFor(0);
        View dialog = login.getSupportFragmentManager().findFragmentByTag("find-dialog").getView();
        // The dialog's own btnFind is used; an empty email is rejected with a toast before any
        // request.
        dialog.findViewById(R.id.btnFind).performClick();
        assertEquals("Please enter your user E-mail.", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.email)).setText("minji@example.com");
        dialog.findViewById(R.id.btnFind).performClick();
        TextView userid = dialog.findViewById(R.id.userid);
        // The ID is filled in asynchronously, so the test waits for the expected text.
        waitFor(() -> userid.getText().toString().equals("minji"));
    }
}
