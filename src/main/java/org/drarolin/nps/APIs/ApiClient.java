package org.drarolin.nps.APIs;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {

        // 120 second timeouts
        OkHttpClient client = new OkHttpClient.Builder()
                .b(120, TimeUnit.SECONDS)
                .a(120, TimeUnit.SECONDS)
                .build();


        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.a();
        Gson main = gsonBuilder.create();

        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://fleet.example/master/api/nps/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(main))
                    .build();
        }
        return retrofit;
    }

}
