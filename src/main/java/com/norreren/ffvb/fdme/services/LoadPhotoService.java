/*
 * Downloads missing licensee photos in the background and stores them as local files.
 * onHandleIntent reads the licensees without a picture and enqueues one photo request for each.
 * Each successful response may write a JPEG and save its path. nbQuery, shared by all callbacks,
 * decides whether a progress or a complete state is broadcast. The DAO fields must be set before
 * either database helper runs.
 */
package com.norreren.ffvb.fdme.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norreren.ffvb.fdme.FFVBApplication;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.dao.LicenseeDAO;
import com.norreren.ffvb.fdme.exception.ConnexionRequiredException;
import com.norreren.ffvb.fdme.global.Constants;
import com.norreren.ffvb.fdme.model.Licensee;
import com.norreren.ffvb.fdme.utils.AndroidUtils;
import com.norreren.ffvb.fdme.utils.FileUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadPhotoService extends IntentService {
    public static final String LOG_TAG = "LoadPhotoService";

    LicenseeDAO licenseeDao;
    DAOBase daoBase;

    /**
     * Requests sent but not yet answered successfully; it rises before each enqueue and falls only
     * in a successful response.
     */
    int nbQuery = 0;

    public LoadPhotoService() {
        super("LoadPhotoService");
    }

    public LoadPhotoService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        broadcastIntentWithState(Constants.STATE_ACTION_STARTED);

        daoBase = new DAOBase(this);
        licenseeDao = new LicenseeDAO(daoBase);

        List<Licensee> listLicensee = findLicenseesWithNoPicture();

        for (Licensee licensee : listLicensee) {
            if(licensee.getPhotoPicture() == null) {
                nbQuery++;
                try {
                    Call<Licensee> call = FFVBApplication.getApp().getFfvbLicenceService().getPhoto(licensee.getLicence());
                    // enqueue returns at once, so the loop sends every request without waiting,
                    // and the answers are handled later in these callbacks.
                    call.enqueue(new Callback<Licensee>() {
                        @Override
                        public void onResponse(Call<Licensee> call, Response<Licensee> response) {
                            if(response.isSuccessful()) {
                                Log.i(LOG_TAG, "onResponse: success");

                                Licensee licenseePhoto = response.body();
                                // A photo is kept only if the body holds a non-empty string longer
                                // than 100 characters whose size, from calcBase64SizeInKOctets, is
                                // under MAX_PHOTO_SIZE_KO. Otherwise the licensee stays unchanged.
                                if (licenseePhoto != null && licenseePhoto.getPhotoPicture() != null && !licenseePhoto.getPhotoPicture().equals("") && licenseePhoto.getPhotoPicture().length() > 100) {
                                    if(AndroidUtils.calcBase64SizeInKOctets(licenseePhoto.getPhotoPicture()) < Constants.MAX_PHOTO_SIZE_KO) {
                                        // The file is named after the licence returned by the
                                        // server. The picture field then holds this path instead
                                        // of base64 data.
                                        String photoPath = FileUtils.convertBase64StringToFile(licenseePhoto.getPhotoPicture(), licenseePhoto.getLicence() + ".jpg");

                                        if (photoPath != null) {
                                            savePhotoPathInDb(licensee, photoPath);
                                        }
                                    }
                                }

                                // Example: with three requests pending, successes bring nbQuery to
                                // 2 and then 1, broadcasting progress twice, then to 0,
                                // broadcasting complete. A failed response leaves the count
                                // unchanged.
                                nbQuery--;
                                if(nbQuery == 0) {
                                    broadcastIntentWithState(Constants.STATE_ACTION_COMPLETE);
                                } else {
                                    broadcastIntentWithState(Constants.STATE_ACTION_PROGRESS);
                                }
                            } else {
                                Log.i(LOG_TAG, "onResponse: failed");
                            }
                        }

                        @Override
                        public void onFailure(Call<Licensee> call, Throwable t) {
                            Log.i(LOG_TAG, "onFailure: failed to contact server");
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });
                } catch (ConnexionRequiredException e) {
                    // Thrown when getting the licence service needs a connection; only this
                    // licensee is skipped.
                    Log.e(LOG_TAG, "onCreate: ", e.fillInStackTrace());
                }
            }
        }
    }

    /**
     * Writes the path into the licensee and updates its row between beginTransaction and
     * endTransaction. Errors are only logged.
     */
    public void savePhotoPathInDb(Licensee licensee, String path) {
        try {
            // Open the database
            daoBase.beginTransaction();

            licensee.setPhotoPicture(path);
            licenseeDao.update(licensee,false);
        } catch (Exception e) {
            Log.i(LOG_TAG, "savePhotoPathInDb : failed");
        } finally {
            // Close the database
            daoBase.endTransaction();
        }
    }

    /**
     * Returns the DAO's licensees without a picture, or an empty list if the query throws, so the
     * caller can always iterate.
     */
    public List<Licensee> findLicenseesWithNoPicture() {
        List<Licensee> listLicensee = new ArrayList<>();

        try {
            // Open the database
            daoBase.beginTransaction();

            listLicensee = licenseeDao.findAllNoPicture(false);
        } catch (Exception e) {
            Log.i(LOG_TAG, "findLicenseesWithNoPicture : failed");
        } finally {
            // Close the database
            daoBase.endTransaction();
        }

        return listLicensee;
    }

    /*
    * Etats : 1 = démarré, 2 = en cours, 3 = terminé
    */
    public void broadcastIntentWithState(int state) {
        // The state goes in EXTENDED_DATA_STATUS, the extra DownloadStateReceiver reads;
        // LocalBroadcastManager delivers it only within this app.
        Intent downloadIntent = new Intent(Constants.LOADPHOTOS_ACTION);
        downloadIntent.putExtra(Constants.EXTENDED_DATA_STATUS, state);
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadIntent);
    }
}
