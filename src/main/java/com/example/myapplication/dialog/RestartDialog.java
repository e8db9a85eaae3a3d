/*
 * Lets the user change the difficulty level and restart the plan. The level button starts on the
 * profile's current level. Each tap cycles easy → average → difficult → easy and saves the new
 * level to the profile at once through FitnessApp.setProfileLevel. The go button dismisses the
 * dialog, calls FitnessApp.cleanData and recreates the host activity so its screens reload the
 * reset data.
 */
package com.example.myapplication.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.myapplication.R;
import com.example.myapplication.app.ExtendedAppKt;
import com.example.myapplication.app.FitnessApp;

// 这里是选择 level 的 dialog
public class RestartDialog extends DialogFragment {

    public static RestartDialog create() {
        return new RestartDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_restart, container, false);
        try {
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

        String level = FitnessApp.get().getProfile().getLevel();
        Button bLevel = view.findViewById(com.weightloos.days.R.id.bLevel);

        // An unrecognised level leaves id at 0, and setBackgroundResource(0) removes the
        // background.
        int id = 0;
        switch (level) {
            case "level_easy":
                id = R.drawable.easy_button; break;
            case "level_average":
                id = R.drawable.average_button;
                break;
            case "level_difficult":
                id = R.drawable.difficult_button;
                break;
        }
        bLevel.setBackgroundResource(id);
        // The level key is also the string resource name, so level_easy displays the text of
        // R.string.level_easy.
        bLevel.setText(getResources().getIdentifier(level, "string", FitnessApp.get().getPackageName()));

        bLevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                // The current level is read back from the button's text by comparing it with the
                // three localized strings. If the text matches none of them, the tap changes
                // nothing.
                String strLevel = bLevel.getText().toString();
                String easy = getString(R.string.level_easy);
                String average = getString(R.string.level_average);
                String difficult = getString(R.string.level_difficult);
                if (strLevel.equals(easy)) {
                    bLevel.setText(average);
                    bLevel.setBackgroundResource(R.drawable.average_button);
                    // The level is saved on each tap, so the change stays even if the user closes
                    // the dialog instead of pressing go.
                    FitnessApp.get().setProfileLevel("level_average");
                } else if (strLevel.equals(average)) {
                    bLevel.setText(difficult);
                    bLevel.setBackgroundResource(R.drawable.difficult_button);
                    FitnessApp.get().setProfileLevel("level_difficult");
                } else if (strLevel.equals(difficult)) {
                    bLevel.setText(easy);
                    bLevel.setBackgroundResource(R.drawable.easy_button);
                    FitnessApp.get().setProfileLevel("level_easy");
                }
            }
        });

        view.findViewById(com.weightloos.days.R.id.bGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                dismiss();

                FitnessApp.get().cleanData();

                // The null check skips recreation when the dialog is no longer attached to an
                // activity.
                if (getActivity() != null) {
                    getActivity().recreate();
                }
            }
        });

    }


}
