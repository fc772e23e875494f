/*
 * Request body for verifyOtpp. Gson writes the three fields under their Java names, so renaming
 * one changes the JSON.
 */
package com.valtaren.Modal;

public class Check {
    String phone;
    String otp;
    String email;

    public Check(String phone, String otp, String email) {
        this.phone = phone;
        this.otp = otp;
        this.email = email;
    }
}
