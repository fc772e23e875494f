package com.valtaren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.valtaren.Application.Enlite;
import com.valtaren.Interface.EndPoints;
import com.valtaren.Modal.Check;
import com.valtaren.Modal.Mobile;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Starts the backend stand-in once per test class and points Constants.BASE_URL at it, as the
 * README's start does; helpers wait for replies on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void startBackend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("valtaren.baseUrl", backend.url());
        }
    }

    /** Idles the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (RuntimeException ignored) {
                // not there yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Makes every later request of the app's client fail as a lost connection does, or undoes that. */
    protected static void offline(boolean off) throws Exception {
        EndPoints endPoints = null;
        if (off) {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                throw new IOException("offline");
            }).build();
            endPoints = new Retrofit.Builder().baseUrl(backend.url()).client(client)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create()).build().create(EndPoints.class);
        }
        Field field = Enlite.class.getDeclaredField("endPoints");
        field.setAccessible(true);
        field.set(Enlite.getInstance(), endPoints);
    }

    /** Calls the layout's refresh listener, as a pull on the list does. */
    protected static void refresh(SwipeRefreshLayout pull) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
    }

    /** The code of the last SMS the backend sent. */
    protected static String lastCode() {
        List<String> outbox = backend.outbox();
        String sms = outbox.get(outbox.size() - 1);
        return sms.substring(sms.length() - 4);
    }

    /** Gets a token from the backend through the app's client and saves it as OtpVerifyActivity does. */
    protected static void saveLogin(String phone) throws Exception {
        Enlite app = Enlite.getInstance();
        app.getEndPoints().verifyPhone(new Mobile(phone, "", 1)).execute();
        String token = app.getEndPoints().verifyOtpp(new Check(phone, lastCode(), "")).execute().body().getOtpResponseData().getToken();
        app.getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().putString("Authorization", token).commit();
    }

    /** Starts the launcher activity, which goes on to HomeActivity with the stored token, and starts that. */
    protected static ActivityController<HomeActivity> openHome(String phone) throws Exception {
        saveLogin(phone);
        return openHome();
    }

    /** Starts the launcher activity with whatever token is stored and follows it home. */
    protected static ActivityController<HomeActivity> openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (!HomeActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("not sent home: " + next);
        }
        return Robolectric.buildActivity(HomeActivity.class, next).setup();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next activity started, passing over HomeActivity's location permission request. */
    protected static Intent nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
