/*
 * When the stored installed code is below 104, wipes the local database and logs the user out,
 * then always records the current code.
 */
package com.norreren.ffvb.fdme.utils;

import android.content.Context;

import com.norreren.ffvb.fdme.dao.DAOBase;

public class UpdateUtils {
    public static void additionalUpdateActions(Context context){
        if (UserUtils.getCodeVersionInstalled(context) < 104) {
            DAOBase dao = new DAOBase(context) ;
            dao.clearDb() ;
            UserUtils.logout(context);
        }

        UserUtils.setCodeVersionInstalled(context) ;
    }
}
