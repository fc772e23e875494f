/*
 * Lets the user enter the one-time code sent to the mobile number passed in the launching intent,
 * either by typing it or by having an SMS-retriever broadcast fill the pin field. Four or more
 * characters send the code, number and email to the verification endpoint. A positive status saves
 * the returned auth token and the user's number and email in shared preferences, registers the
 * Firebase instance token with the server, and replaces this screen with HomeActivity. Resends are
 * capped per activity instance. Analytics events go through one shared Bundle and the Tracker
 * along the way.
 */
package com.valtaren;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.valtaren.Application.Enlite;
import com.valtaren.ErrorUtility.ErrorHandlingUtility;
import com.valtaren.ErrorUtility.ErrorModel;
import com.valtaren.Interface.OtpReceivedInterface;
import com.valtaren.Modal.Check;
import com.valtaren.Modal.Mobile;
import com.valtaren.Modal.OtpVerificationResponse;
import com.valtaren.Modal.Token;
import com.valtaren.Modal.TokenSendModalResult;
import com.valtaren.Modal.VerifyModalResult;
import com.valtaren.Reciever.SmsBroadcastReceiver;
import com.poovam.pinedittextfield.LinePinField;
import com.poovam.pinedittextfield.PinField;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtpVerifyActivity extends AppCompatActivity implements OtpReceivedInterface {


    TextView tvMobileNum;
    Button login;
    View view;
    TextView resendOTP;
    Toolbar toolbar;
    /**
     * Latest pin-field contents, rewritten by the Verify button and by the text watcher just
     * before each verification.
     */
    String otp;
    Tracker mTracker;
    Enlite application;
    String getNum;
    String getOTP;
    LinePinField linePinField;
    private FirebaseAnalytics mFirebaseAnalytics;
    String getEmailId;
    /**
     * One Bundle reused for every analytics event on this screen; keys are never removed, so each
     * later event also carries the keys set for earlier ones.
     */
    Bundle bundle;
    /**
     * Held only in this instance and not restored from savedInstanceState, so a recreated activity
     * starts counting again.
     */
    int resend_otp_request;
    String token_fire;
    String otpP = "";
    SmsBroadcastReceiver smsBroadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        linePinField = findViewById(R.id.lineField);
        // bindData and initializeui must run before the code below touches tvMobileNum, toolbar,
        // login, view or resendOTP, which would otherwise still be null.
        bindData();
        initializeui();
        // Either extra may be null if the caller did not set it; both values are passed unchanged
        // to the verify and resend requests.
        getNum = getIntent().getStringExtra("mobilenum");
        getEmailId = getIntent().getStringExtra("email");
        try {
            // The receiver is registered here and unregistered in onDestroy.
            smsBroadcastReceiver = new SmsBroadcastReceiver();
            smsBroadcastReceiver.setOnOtpListeners(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsBroadcastReceiver, intentFilter);
        } catch (Exception e) {

        }

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        application = (Enlite) getApplication();
        mTracker = application.getDefaultTracker();
        bundle = new Bundle();
        // The number is appended to the item name, so the event text itself carries the mobile
        // number.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "login_page_open" + getNum);
        mFirebaseAnalytics.logEvent("Login_page", bundle);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Login page")
                .build());
        // Only the displayed text gets the +91 prefix; getNum is sent to the server exactly as
        // received.
        tvMobileNum.setText(getString(R.string.otp_sent) + " +91  " + getNum);

        TextView tv_change = findViewById(R.id.tv_chnage);

        tv_change.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Goes back to number entry and finishes this screen so Back from MainActivity
                // does not return to a code for the old number.
                Intent intent = new Intent(OtpVerifyActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }
        });


        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so normal handling of it continues
                // after the keyboard is hidden.
                hide_keyboard(v);
                return false;
            }
        });

        linePinField.setOnTextCompleteListener(new PinField.OnTextCompleteListener() {
            @Override
            public boolean onTextComplete(String str) {
                getOTP = str;
                return true;
            }
        });
        try {
            // The keyboard is forced visible only when the pin field actually took focus.
            if (linePinField.requestFocus()) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        } catch (Exception e) {

        }
        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                otp = linePinField.getText().toString();

                // Fewer than four characters, including an empty field, only shows a toast and
                // sends nothing.
                if (otp.equals("") || otp.length() < 4) {
                    Toast.makeText(getApplicationContext(), "Enter OTP Code", Toast.LENGTH_SHORT).show();
                } else {
                    // The analytics event is logged as soon as the request is started, whatever
                    // its later result.
                    verifyOTP(getNum, otp, getEmailId);
                    bundle.putString("otp_user_number", getNum);
                    bundle.putString("otp_button_clicked", "Verify Now Clicked");
                    mFirebaseAnalytics.logEvent("otp_page", bundle);
                }
            }
        });
        linePinField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                otp = linePinField.getText().toString();
                // Any edit that leaves four or more characters starts a verification, so the
                // fourth typed digit or a code filled in by onOtpReceived submits without the
                // button.
                if (otp.length() > 3) {
                    verifyOTP(getNum, otp, getEmailId);
                    if (mFirebaseAnalytics != null) {
                        bundle.putString("otp_user_number", getNum);
                        bundle.putString("otp_button_clicked", "Verify Now auto_cliecked");
                        mFirebaseAnalytics.logEvent("otp_page", bundle);
                    }
                }
            }
        });

        resendOTP.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFirebaseAnalytics != null) {
                    bundle.putString("otp_resend_button_clicked", "resend_otp_clicked " + getNum);
                    mFirebaseAnalytics.logEvent("otp_page", bundle);
                }
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory("Action")
                        .setAction("Login page")
                        .build());

                Log.e("scanresult", "getNum>>:" + getNum);
                // Clearing the field fires the text watcher with an empty string, which is below
                // the four-character threshold and sends nothing.
                linePinField.setText("");
                // resend_otp_request starts at 0 and grows with each resend sent (one that fails
                // to reach the server gives its count back), so at most three resends happen
                // per activity instance. The fourth click and later ones only show the toast.
                if (resend_otp_request < 3) {
                    resend_otp_request++;
                    resentOTP(getNum, getEmailId);
                } else {
                    Toast.makeText(getApplicationContext(), "You Have Exceed the resdend otp limit", Toast.LENGTH_SHORT).show();
                }
            }
        });

        toolbar.setTitle(getString(R.string.verify_otp));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Uses the window token of the given view; HIDE_NOT_ALWAYS keeps a keyboard that was shown
     * with SHOW_FORCED.
     */
    public void hide_keyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void initializeui() {

        toolbar = findViewById(R.id.toolbar2);
        login = findViewById(R.id.button2);
        view = findViewById(R.id.verify_layout);
        resendOTP = findViewById(R.id.textView17);
    }

    /**
     * Posts a Check built from number, code and email; the progress dialog stays up until one of
     * the two callbacks dismisses it.
     */
    private void verifyOTP(final String mobilenum, String otp, final String email) {

        final ProgressDialog pDialog;
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("loading");
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
        // Showing a dialog can throw when the activity window is no longer valid; the exception is
        // swallowed and the request is still sent.
        try {
            if (!pDialog.isShowing())
                pDialog.show();
        } catch (Exception e) {

        }

        Call<OtpVerificationResponse> call = Enlite.getInstance().getEndPoints().verifyOtpp(new Check(mobilenum, otp, email));
        call.enqueue(new Callback<OtpVerificationResponse>() {

            @Override
            public void onResponse(Call<OtpVerificationResponse> call, Response<OtpVerificationResponse> response) {
                Log.e("scanresult", "response> Check>:" + response.body());
                if (pDialog != null)
                    pDialog.dismiss();
                if (response.isSuccessful()) {
                    OtpVerificationResponse otpVerificationResponse = response.body();
                    // A successful HTTP response whose status is false only closes the dialog; the
                    // user stays here with no message.
                    if (otpVerificationResponse.isStatus()) {
                        bundle.putString("otp_user_number", getNum);
                        bundle.putString("otp_Succesfull", "otp_validated_succesfull " + getNum);
                        mFirebaseAnalytics.logEvent("otp_page", bundle);
                        String token = otpVerificationResponse.getOtpResponseData().getToken();
                        SharedPreferences.Editor editor = getSharedPreferences("UserToken", MODE_PRIVATE).edit();
                        // apply updates the in-memory preferences at once, so later reads in this
                        // process see the token even before the disk write finishes.
                        editor.putString("Authorization", token);
                        editor.apply();
                        // Starts asynchronously and is not awaited; HomeActivity opens whatever
                        // its outcome.
                        sendToken();
                        SharedPreferences.Editor editorDetails = getSharedPreferences("UserDetail", MODE_PRIVATE).edit();
                        // These UserDetail values are the ones UserProfileActivity reads and
                        // shows.
                        editorDetails.putString("userno", mobilenum);
                        editorDetails.putString("useremail", email);
                        editorDetails.apply();
                        Intent intent = new Intent(OtpVerifyActivity.this, HomeActivity.class);
                        intent.putExtra("flag", true);
                        startActivity(intent);
                        // Removing this screen keeps Back from HomeActivity from returning to code
                        // entry.
                        finish();
                    }
                } else {

                    response.errorBody();

                    // Any non-2xx response goes to handleError, which shows the server message
                    // when one can be parsed.
                    handleError(response);
                }
            }


            // A network failure closes the dialog and says so; the code can be sent again.
            @Override
            public void onFailure(Call<OtpVerificationResponse> call, Throwable t) {
                pDialog.dismiss();
                showToastLong("Something went wrong");
            }
        });
    }

    /**
     * Fetches the current Firebase instance ID token, then posts it with the fixed value 21; a
     * failed fetch is logged and stops there, and the server's reply is only printed on success.
     */
    public void sendToken() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w("firebase_token_failed", "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        token_fire = task.getResult().getToken();

                        Log.e("firebase_token", "token received");

                        // token_fire is also kept in the field, so the last fetched token stays
                        // readable after this callback.
                        Token token = new Token(token_fire, 21);

                        Call<TokenSendModalResult> call = Enlite.getInstance().getEndPoints().sendtoken(token);

                        call.enqueue(new Callback<TokenSendModalResult>() {
                            @Override
                            public void onResponse(Call<TokenSendModalResult> call, Response<TokenSendModalResult> response) {
                                if (response.isSuccessful()) {
                                    System.out.println("qewr " + response.message());

                                }
                            }

                            @Override
                            public void onFailure(Call<TokenSendModalResult> call, Throwable t) {

                            }
                        });
                    }
                });

    }

    /**
     * Posts a Mobile built from number, email and the fixed value -100 to the resend endpoint,
     * with a progress dialog until the reply.
     */
    private void resentOTP(String num, String email) {

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("loading");
        pDialog.show();
        Mobile mobile = new Mobile(num, email, -100);

        Call<VerifyModalResult> call = Enlite.getInstance().getEndPoints().verifyResend(mobile);
        call.enqueue(new Callback<VerifyModalResult>() {
            @Override
            public void onResponse(Call<VerifyModalResult> call, Response<VerifyModalResult> response) {
                if (pDialog != null)
                    pDialog.dismiss();

                Log.e("scanresult", "response>>>resentOTP>:" + response.message());
                // On success only analytics and a log line follow; the screen does not change, and
                // the user waits for the new SMS or types the code.
                if (response.isSuccessful()) {
                    if (mFirebaseAnalytics != null) {
                        bundle.putString("otp_user_number", getNum);
                        bundle.putString("otp_resend_success", "resend_otp_success ");
                        mFirebaseAnalytics.logEvent("otp_page", bundle);
                    }
                    VerifyModalResult verifyModalResult = response.body();
                    Log.e("scanresult", ">>>message>>resentOTP>>>:" + verifyModalResult.isStatus());
                    verifyModalResult.isStatus();
                } else {
                    // An HTTP error still counts toward the resend limit; only onFailure below
                    // gives the count back.
                    handleError(response);
                }
            }

            // A resend that never reached the server does not count against the limit.
            @Override
            public void onFailure(Call<VerifyModalResult> call, Throwable t) {
                pDialog.dismiss();
                resend_otp_request--;
                showToastLong("Something went wrong");
            }
        });
    }

    /**
     * Parses the error body into an ErrorModel, logs it to analytics with the user's number, then
     * shows the server's message as a short toast or a generic long toast when there is none.
     */
    void handleError(Response<?> response) {

        ErrorModel error = ErrorHandlingUtility.parseError(response);

        if (mFirebaseAnalytics != null) {
            // error is null when the error body can't be read, for example an empty one.
            bundle.putString("OTP_FAIL", error != null ? error.getMessage() : null);
            bundle.putString("otp_user_number", getNum);
            mFirebaseAnalytics.logEvent("otp_page", bundle);
        }
        // The Tracker event and the server text are used only when a message was parsed; otherwise
        // the generic toast is shown.
        if (error != null && error.getMessage() != null) {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Action").
                            setAction("otp_page")
                    .build());
            showToastShort(error.getMessage());

        } else {
            showToastLong("Something went wrong");
        }


    }

    public void showToastShort(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }

    private void bindData() {
        tvMobileNum = findViewById(R.id.textView14);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, which happens if registration in onCreate failed.
            unregisterReceiver(smsBroadcastReceiver);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onOtpTimeout() {
    }

    @Override
    public void onOtpReceived(String otp) {
        // Filling the pin field fires the text watcher, which verifies the code once it has four
        // or more characters, with no button press.
        otpP = otp;
        if (linePinField != null)
            linePinField.setText(otp);
    }
}
