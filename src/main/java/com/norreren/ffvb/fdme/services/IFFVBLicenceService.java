/*
 * Declares the Retrofit endpoints for licence data: a paged, filtered licensee summary list and
 * one licensee's photo.
 */
package com.norreren.ffvb.fdme.services;

import com.norreren.ffvb.fdme.model.Licensee;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface IFFVBLicenceService {
    /**
     * Retrofit leaves null query arguments out of the URL, so each filter or paging parameter can
     * be omitted.
     */
    @GET("/ffvbapp/api/licences/v2/licences/resume")
    Call<List<Licensee>> getListClubResume(@Query("filtre") String filter, @Query("photo") Boolean withPhoto, @Query("page") Integer page, @Query("size") Integer size, @Query("currentseason") Boolean currentSeason );

    @GET("/ffvbapp/api/licences/v2/photo/{licence}")
    Call<Licensee> getPhoto(@Path("licence") String licence);
}
