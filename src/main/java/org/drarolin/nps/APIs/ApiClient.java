/*
 * Builds and keeps one Retrofit instance for the app's server calls, using an OkHttp client with
 * 120-second read and connect timeouts and a lenient Gson converter against
 * AppConstants.SERVER_URL.
 */
package org.drarolin.nps.APIs;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import org.drarolin.nps.prefs.AppConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        // 120 second timeouts
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(120, TimeUnit.SECONDS)
                .connectTimeout(120, TimeUnit.SECONDS)
                .build();


        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        Gson main = gsonBuilder.create();

        // Only the first call builds Retrofit; on later calls the client and Gson made above go
        // unused and the stored instance comes back as is.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.SERVER_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(main))
                    .build();
        }
        return retrofit;
    }

}
