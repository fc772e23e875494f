/*
 * Same as ErrorHandlingUtility, but the error body is decoded into ErrorModelDashboard, which may
 * have a different JSON shape.
 */
package com.valtaren.ErrorUtility;

import com.valtaren.Constants;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ErrorHandlingUtilityDashBoard {

    public static ErrorModelDashboard parseError(Response<?> response) {
        // The converter comes from a throwaway Retrofit built on each call. Only its Gson
        // converter factory matters; the base URL just lets build() succeed.
        Converter<ResponseBody, ErrorModelDashboard> converter =
                new Retrofit.Builder()
                        .baseUrl(Constants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .responseBodyConverter(ErrorModelDashboard.class, new Annotation[0]);

        ErrorModelDashboard error;

        try {
            // On a read failure the stack trace is printed and null is returned, so callers must
            // check for null.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
            error = null;
        }

        return error;
    }
}
