/*
 * Inflates fragment_invoit_record_pay into its container without attaching it, and holds no state
 * or logic.
 */
package com.lorvora.module_vip.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lorvora.module_vip.R;

public class InvoitRecordPayFragment extends Fragment {
    /**
     * A public no-argument constructor lets the framework recreate the fragment.
     */
    public InvoitRecordPayFragment(){

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_invoit_record_pay, container, false);
    }
}
