/*
 * Drives the login-to-OTP flow through Robolectric. requestCode fills in the login form, taps the
 * request button and builds the OTP screen from the intent the login screen started. home is the
 * shared success check. The tests cover a typed code, a code delivered as an SMS-retriever
 * broadcast, a wrong code with the resend limit, failures while offline, and the profile reached
 * from home. Each test relies on the backend's outbox, whose last entry carries the code most
 * recently sent.
 */
package com.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The OTP screen, and the profile it leads to.
 */
public class OtpTest extends AppTestBase {
    /**
     * All tests use one number, so the push token and the saved user number are looked up under
     * it.
     */
    private static final String PHONE = "9123456780";

    /** Asks for a code on the login screen and opens the OTP screen it starts. */
    private OtpVerifyActivity requestCode() throws Exception {
        final MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Spinner states = login.findViewById(R.id.spnr_state);
        // The spinner's adapter is not set at once; selecting a state before it exists would have
        // nothing to select.
        waitFor(() -> states.getAdapter() != null);
        ((EditText) login.findViewById(R.id.number)).setText(PHONE);
        ((EditText) login.findViewById(R.id.email_id)).setText("ravi@app.example");
        states.setSelection(2);
        // Position 2 must map to state_id 2; the wait covers the selection reaching the activity's
        // field.
        waitFor(() -> login.state_id == 2);
        login.findViewById(R.id.button3).performClick();
        // The login screen finishes once the request succeeds; only then does nextStarted hold the
        // OTP screen's intent.
        waitFor(login::isFinishing);
        return Robolectric.buildActivity(OtpVerifyActivity.class, nextStarted(login)).setup().get();
    }

    /**
     * A verified code must finish the OTP screen, start HomeActivity and save a non-null
     * Authorization under UserToken. The last wait holds until the backend has a push token for
     * PHONE. The home intent is returned so a caller can build HomeActivity from it.
     */
    private Intent home(OtpVerifyActivity otp) throws Exception {
        waitFor(otp::isFinishing);
        Intent home = nextStarted(otp);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(context().getSharedPreferences("UserToken", Context.MODE_PRIVATE).getString("Authorization", null));
        waitFor(() -> backend.pushToken(PHONE) != null);
        return home;
    }

    @Test
    public void typedCodeLogsIn() throws Exception {
        OtpVerifyActivity otp = requestCode();
        // The prompt ends with the number the code was sent to.
        assertTrue(((TextView) otp.findViewById(R.id.textView14)).getText().toString().endsWith(PHONE));
        ((EditText) otp.findViewById(R.id.lineField)).setText(lastCode());
        home(otp);
        assertEquals(PHONE, context().getSharedPreferences("UserDetail", Context.MODE_PRIVATE).getString("userno", null));
    }

    @Test
    public void smsCodeLogsIn() throws Exception {
        OtpVerifyActivity otp = requestCode();
        Bundle extras = new Bundle();
        // The broadcast reports a successful SMS retrieval carrying the whole last outbox message,
        // so the screen must take the code out of the message text itself.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putString(SmsRetriever.EXTRA_SMS_MESSAGE, backend.outbox().get(backend.outbox().size() - 1));
        otp.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        home(otp);
    }

    @Test
    public void wrongCodeResendLimitAndChange() throws Exception {
        OtpVerifyActivity otp = requestCode();
        ((EditText) otp.findViewById(R.id.lineField)).setText("0000");
        // A code of four zeros is rejected with a toast, and the screen stays open.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!otp.isFinishing());

        int sent = backend.outbox().size();
        TextView resend = otp.findViewById(R.id.textView17);
        // Each of three resends adds exactly one message; with 1 already sent, the outbox grows to
        // 2, 3 and then 4.
        for (int i = 1; i <= 3; i++) {
            resend.performClick();
            final int expected = sent + i;
            waitFor(() -> backend.outbox().size() == expected);
        }
        // The fourth click is over the limit: it shows the limit toast and sends nothing, so the
        // outbox stays at sent + 3.
        resend.performClick();
        waitFor(() -> true);
        assertEquals("You Have Exceed the resdend otp limit", ShadowToast.getTextOfLatestToast());
        assertEquals(sent + 3, backend.outbox().size());

        // The change-number link leads back to the login screen.
        otp.findViewById(R.id.tv_chnage).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(otp).getComponent().getClassName());
    }

    /** Waits for the loading dialog to close and for one more toast, which says what went wrong. */
    private static void failedWithMessage(int toasts) throws Exception {
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostConnectionSaysSoAndCostsNoResend() throws Exception {
        OtpVerifyActivity otp = requestCode();
        // Offline failures must not count toward the resend limit: after reconnecting, three
        // resends all still reach the outbox, and the latest code still logs in.
        offline(true);
        int toasts = ShadowToast.shownToastCount();
        otp.findViewById(R.id.textView17).performClick();
        failedWithMessage(toasts);
        ((EditText) otp.findViewById(R.id.lineField)).setText("1234");
        // The failed code check adds a second toast on top of the one from the failed resend.
        failedWithMessage(toasts + 1);

        offline(false);
        int sent = backend.outbox().size();
        for (int i = 1; i <= 3; i++) {
            otp.findViewById(R.id.textView17).performClick();
            final int expected = sent + i;
            waitFor(() -> backend.outbox().size() == expected);
        }
        ((EditText) otp.findViewById(R.id.lineField)).setText(lastCode());
        home(otp);
    }

    @Test
    public void profileShowsSavedNumberAndEmail() throws Exception {
        OtpVerifyActivity otp = requestCode();
        ((EditText) otp.findViewById(R.id.lineField)).setText(lastCode());
        // The intent checked by home is used to build the real HomeActivity, whose profile icon
        // opens the profile screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, home(otp)).setup().get();
        home.findViewById(R.id.img_profile).performClick();
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, nextStarted(home)).setup().get();
        // The profile shows the number and email that were typed at login.
        assertEquals(PHONE, ((TextView) profile.findViewById(R.id.user_num)).getText().toString());
        assertEquals("ravi@app.example", ((TextView) profile.findViewById(R.id.user_email)).getText().toString());
        profile.findViewById(R.id.back).performClick();
        assertTrue(profile.isFinishing());
    }
}
