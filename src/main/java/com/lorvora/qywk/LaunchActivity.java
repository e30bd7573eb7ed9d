/*
 * Asks for privacy-policy consent before moving on to SplashActivity. When no tourist id is
 * stored, the saved consent flag decides: if it is set, the splash starts at once; if not, the
 * agreement dialog is shown. When a tourist id exists, consent is saved as true without asking,
 * and the splash starts. Declining opens a refusal dialog whose confirm button brings the
 * agreement dialog back.
 */
package com.lorvora.qywk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.Nullable;

import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_login.activity.ServiceActivity;
import com.lorvora.qywk.widget.PolicyAgreeDialog;
import com.lorvora.qywk.widget.PolicyRefuseDialog;

public class LaunchActivity extends Activity {

    /**
     * Holds the stored consent flag read in onCreate.
     */
    private boolean isAgree=false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_launch);

        if (TextUtils.isEmpty(TasksLocalDataSource.getTouritId())) {
            isAgree = TasksLocalDataSource.getPolicyAgree();
            if (isAgree){
                Intent intent = new Intent(LaunchActivity.this,SplashActivity.class);
                startActivity(intent);
            }else {
                showPolicyAgreeDialog();
            }
        } else {
            // A stored tourist id counts as prior consent, so the flag is written as true without
            // showing a dialog.
            isAgree=TasksLocalDataSource.getPolicyAgree();
            if (!isAgree){
                TasksLocalDataSource.setPolicyAgree(true);
            }
            Intent intent = new Intent(LaunchActivity.this,SplashActivity.class);
            startActivity(intent);
        }

    }

    private void showPolicyAgreeDialog() {
        final PolicyAgreeDialog policyAgreeDialog = new PolicyAgreeDialog(this);
        policyAgreeDialog.setSureOnClickListener(new PolicyAgreeDialog.OnSureOnClickListener() {
            @Override
            public void onSureClick() {
                policyAgreeDialog.dismiss();
                // Saved before the splash starts, so the next launch skips the dialog.
                TasksLocalDataSource.setPolicyAgree(true);
                Intent intent = new Intent(LaunchActivity.this,SplashActivity.class);
                startActivity(intent);
            }
        });
        policyAgreeDialog.setNoOnClickListener(new PolicyAgreeDialog.OnNoOnClickListener() {
            @Override
            public void onNoClick() {
                policyAgreeDialog.dismiss();
                showPolicyRefuseDialog();
            }
        });
        policyAgreeDialog.setPolicyOnClickListener(new PolicyAgreeDialog.OnPolicyOnClickListener() {
            @Override
            public void onPolicyClick() {
                // Opens the policy text on top without dismissing the dialog, so the dialog is
                // still shown when the user comes back.
                Intent intent = new Intent(LaunchActivity.this, ServiceActivity.class);
                startActivity(intent);
            }
        });
        // Back presses and taps outside the dialog cannot close it. The user has to choose a
        // button.
        policyAgreeDialog.setCancelable(false);
        policyAgreeDialog.show();
    }

    private void showPolicyRefuseDialog() {
        final PolicyRefuseDialog policyRefuseDialog=new PolicyRefuseDialog(this);
        policyRefuseDialog.setSureOnClickListener(new PolicyRefuseDialog.OnSureOnClickListener() {
            @Override
            public void onSureClick() {
                policyRefuseDialog.dismiss();
                // Confirming the refusal dialog shows the agreement dialog again.
                showPolicyAgreeDialog();
            }
        });
        policyRefuseDialog.setCancelable(false);
        policyRefuseDialog.show();
    }
}
