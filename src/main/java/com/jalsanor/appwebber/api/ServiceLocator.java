/*
 * Builds the Retrofit client on first use from AppConfig.siteUrl with a Gson converter, and
 * returns that same instance afterwards. A later change to siteUrl does not reach the built
 * client.
 */
package com.jalsanor.appwebber.api;

import com.jalsanor.appwebber.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Gives the Retrofit client of the site that AppConfig names.
 */
public class ServiceLocator {
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.siteUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
