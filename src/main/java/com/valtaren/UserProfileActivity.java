/*
 * Read-only profile screen that shows the mobile number and email saved under UserDetail by a
 * successful OTP verification; the back icon behaves like the system Back button.
 */
package com.valtaren;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class UserProfileActivity extends AppCompatActivity {
    ImageView back;
    TextView user_phone, user_email;
    String num, email;
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        initializeui();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        SharedPreferences preferences = getSharedPreferences("UserDetail", MODE_PRIVATE);
        // Both reads default to null when no verification has stored them yet, and setText(null)
        // leaves the matching view empty.
        num = preferences.getString("userno", null);
        email = preferences.getString("useremail", null);
        user_phone.setText(num);
        user_email.setText(email);
    }

    /**
     * Must run before onCreate attaches the click listener and sets the texts, since those views
     * are null until found here.
     */
    public void initializeui() {

        back = findViewById(R.id.back);
        user_phone = findViewById(R.id.user_num);
        user_email = findViewById(R.id.user_email);

    }
}
