/*
 * Drives LoginActivity under Robolectric on a tablet configuration. AppRun.startServer() runs once
 * for the class and AppRun.reset() runs before each test. Each test builds the activity with
 * start() and fills the form through type(). It then checks field errors, toasts, dialogs, the
 * user held by UserUtils and which activity is started next. The offline test stops the API server
 * and restarts it in a finally block, on the port read from the fdme.server system property.
 */
package com.norreren.ffvb.fdme.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norreren.ffvb.fdme.AppRun;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class LoginActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Before
    public void setUp() throws Exception {
        AppRun.reset();
    }

    private static LoginActivity start() {
        // setup() takes the activity through create, start and resume, so any redirect decided at
        // startup has already happened when a test reads isFinishing().
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the login and password, taps the sign-in button; returns the fields' errors as "login/password". */
    private static String type(LoginActivity login, String name, String password) {
        EditText email = login.findViewById(R.id.email), pass = login.findViewById(R.id.password);
        email.setText(name);
        pass.setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // getError() is null on a field without an error, and string concatenation writes it as
        // "null". That is why the expected values below contain "null/".
        return email.getError() + "/" + pass.getError();
    }

    @Test
    public void startShowsTheSignInFormAfterTheUpdateActions() throws Exception {
        // A user signed in under a version before 104: the update actions sign it out.
        User old = new User();
        old.setLogin(AppRun.LOGIN);
        old.setPrivateClubApiKey("key");
        // A user with a login and a club API key is put in the stored preferences before the
        // activity exists.
        UserUtils.setUser(RuntimeEnvironment.getApplication(), old);
        AppRun.reset(); // a new process: the user is only in the stored preferences
        LoginActivity login = start();
        assertFalse(login.isFinishing());
        assertFalse(UserUtils.isUserConnected(login));
        // After start() the installed version reads 105 and the user is no longer connected. The
        // activity therefore stays open and shows the sign-in form.
        assertEquals(105, UserUtils.getCodeVersionInstalled(login));
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_form).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_sign_in_button).getVisibility());
    }

    @Test
    public void emptyFieldsAreRequiredAndAWrongPasswordIsRefused() {
        LoginActivity login = start();
        String required = login.getString(R.string.error_field_required);
        // Each combination of empty fields is checked on the same activity. For example, a filled
        // login with an empty password gives "null/" followed by the required message.
        assertEquals(required + "/" + required, type(login, "", ""));
        assertEquals("null/" + required, type(login, AppRun.LOGIN, ""));
        assertEquals(required + "/null", type(login, "", AppRun.PASSWORD));
        type(login, AppRun.LOGIN, "wrong");
        // A wrong password is only answered after a round trip, so the test waits until the latest
        // toast is the error_login text, and no user is stored.
        AppRun.waitFor(() -> login.getString(R.string.error_login).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserUtils.getUser(login));
        assertFalse(login.isFinishing());
    }

    @Test
    @Config(qualifiers = "w411dp-h731dp-port")
    public void aPhoneIsRefused() {
        LoginActivity login = start();
        type(login, AppRun.LOGIN, AppRun.PASSWORD);
        assertEquals(login.getString(R.string.connection_error_tablet), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void signInStoresTheUserAndTheClubAndALaterStartOpensTheList() throws Exception {
        // A java.util.logging handler on the okhttp3.OkHttpClient logger captures anything logged
        // during the sign-in. flush() must come before reading the buffer, because StreamHandler
        // buffers what it writes.
        Logger http = Logger.getLogger("okhttp3.OkHttpClient");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        http.addHandler(handler);
        ListMatchActivity list = AppRun.signIn();
        handler.flush();
        http.removeHandler(handler);
        assertEquals("a release build logs no request", "", log.toString());
        assertEquals(AppRun.LOGIN, UserUtils.getUser(list).getLogin());
        DAOBase db = new DAOBase(list);
        db.open();
        // Opens the local database to check that sign-in stored the club with number 9999200 under
        // its name.
        assertEquals("VC Stand-In", new ClubDAO(db).getByNumber("9999200").getName());
        AppRun.reset(); // a new process: the user is read back from the stored preferences
        LoginActivity later = start();
        // With a user already stored, the second LoginActivity finishes during setup and
        // ListMatchActivity is started next.
        assertTrue(later.isFinishing());
        assertEquals("9999200", UserUtils.getUser(later).getNumber());
        assertNotNull(AppRun.next(later, ListMatchActivity.class));
    }

    @Test
    public void offlineModeOpensTheListForTheLastSignedInLogin() throws Exception {
        ListMatchActivity list = AppRun.signIn();
        // Signing out through the menu and confirming the dialog leads back to LoginActivity.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.deconnexion));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonAlertValider).performClick();
        LoginActivity login = AppRun.next(list, LoginActivity.class);
        // The port is read before the server stops, so the finally block can start it again on the
        // same port whatever the wait does.
        int port = URI.create(System.getProperty("fdme.server")).getPort();
        AppRun.api.stop(); // the server can't be reached
        try {
            type(login, AppRun.LOGIN, AppRun.PASSWORD);
            AppRun.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        } finally {
            AppRun.api.start(port);
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Problème de connexion", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Accepting the connection-problem dialog continues offline: the activity finishes, the
        // user is flagged as disconnect mode and the match list opens.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(login::isFinishing);
        assertTrue(UserUtils.getUser(login).isDisconnectMode());
        assertNotNull(AppRun.next(login, ListMatchActivity.class));
    }
}
