/*
 * Login screen. It clears the stored "deconnect" flag and runs update actions on every creation.
 * It goes straight to the match list when UserUtils reports a connected user; otherwise it wires
 * the sign-in controls. attemptLogin rejects non-tablet devices and empty fields, then connect
 * sends the credentials asynchronously. On success it stores the user, records the club in the
 * database and opens ListMatchActivity. On a network failure it offers a disconnected mode when
 * the stored user has the same login that was just tried.
 */
package com.norreren.ffvb.fdme.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.norreren.ffvb.fdme.FFVBApplication;
import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.dao.ClubDAO;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.model.Authentification;
import com.norreren.ffvb.fdme.model.Club;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.utils.UpdateUtils;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends FFVBActivity {

    protected static final String LOG_PREFIX = LoginActivity.class.getSimpleName();

    /**
     * Recreated in every onResume, so login callbacks use the DAOs from the latest resume.
     */
    DAOBase daoBase = null;
    LicenseeDAO licenseeDao = null;
    ClubDAO clubDAO = null;

    private SharedPreferences userInfoSharedPref;
    private SharedPreferences.Editor userInfoSharedPrefEditor;

    private Button mSignInButton;
    private EditText loginView;
    private TextInputEditText passwordView;
    private View loginFormView;
    private View progressView;
    private boolean isTablet;

    /**
     * Reused across attempts; it holds the credentials of the latest attempt, which onFailure
     * compares against the stored user.
     */
    private Authentification authentification = new Authentification();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCustomKey("activity-creating", LOG_PREFIX);

        setTitle("FFVB Feuille de match électronique");
        setContentView(R.layout.activity_login);

        // Boolean resource that varies by device configuration; attemptLogin can still force it to
        // true by model name.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        loginView = findViewById(R.id.email);
        mSignInButton = findViewById(R.id.email_sign_in_button);
        passwordView = findViewById(R.id.password);
        loginFormView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);

        userInfoSharedPref = getSharedPreferences("club_info", Context.MODE_PRIVATE);
        userInfoSharedPrefEditor = userInfoSharedPref.edit();

        //Set the disconnect flag to false!
        userInfoSharedPrefEditor.putBoolean("deconnect", false);
        // apply() writes the preference asynchronously without blocking onCreate.
        userInfoSharedPrefEditor.apply();

        //Launch Update stuff
        UpdateUtils.additionalUpdateActions(getApplicationContext());

        // An already connected user skips the form entirely, and the sign-in listeners below are
        // never attached.
        if (UserUtils.isUserConnected(LoginActivity.this)) {
            Intent intent = new Intent(LoginActivity.this, ListMatchActivity.class);
            // With CLEAR_TOP, then finish(), this login screen is not left on the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            LoginActivity.this.finish();
        } else {
            passwordView.setOnEditorActionListener((textView, id, keyEvent) -> {
                // Handles both the layout's custom login editor action and IME_NULL, sent for a
                // hardware Enter key. Returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            });

            mSignInButton.setOnClickListener(v -> attemptLogin());

            Toolbar toolbar = findViewById(R.id.tool_bar);
            // INVISIBLE hides the toolbar but keeps its layout space, unlike GONE.
            toolbar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        FirebaseCrashlytics.getInstance().setCustomKey("activity-created", LOG_PREFIX);

        daoBase = new DAOBase(LoginActivity.this);
        licenseeDao = new LicenseeDAO(daoBase);
        clubDAO = new ClubDAO(daoBase);
    }

    private void attemptLogin() {
        loginView.setError(null);
        passwordView.setError(null);

        String login = loginView.getText().toString();
        String password = passwordView.getText().toString();
        boolean cancel = false;
        View focusView = null;

        // A device reporting model "K10" is treated as a tablet whatever the resource says.
        // Because the field is set, this stays true for the rest of the activity's life.
        if (Build.MODEL.equals("K10")) {
            isTablet = true;
        }

        //Control sur le type d'équipement
        //On affiche une erreur si c'est un smartphone
        if (!isTablet) {
            // On a non-tablet no request is sent. The device details are recorded as a non-fatal
            // Throwable in Crashlytics so rejected devices can be seen.
            showProgress(false);
            showToastMessage(this, R.string.connection_error_tablet, Toast.LENGTH_LONG);
            String deviceInfos = "Device-infos : ";
            deviceInfos += "OS Version: " + System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")";
            deviceInfos += "; OS API Level: " + Build.VERSION.SDK_INT;
            deviceInfos += "; Device: " + Build.DEVICE;
            deviceInfos += "; Model (and Product): " + Build.MODEL + " (" + Build.PRODUCT + ")";

            FirebaseCrashlytics.getInstance().recordException(new Throwable(deviceInfos));
            return;
        }

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            passwordView.setError(getString(R.string.error_field_required));
            focusView = passwordView;
            cancel = true;
        }

        // Check for a valid email address.
        if (TextUtils.isEmpty(login)) {
            loginView.setError(getString(R.string.error_field_required));
            focusView = loginView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            //On va travailler en JSON
            JSONObject json = new JSONObject();

            try {
                json.put("login", login);
                json.put("password", password);
            } catch (JSONException ex) {
                Log.e(LOG_PREFIX, "Unable to parse json : " + ex);
            }
            Log.d(LOG_PREFIX, "Connecting");
            // connect reads both fields again from the views itself.
            connect();
        }
    }

    /**
     * Visibility is set at once and again when the fade ends, so the final state holds even if the
     * animation is cut short. Fades use the platform short animation duration.
     */
    private void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        loginFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void connect(){
        // Inputs stay disabled while the request is in flight to block duplicate submissions; both
        // callbacks enable them again.
        loginView.setEnabled(false);
        passwordView.setEnabled(false);
        mSignInButton.setEnabled(false);

        // Login is trimmed but password is sent exactly as typed.
        authentification.setLogin(loginView.getText().toString().trim());
        authentification.setPassword(passwordView.getText().toString());

        // enqueue runs the call off the main thread; on Android, Retrofit delivers onResponse and
        // onFailure on the main thread, so views are touched directly.
        FFVBApplication.getApp().getFfvbFdmeService().authentification(authentification).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {

                loginView.setEnabled(true);
                passwordView.setEnabled(true);
                mSignInButton.setEnabled(true);

                if (response.isSuccessful()) {
                    Log.i(LOG_PREFIX, "Success");
                    // The response body is stored, then read back through UserUtils; a null result
                    // is reported as a connection error and the user stays on this screen.
                    UserUtils.setUser(LoginActivity.this, response.body());

                    User user = UserUtils.getUser(LoginActivity.this);
                    if (user == null) {
                        showProgress(false);
                        showToastMessage(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT);

                    }else{
                        try {
                            daoBase.beginTransaction();
                            try {
                                // The trimmed login used for the request is saved on the user, so
                                // a later onFailure can compare against it.
                                user.setLogin(authentification.getLogin());
                                UserUtils.setUser(LoginActivity.this, user);

                                //Add Club if necessary
                                Club club = new Club();
                                club.setName(user.getName());
                                club.setNumber(user.getNumber());
                                clubDAO.addOrGet(club);
                            } finally {
                                // In finally, so the transaction is closed even when addOrGet
                                // throws. That exception then reaches the catch below, which shows
                                // an error and skips navigation.
                                daoBase.endTransaction();
                            }

                            //Move to ListMatchActivity
                            Intent intent = new Intent(LoginActivity.this, ListMatchActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } catch (Exception ex) {
                            Log.i(LOG_PREFIX, String.valueOf(ex.getMessage()));
                            showProgress(false);
                            showToastMessage(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT);
                        }
                    }
                } else {
                    // A non-2xx reply is reported with the login error message, unlike the
                    // connection error used for network failures.
                    Log.i(LOG_PREFIX, "Failed");
                    showProgress(false);
                    showToastMessage(LoginActivity.this, R.string.error_login, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                loginView.setEnabled(true);
                passwordView.setEnabled(true);
                mSignInButton.setEnabled(true);

                User user = UserUtils.getUser(LoginActivity.this);
                // The offline option is offered only when a user was stored by an earlier
                // successful login under the same login. Progress is hidden and the error toast
                // shown either way, and the failure is recorded in Crashlytics.
                if (user != null && user.getLogin().equals(authentification.getLogin())) {
                    showAlertConnection();
                }
                showProgress(false);
                showToastMessage(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT);
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    private void showAlertConnection() {
        showProgress(false);
        try {
            // Exceptions from building or showing the dialog are only logged, so a failure here
            // leaves the user on the login form.
            new AlertDialog.Builder(LoginActivity.this)
                    .setTitle("Problème de connexion")
                    .setMessage("Il est impossible de communiquer avec le serveur, vous pouvez accéder à l'application en mode déconnecté")
                    .setNeutralButton("Annuler", (dialog, whichButton) -> {
                    })
                    .setPositiveButton("Mode déconnecté", (dialog, whichButton) -> {
                        User user = UserUtils.getUser(LoginActivity.this);
                        if (user == null) {
                            showToastMessage(LoginActivity.this, R.string.connection_error, Toast.LENGTH_SHORT);
                        } else {
                            // Disconnected mode is persisted on the stored user before navigating,
                            // so the next screen reads it from UserUtils.
                            user.setDisconnectMode(true);
                            UserUtils.setUser(LoginActivity.this, user);
                            Intent intent = new Intent(LoginActivity.this, ListMatchActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        }
                    })

                    .show();
        }catch(Exception ex){
            Log.d(LOG_PREFIX, String.valueOf(ex.getMessage()));
        }
    }
}
