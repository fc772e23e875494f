/*
 * Callbacks reporting either a received one-time code or that waiting for one timed out.
 */
package com.valtaren.Interface;

public interface OtpReceivedInterface {
    void onOtpReceived(String otp);
    void onOtpTimeout();
}
