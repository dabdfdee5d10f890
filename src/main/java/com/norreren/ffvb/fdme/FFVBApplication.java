/*
 * Application subclass that prepares app-wide services when the process starts: it initialises
 * Firebase, picks the API base URL from the "fdme.server" system property (production otherwise),
 * configures the crash screen and loads the stored user. Two Retrofit clients, one per service
 * interface, are built lazily on the first getter call and cached in fields. Each client carries
 * an interceptor that signs every outgoing request with a timestamp and either the user's club
 * credentials or the generic API key. The static instance and the base URL are only set in
 * onCreate, so services should not be requested before it runs.
 */
package com.norreren.ffvb.fdme;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import cat.ereza.customactivityoncrash.config.CaocConfig;

import com.norreren.ffvb.fdme.component.IntegerDeserializer;
import com.norreren.ffvb.fdme.exception.ConnexionRequiredException;
import com.norreren.ffvb.fdme.model.User;
import com.norreren.ffvb.fdme.services.APIServices;
import com.norreren.ffvb.fdme.services.IFFVBFDMEService;
import com.norreren.ffvb.fdme.services.IFFVBLicenceService;
import com.norreren.ffvb.fdme.utils.DateDeserializer;
import com.norreren.ffvb.fdme.utils.UserUtils;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FFVBApplication extends Application {

    private static final String TAG = "FFVBApplication";

    private static final String DEV_SERVER_BASE_URL = "http://10.0.0.88:9000";
    private static final String PROD_SERVER_BASE_URL = "https://www.sport-federation.example";
    public static final String PRIVATE_POLICY_URL = "http://federation.example/footer/mentions-legales/";

    /**
     * Assigned in onCreate and never cleared, so getApp returns null only before the platform
     * calls onCreate.
     */
    private static FFVBApplication app;

    /**
     * Empty until onCreate assigns it; Retrofit's baseUrl rejects an empty string, so building a
     * service earlier fails.
     */
    private String SERVER_BASE_URL = "";

    /**
     * Built on the first getFfvbFdmeService call and reused for every later call.
     */
    private IFFVBFDMEService ffvbFdmeService;
    private IFFVBLicenceService ffvbLicenceService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Firebase is initialised first so later start-up steps can rely on it.
        FirebaseApp.initializeApp(this);
        app = this;
        // A "fdme.server" JVM property overrides the production base URL.
        SERVER_BASE_URL = System.getProperty("fdme.server", PROD_SERVER_BASE_URL);


        Log.i(TAG, "Url de l'api : " + SERVER_BASE_URL);

        initCustomActivityOnCrash();
        UserUtils.getUser(this);
    }

    private void initFFVBFDME() {
        // Uses the platform's default certificate validation
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient
                .Builder();

        // The user is read again on each request, so changed credentials take effect without
        // rebuilding the client.
        okHttpClientBuilder.addInterceptor(chain -> {

            User user = UserUtils.getUser(FFVBApplication.this);

            Request request = chain.request();
            // Milliseconds since the epoch; the same value feeds the control hash and is sent as
            // the timestamp parameter, so both stay consistent.
            long timestamp = new Date().getTime();

            HttpUrl url;

            // Club credentials are used when the user has them all, otherwise the generic API key
            if (user == null || user.getClubApiKey() == null || user.getPrivateClubApiKey() == null || user.getNumber() == null) {
                // All four values must be non-null for the club branch; for example, a user with
                // both club keys but a null number still gets the generic apiKey, control and
                // timestamp parameters.
                url = request.url().newBuilder()
                        .addQueryParameter("apiKey", APIServices.getApiKey())
                        .addQueryParameter("control", APIServices.control(timestamp))
                        .addQueryParameter("timestamp", String.valueOf(timestamp))
                        .build();
            } else {
                // The private club key is only used to compute controlClub and is never sent as a
                // parameter itself.
                url = request.url().newBuilder()
                        .addQueryParameter("clubApiKey", user.getClubApiKey())
                        .addQueryParameter("controlClub", APIServices.controlClub(timestamp, user.getPrivateClubApiKey(), user.getClubApiKey()))
                        .addQueryParameter("timestamp", String.valueOf(timestamp))
                        .build();
            }
            // addQueryParameter appends to the query string, so parameters the call already had
            // are kept alongside the signature.
            request = request.newBuilder().url(url).build();

            return chain.proceed(request);
        });

        // Only a debuggable build logs its requests: the URLs carry the keys and the bodies
        // personal data.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            Log.d(TAG, "Retrofit Log activated");
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okHttpClientBuilder.addInterceptor(loggingInterceptor);
        }
        // Both timeouts are 5 * 60 = 300 seconds, so a stalled connection is dropped after five
        // minutes.
        okHttpClientBuilder.readTimeout(5 * 60, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(5 * 60, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        // Dates and primitive ints go through custom deserializers, and lenient parsing lets Gson
        // accept JSON that strict mode rejects.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(int.class, new IntegerDeserializer())
                .setLenient()
                .create();

        // Uses the base URL chosen in onCreate; the client above supplies the signing interceptor.
        ffvbFdmeService = new Retrofit.Builder()
                .baseUrl(SERVER_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(IFFVBFDMEService.class);
    }

    /**
     * Built like the FDME client but with no timeouts set, so OkHttp's defaults of ten seconds
     * apply.
     */
    private void initFFVBLicence() {
        // Uses the platform's default certificate validation
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient
                .Builder();

        // Same signing rules as the FDME client: club credentials when the user has all four
        // values, otherwise the generic API key.
        okHttpClientBuilder.addInterceptor(chain -> {

            User user = UserUtils.getUser(FFVBApplication.this);

            Request request = chain.request();
            long timestamp = new Date().getTime();

            HttpUrl url;

            // Club credentials are used when the user has them all, otherwise the generic API key
            if (user == null || user.getClubApiKey() == null || user.getPrivateClubApiKey() == null || user.getNumber() == null) {
                url = request.url().newBuilder()
                        .addQueryParameter("apiKey", APIServices.getApiKey())
                        .addQueryParameter("control", APIServices.control(timestamp))
                        .addQueryParameter("timestamp", String.valueOf(timestamp))
                        .build();
            } else {
                url = request.url().newBuilder()
                        .addQueryParameter("clubApiKey", user.getClubApiKey())
                        .addQueryParameter("controlClub", APIServices.controlClub(timestamp, user.getPrivateClubApiKey(), user.getClubApiKey()))
                        .addQueryParameter("timestamp", String.valueOf(timestamp))
                        .build();
            }
            request = request.newBuilder().url(url).build();

            return chain.proceed(request);
        });

        Log.d(TAG, "Retrofit Log activated");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        okHttpClientBuilder.addInterceptor(loggingInterceptor);

        OkHttpClient okHttpClient = okHttpClientBuilder.build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new DateDeserializer())
                .registerTypeAdapter(int.class, new IntegerDeserializer())
                .setLenient()
                .create();

        ffvbLicenceService = new Retrofit.Builder()
                .baseUrl(SERVER_BASE_URL)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(IFFVBLicenceService.class);
    }

    /**
     * Lazy initialisation: the first call builds the client and every later call returns the
     * cached instance.
     */
    public IFFVBFDMEService getFfvbFdmeService() {
        if (ffvbFdmeService == null) {
            initFFVBFDME();
        }
        return ffvbFdmeService;
    }

    /**
     * Builds the licence client on first use and returns the cached instance afterwards.
     */
    public IFFVBLicenceService getFfvbLicenceService() throws ConnexionRequiredException {
        if (ffvbLicenceService == null) {
            initFFVBLicence();
        }
        return ffvbLicenceService;
    }

    /**
     * The crash screen stays silent while the app is in the background, hides error details,
     * offers a restart, and waits at least 3000 ms between crashes before showing again.
     */
    private void initCustomActivityOnCrash() {
        CaocConfig.Builder.create()
                .backgroundMode(CaocConfig.BACKGROUND_MODE_SILENT)
                .enabled(true)
                .showErrorDetails(false)
                .errorDrawable(R.drawable.ic_ffvb)
                .showRestartButton(true)
                .logErrorOnRestart(true)
                .trackActivities(false)
                .minTimeBetweenCrashesMs(3000)
                .apply();
    }

    /**
     * Lets code without a Context reach the services; it returns null before onCreate.
     */
    public static FFVBApplication getApp() {
        return app;
    }
}
