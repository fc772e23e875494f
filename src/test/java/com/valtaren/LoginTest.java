package com.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.auth.api.credentials.Credential;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The login screen.
 */
public class LoginTest extends AppTestBase {

    private MainActivity openLogin() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner states = activity.findViewById(R.id.spnr_state);
        waitFor(() -> states.getAdapter() != null);
        return activity;
    }

    private void choose(MainActivity activity, String number, int statePosition) throws Exception {
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        ((Spinner) activity.findViewById(R.id.spnr_state)).setSelection(statePosition);
        waitFor(() -> true);
    }

    @Test
    public void statesLoadedAndCodeRequested() throws Exception {
        MainActivity activity = openLogin();
        Spinner states = activity.findViewById(R.id.spnr_state);
        assertEquals(4, states.getAdapter().getCount());
        assertEquals("Select State", states.getAdapter().getItem(0).toString());
        assertEquals("Karnataka", states.getAdapter().getItem(1).toString());

        Intent picker = nextStarted(activity);
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", picker.getAction());
        Credential picked = new Credential.Builder("+919876543210").build();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(Credential.EXTRA_KEY, picked));
        choose(activity, ((EditText) activity.findViewById(R.id.number)).getText().toString(), 1);
        activity.findViewById(R.id.button3).performClick();
        waitFor(activity::isFinishing);
        Intent otp = nextStarted(activity);
        assertEquals(OtpVerifyActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("9876543210", otp.getStringExtra("mobilenum"));
        assertTrue(backend.outbox().get(backend.outbox().size() - 1).contains("login code"));
    }

    @Test
    public void refusalsAndInputRules() throws Exception {
        MainActivity activity = openLogin();
        Button verify = activity.findViewById(R.id.button3);
        EditText number = activity.findViewById(R.id.number);

        number.setText("98765");
        assertEquals(activity.getResources().getColor(R.color.black), verify.getCurrentTextColor());
        verify.performClick();
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());

        number.setText("9876543210");
        assertEquals(activity.getResources().getColor(R.color.white), verify.getCurrentTextColor());
        verify.performClick();
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());

        int sent = backend.outbox().size();
        choose(activity, "9000000001", 2);
        verify.performClick();
        waitFor(() -> !number.isEnabled());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("9000000001"));
        Button invalid = activity.findViewById(R.id.btn_user_invalid);
        assertEquals(View.VISIBLE, invalid.getVisibility());
        assertEquals(View.GONE, verify.getVisibility());
        assertEquals(sent, backend.outbox().size());

        invalid.performClick();
        assertTrue(number.isEnabled());
        assertEquals("", number.getText().toString());
        assertEquals(View.VISIBLE, verify.getVisibility());
        assertEquals(View.GONE, invalid.getVisibility());

        activity.findViewById(R.id.tv_msg_register).performClick();
        Intent browser = nextStarted(activity);
        while (browser != null && !Intent.ACTION_VIEW.equals(browser.getAction())) {
            browser = nextStarted(activity);
        }
        assertEquals("http://app.example/privacy-policy", browser.getDataString());
    }

    @Test
    public void storedTokenSkipsLogin() throws Exception {
        context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).edit().putString("Authorization", "saved").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.screen).getVisibility());
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(activity.findViewById(R.id.screen).isShown());
    }
}
