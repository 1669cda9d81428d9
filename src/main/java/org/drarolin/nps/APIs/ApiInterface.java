/*
 * Declares three form-encoded POST endpoints relative to the Retrofit base URL; each sends its
 * whole request as one JSON string in the json_data field and gets back a Gson-parsed response
 * object.
 */
package org.drarolin.nps.APIs;

import org.drarolin.nps.models.types.NpsTypeResponse;
import org.drarolin.nps.models.version.VersionCheckResponse;
import org.drarolin.nps.models.status.StatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiInterface {

    @FormUrlEncoded
    @POST("location/categories")
    Call<NpsTypeResponse> getCategories(@Field("json_data") String jsonData);

    @FormUrlEncoded
    @POST("location/report")
    Call<StatusResponse> reportData(@Field("json_data") String jsonData);

    /**
     * The reply to the login call is parsed as a VersionCheckResponse.
     */
    @FormUrlEncoded
    @POST("Authentication/login")
    Call<VersionCheckResponse> authUser(@Field("json_data") String jsonData);
}
