/*
 * Request body for the OTP send, verify and resend calls. The one-argument constructor leaves
 * email null and state_id 0.
 */
package com.valtaren.Modal;

public class Mobile {
    String phone;
    String email;
    int state_id;

    public Mobile(String phone, String email, int state_id) {
        this.phone = phone;
        this.email = email;
        this.state_id = state_id;
    }

    public Mobile(String phone) {
        this.phone = phone;
    }
}
