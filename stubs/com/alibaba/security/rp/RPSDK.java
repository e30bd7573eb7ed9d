/*
 * Stand-in for Alibaba Cloud's real-person verification SDK (rpsdk), a vendor AAR that no Maven
 * registry serves. The verification service is not there: start() answers AUDIT_EXCEPTION with a
 * message saying so, through the listener on the main thread. No verification is done and no
 * other result is ever given.
 */
package com.alibaba.security.rp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RPSDK {

    /** Result of a verification. */
    public enum AUDIT {
        AUDIT_PASS,
        AUDIT_FAIL,
        AUDIT_IN_AUDIT,
        AUDIT_NOT,
        AUDIT_EXCEPTION
    }

    /** Receives the result of start(): the audit state, a code and a message. */
    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit, String code, String msg);
    }

    /** Would run the verification for {@code verifyToken}; answers that the service is absent. */
    public static void start(String verifyToken, Context context, final RPCompletedListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuditResult(AUDIT.AUDIT_EXCEPTION,
                "-1", "The real-person verification service is not available"));
    }
}
