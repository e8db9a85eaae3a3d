/*
 * Shows a congratulations dialog with two actions: close it, or close it and open ProfileActivity.
 * Both buttons play the click feedback through ExtendedAppKt.click before they act. The window
 * background is set to transparent so that only the inflated layout is visible.
 */
package com.example.myapplication.dialog;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.myapplication.R;
import com.example.myapplication.activities.ProfileActivity;
import com.example.myapplication.app.ExtendedAppKt;

public class CongratulationsDialog extends DialogFragment {

    public static CongratulationsDialog create() {
        return new CongratulationsDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_congratulations, container, false);
        try {
            // If there is no dialog or window at this point, the NullPointerException is swallowed
            // and the default background stays.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (NullPointerException e) {        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(com.weightloos.days.R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                dismiss();
            }
        });

        view.findViewById(R.id.bProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                dismiss();

                // The dialog is dismissed before the profile screen starts, so it is not shown
                // again when the user returns.
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });


    }

}
