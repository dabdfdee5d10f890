/*
 * Declares the Retrofit endpoints of the match-sheet API: a club's upcoming matches, posting a
 * match's results, and login. Each method returns an unexecuted Call that the caller must run with
 * execute or enqueue.
 */
package com.norreren.ffvb.fdme.services;

import com.norreren.ffvb.fdme.model.Authentification;
import com.norreren.ffvb.fdme.model.Match;
import com.norreren.ffvb.fdme.model.User;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface IFFVBFDMEService {
    /**
     * Retrofit URL-encodes the numeroClub argument into the path.
     */
    @GET("/ffvbapp/api/fdme/v2/matchs/{numeroClub}/incoming")
    Call<List<Match>> getIncomingMatch(@Path("numeroClub") String numeroClub);

    @POST("/ffvbapp/api/fdme/v2/match/resultats")
    Call<ResponseBody> sendResult(@Body Match match);

    @POST("/ffvbapp/api/fdme/v2/login")
    Call<User> authentification(@Body Authentification authentification);
}
