/*
 * Keeps the signed-in user and an installed-code number in one lazily created preferences store,
 * with the user also cached in a static field. getUser reads the stored JSON string once, parses
 * it with Gson and returns the cached object on later calls, while setUser replaces the cache and
 * writes the JSON back. A user counts as connected only while its private club API key is
 * non-null, so logout just clears that key and saves the user again. getCodeVersionInstalled falls
 * back to 0 when the entry is absent or holds another type.
 */
package com.norreren.ffvb.fdme.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.norreren.ffvb.fdme.R;
import com.norreren.ffvb.fdme.model.User;
import com.google.gson.Gson;
import com.securepreferences.SecurePreferences;

public class UserUtils {

    private static final String TAG = UserUtils.class.getSimpleName();

    private static final String SP_KEY_USER = "sp_key_user";

    private static SharedPreferences userInfoSharedPref;

    private static User user;

    private static SharedPreferences getUserInfoSharedPref(Context context){
        // Created on first use and shared by every later call, so the context passed first is the
        // one that opens the store.
        if (userInfoSharedPref == null) {
            userInfoSharedPref = new SecurePreferences(context, Settings.Secure.ANDROID_ID, context.getString(R.string.config_shared_pref_name));
        }
        return userInfoSharedPref;
    }

    public static User getUser(Context context){
        // on accède a l'objet mémoire si dispo
        if (user == null) {
            String userString = null;
            try {
                userString = getUserInfoSharedPref(context).getString(SP_KEY_USER, null);
            }catch (ClassCastException e){
                // valeur stockée d'un type inattendu
                userString = null;
            }
            if (userString == null) {
                Log.e(TAG, "not able to retreive user") ;
                return null;
            }

            Gson gson = new Gson();

            // The parsed object is cached here, so later calls skip the preferences until setUser
            // replaces it.
            user = gson.fromJson(userString, User.class);
        }
        return user;
    }

    public static void setUser(Context context, User user){

        UserUtils.user = user;

        Gson gson = new Gson();
        String userString = gson.toJson(user);
        SharedPreferences.Editor editor = getUserInfoSharedPref(context).edit();
        editor.putString(SP_KEY_USER, userString);
        // commit writes synchronously, so the stored JSON matches the cached user once this
        // returns.
        editor.commit();
    }

    public static void logout(Context context){
        User user = getUser(context);
        if (user != null) {
            user.setPrivateClubApiKey(null);

            // on met l'objet à jour en mémoire et dans les préférences
            setUser(context, UserUtils.user);
        }
    }

    public static boolean isUserConnected(Context context){
        User user = getUser(context);
        return user != null && user.getPrivateClubApiKey() != null;
    }

    private static final String VERSION_CODE_INSTALLED = "version_code_installed" ;

    public static int getCodeVersionInstalled(Context context){
        int code = 0 ;
        try {
            code = getUserInfoSharedPref(context).getInt(VERSION_CODE_INSTALLED, 0) ;
        } catch (ClassCastException e) {
            // valeur stockée d'un type inattendu : on garde 0
        }
        return code ;
    }

    public static void setCodeVersionInstalled(Context context) {
        getUserInfoSharedPref(context).edit().putInt(VERSION_CODE_INSTALLED, 105).commit() ;
    }

}
