/*
 * Turns the error body of a failed Retrofit response into an ErrorModel. It builds a Gson-backed
 * Retrofit instance and asks it for a body converter for that type.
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

public class ErrorHandlingUtility {

    public static ErrorModel parseError(Response<?> response) {
        // A new Retrofit is built on every call only to get the converter. The base URL satisfies
        // the builder, but no request is sent.
        Converter<ResponseBody, ErrorModel> converter =
                new Retrofit.Builder()
                        .baseUrl(Constants.BASE_URL)
                        .addConverterFactory(GsonConverterFactory.create())
                        .build()
                        .responseBodyConverter(ErrorModel.class, new Annotation[0]);

        ErrorModel error;

        try {
            // An IOException while reading the body becomes a null result, so callers must
            // null-check.
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
            error = null;
        }

        return error;
    }
}
