/*
 * Runs the phone login screen. A stored authorization token in the UserToken preferences sends the
 * user straight to HomeActivity; otherwise the activity offers a phone-number hint picker, loads
 * states into a spinner and waits for the verify button. Verifying needs a number of at least ten
 * characters and a chosen state, then posts them with the email to the verify endpoint. A positive
 * status starts the SMS Retriever and opens OtpVerifyActivity with the number and email. An
 * unsuccessful response is parsed into an error message, and a message naming the entered number
 * locks the field until the reset button is pressed. Screen opens, notification opens, clicks and
 * login results go to Firebase Analytics and the tracker through one shared bundle.
 */
package com.valtaren;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtaren.Application.Enlite;
import com.valtaren.ErrorUtility.ErrorHandlingUtility;
import com.valtaren.ErrorUtility.ErrorModel;
import com.valtaren.Modal.Mobile;
import com.valtaren.Modal.StateResponse;
import com.valtaren.Modal.VerifyModalResult;
import com.valtaren.voterlist.StateModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity  implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String DEBUG_TAG = "NetworkStatusExample";
    EditText mobile_num, email_id;
    Button verify;
    TextView tvMsgRegister, tv_txt, tvViewdetails;
    Enlite application;
    private FirebaseAnalytics mFirebaseAnalytics;
    Tracker mTracker;
    /**
     * One bundle is reused for every analytics event, so keys put for an earlier event stay in it
     * and are sent again with later events.
     */
    Bundle bundle;
    GoogleApiClient mGoogleApiClient;
    /**
     * Request code that ties the hint picker result in onActivityResult back to
     * getHintPhoneNumber.
     */
    private int RESOLVE_HINT = 2;

    Spinner spnrState;
    Button btnUserInvalid;
    List<StateModel> stateModelsList;
    /**
     * Means no state chosen yet; it matches the id of the spinner's placeholder entry, so picking
     * the placeholder keeps verification blocked.
     */
    int state_id = -100;

    /**
     * Accepts exactly ten digits whose first digit is 5 to 9: "9876543210" passes, while
     * "4876543210" and the eleven-digit "98765432101" fail.
     */
    private static boolean isValidPhoneNumber(String number) {
        return (number.matches("^[56789]\\d{9}$"));
    }

    /**
     * Asks the credentials API for a picker listing the device's phone numbers; the chosen one
     * arrives in onActivityResult under RESOLVE_HINT. If the intent cannot be sent, the trace is
     * printed and the field stays empty.
     */
    public void getHintPhoneNumber() {
        HintRequest hintRequest = new HintRequest.Builder()
                .setPhoneNumberIdentifierSupported(true)
                .build();
        PendingIntent intent = Auth.CredentialsApi.getHintPickerIntent(
                mGoogleApiClient, hintRequest);
        try {
            startIntentSenderForResult(intent.getIntentSender(), RESOLVE_HINT, null, 0, 0, 0);

        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESOLVE_HINT) {
            // A cancelled picker or a result without data leaves the field untouched.
            if (resultCode == RESULT_OK && data != null) {
                Credential credential = data.getParcelableExtra(Credential.EXTRA_KEY);
                // Strips the +91 prefix so "+919876543210" becomes "9876543210", the ten-digit
                // form isValidPhoneNumber and the verify check expect.
                mobile_num.setText(credential.getId().replace("+91", ""));
                // Moves the cursor to the end of the filled-in number.
                mobile_num.setSelection(mobile_num.getText().length());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SharedPreferences pref = getSharedPreferences("UserToken", Context.MODE_PRIVATE);

        // A null token means nobody is logged in, which decides further down between the login
        // form and HomeActivity.
        String restoredText = pref.getString("Authorization", null);

        spnrState = findViewById(R.id.spnr_state);
        // The request is asynchronous, so stateModelsList stays null until its response arrives.
        getStates();
        spnrState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The spinner's adapter wraps this same list, so the selected position indexes
                // straight into it; position 0 is the placeholder with id -100.
                state_id = stateModelsList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and reports failures to onConnectionFailed here.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(Auth.CREDENTIALS_API)
                .build();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        application = (Enlite) getApplication();

        mTracker = application.getDefaultTracker();
        bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "login_page_open");
        mFirebaseAnalytics.logEvent("Login_page", bundle);
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("Action")
                .setAction("Login page")
                .build());
        LinearLayout screen = findViewById(R.id.screen);
        // With a token, the form is hidden and HomeActivity opens with splashflag 0; finish() does
        // not end onCreate, so the view setup below still runs.
        if (restoredText != null) {
            screen.setVisibility(View.GONE);
            Intent new_main = new Intent(getApplicationContext(), HomeActivity.class);
            new_main.putExtra("splashflag", 0);
            startActivity(new_main);
            finish();
        } else {
            screen.setVisibility(View.VISIBLE);
            // The picker is offered only when no one is logged in.
            getHintPhoneNumber();
        }
        mobile_num = findViewById(R.id.number);

        SharedPreferences PrefTemp = getSharedPreferences("kamal", Context.MODE_PRIVATE);
        String Hash = PrefTemp.getString("hash", "");
        Log.d("e3r4t56y7 ", Hash);
        tvMsgRegister = findViewById(R.id.tv_msg_register);
        tv_txt = findViewById(R.id.tv_txt);
        tvViewdetails = findViewById(R.id.tv_viewdetails);
        btnUserInvalid = findViewById(R.id.btn_user_invalid);

        tvMsgRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW , Uri.parse("http://app.example/privacy-policy"));
                startActivity(i);
            }
        });
        mobile_num.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String textOnmobileet = editable.toString();

                // Only the button's look changes here; a click is checked separately in the verify
                // listener.
                if (!textOnmobileet.isEmpty() && isValidPhoneNumber(textOnmobileet)) {
                    verify.setBackgroundResource(R.drawable.buttonbackground);
                    verify.setTextColor(getResources().getColor(R.color.white));

                } else {
                    verify.setBackgroundResource(R.drawable.buttonbackground_shad);
                    verify.setTextColor(getResources().getColor(R.color.black));

                }
            }
        });
        try {
            // Gives the number field focus and asks for the soft keyboard to stay shown; any
            // exception is swallowed.
            if (mobile_num.requestFocus()) {
                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
        email_id = findViewById(R.id.email_id);
        verify = findViewById(R.id.button3);

        // Undoes what handleError does for a rejected number: clears and re-enables the field,
        // restores the sign-in text, and swaps the reset button back for verify and the details
        // link.
        btnUserInvalid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mobile_num.setText("");
                mobile_num.setEnabled(true);
                tvMsgRegister.setText(getResources().getString(R.string.when_you_sign));
                btnUserInvalid.setVisibility(View.GONE);
                verify.setVisibility(View.VISIBLE);
                tvViewdetails.setVisibility(View.VISIBLE);
                try {
                    if (mobile_num.requestFocus()) {
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        });
        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String mobile = mobile_num.getText().toString();
                String email = email_id.getText().toString().trim();

                // This check only requires at least ten characters; the regex in
                // isValidPhoneNumber is not applied on click.
                if (mobile.equals("") || mobile.length() < 10) {
                    Toast.makeText(getApplicationContext(), "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (state_id != -100) {
                    phoneLogin(mobile, email, state_id);
                    if (mFirebaseAnalytics != null) {
                        // The number is added to the shared bundle, so it is also sent with the
                        // later "login" event from phoneLogin.
                        bundle.putString("Login_button_clicked", mobile);
                        mFirebaseAnalytics.logEvent("login_page", bundle);

                    }
                }else {
                    Toast.makeText(getApplicationContext(), R.string.select_state, Toast.LENGTH_SHORT).show();
                }

            }
        });
        getIntentData();
    }

    /**
     * When the activity is opened with extras, as from a notification, logs them with the
     * notification value and the phone number kept in the medalmsg preferences. Any exception is
     * swallowed so the screen still opens.
     */
    protected void getIntentData() {
        try {
            Bundle pushdata = getIntent().getExtras();
            if (pushdata != null) {
                SharedPreferences PrefTemp = getSharedPreferences("medalmsg", Context.MODE_PRIVATE);
                String pref_usernum = PrefTemp.getString("userPhone", "");

                // Writes into the extras bundle itself, which is then sent whole as the event
                // parameters.
                pushdata.putString("notification_open", pushdata.getString("notification"));
                pushdata.putString("notification_open_user_mobile_num", pref_usernum);
                mFirebaseAnalytics.logEvent("notification_dashboard", pushdata);
            }

        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    public void phoneLogin(final String mobilenum, final String email, int stateId) {

        // The dialog stays up until either callback dismisses it, so a request that never returns
        // leaves it showing.
        final ProgressDialog pDialog = new ProgressDialog(MainActivity.this);
        pDialog.setMessage(getResources().getString(R.string.dash_pleaset_wt));
        pDialog.show();

        Mobile mobile = new Mobile(mobilenum, email, stateId);
        Enlite.getInstance().getEndPoints().verifyPhone(mobile).enqueue(new Callback<VerifyModalResult>() {
            @Override
            public void onResponse(Call<VerifyModalResult> call, Response<VerifyModalResult> response) {
                Log.e("scanresult", "response>>:" + response.message());

                if (pDialog != null) {
                    pDialog.dismiss();
                }
                // Success here means an HTTP 2xx; whether an OTP was sent depends on the status in
                // the body.
                if (response.isSuccessful()) {
                    bundle.putString("user_number", "login_successfull " + mobilenum);
                    mFirebaseAnalytics.logEvent("login", bundle);

                    VerifyModalResult result = response.body();
                    Log.e("scanresult", ">>>isStatus>>>:" + result.isStatus());
                    // A false status only closes the dialog, with no message and no navigation.
                    if (result.isStatus()) {
                        // The retriever is started before leaving so an incoming OTP message can
                        // be caught while OtpVerifyActivity runs.
                        startSMSListener();
                        Intent intent = new Intent(MainActivity.this, OtpVerifyActivity.class);
                        intent.putExtra("mobilenum", mobilenum);
                        intent.putExtra("email", email);
                        startActivity(intent);
                        // Finishing removes the login screen from the back stack, so back from OTP
                        // entry does not return here.
                        finish();
                        Toast.makeText(getApplicationContext(), "OTP Sent", Toast.LENGTH_SHORT).show();


                    }

                } else {
                    response.errorBody();
                    // The error body is read and parsed only inside handleError.
                    handleError(mobilenum, response);
                }

            }

            @Override
            public void onFailure(Call<VerifyModalResult> call, Throwable t) {
                // A network failure closes the dialog and says so.
                if (pDialog != null) {
                    pDialog.dismiss();
                }
                showToastLong("Something went wrong");
            }
        });
    }

    /**
     * Shows the server's error message, or a generic one when it cannot be parsed. If the message
     * contains the entered number, for example "9876543210 is not registered" for "9876543210", it
     * puts the form into the rejected-user state that btnUserInvalid later undoes, and logs an
     * unregister_user event. Exceptions in that branch are swallowed after the message was already
     * shown.
     */
    void handleError(String mobileNum, Response<?> response) {
        ErrorModel errorResponse = ErrorHandlingUtility.parseError(response);
        if (errorResponse != null && errorResponse.getMessage() != null) {
            showToastShort(errorResponse.getMessage());
            try {
                // Any message text that includes the number triggers the rejected-user layout, not
                // just one error code.
                if (errorResponse.getMessage().contains(mobileNum)) {
                    mobile_num.setEnabled(false);
                    tv_txt.setText(errorResponse.getMessage());
                    btnUserInvalid.setVisibility(View.VISIBLE);
                    verify.setVisibility(View.GONE);
                    tvViewdetails.setVisibility(View.GONE);

                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "unregister_user " + mobileNum);
                    mFirebaseAnalytics.logEvent("login", bundle);
                    mTracker.send(new HitBuilders.EventBuilder()
                            .setCategory("Action")
                            .setAction("Login page")
                            .build());
                }
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else {
            showToastLong("Something went wrong");
        }
    }

    /**
     * Starts the SMS Retriever, which listens for a matching incoming message and delivers it as a
     * broadcast. Success needs no action; a failure shows a toast.
     */
    public void startSMSListener() {

            SmsRetrieverClient client = SmsRetriever.getClient(MainActivity.this /* context */);

            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // Successfully started retriever, expect broadcast intent
                }
            });

            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    Toast.makeText(MainActivity.this, "Error", Toast.LENGTH_LONG).show();
                }
            });


    }

    public void showToastShort(String Msg) {
        Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();

    }

    public void showToastLong(String Msg) {
        Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_LONG).show();
    }

    /**
     * These callbacks exist only to satisfy the GoogleApiClient interfaces; the hint picker needs
     * no extra handling on connect.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
    /**
     * Loads the state list into the spinner, with a placeholder entry of id -100 first. If the
     * request fails or returns no states, the spinner gets no adapter; a failure says so.
     */
    private void getStates() {
        Enlite.getInstance().getEndPoints().getStates().enqueue(new Callback<StateResponse>() {
            @Override
            public void onResponse(Call<StateResponse> call, Response<StateResponse> response) {
                // A fresh list replaces the earlier one on each response, and the selection
                // listener reads whatever list is current.
                stateModelsList = new ArrayList<>();
                // body() is dereferenced only after isSuccessful(); an empty data list leaves the
                // spinner without an adapter.
                if (response.isSuccessful() && response.body().data.size() > 0) {
                    // The placeholder goes first so spinner position 0 carries id -100 and the
                    // real states start at position 1.
                    StateModel stateModel = new StateModel(-100, getResources().getString(R.string.select_state));
                    stateModelsList.add(stateModel);
                    for (int i = 0; i < response.body().data.size(); i++) {
                        StateModel state = new StateModel(response.body().data.get(i).getId(), response.body().data.get(i).getName());
                        stateModelsList.add(state);
                    }
                    // The adapter shows each StateModel through its toString(), and spinner
                    // positions line up one-to-one with stateModelsList indexes.
                    ArrayAdapter<StateModel> spinnerArrayAdapter = new ArrayAdapter<StateModel>(MainActivity.this, android.R.layout.simple_spinner_item, stateModelsList);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnrState.setAdapter(spinnerArrayAdapter);
                    spnrState.setPadding(0,0,0,0);
                }
            }

            @Override
            public void onFailure(Call<StateResponse> call, Throwable t) {
                showToastLong("Something went wrong");
            }
        });
    }
}
