/*
 * Shows details for one exercise identified by a string id: its name, its description and a
 * looping frame animation. create stores the id in the fragment arguments, and onCreate reads it
 * back from there, so the id is restored whenever the fragment is rebuilt from its arguments.
 * onViewCreated then builds resource names from the id at runtime, so the strings and drawables
 * must follow that naming.
 */
package com.example.myapplication.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.example.myapplication.R;
import com.example.myapplication.app.ExtendedAppKt;
import com.example.myapplication.util.ExerciseAnimation;

public class ExerciseDialog extends DialogFragment {
    /**
     * This key links create and onCreate. It must match in both places or exercise_id stays null.
     */
    private static final String EK_EXERCISE_ID = "exercise_id";

    private String exercise_id;

    public static ExerciseDialog create(String exercise_id) {
        ExerciseDialog dialog = new ExerciseDialog();

        Bundle bundle = new Bundle();
        bundle.putString(EK_EXERCISE_ID, exercise_id);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments exercise_id stays null. The resource lookups below would then search
        // for names beginning with "null".
        if (bundle != null) {
            exercise_id = bundle.getString(EK_EXERCISE_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_exercise, container, false);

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

        TextView dialog_title = view.findViewById(com.weightloos.days.R.id.dialog_title);
        TextView dialog_description = view.findViewById(com.weightloos.days.R.id.dialog_description);
        if(getActivity()!=null) {
            String pack_name = getActivity().getPackageName();
            // Titles are looked up by name. For an id such as squat, the name is the string
            // resource squat_name and the description is squat_description, both in the app's own
            // package.
            dialog_title.setText(getResources().getIdentifier(exercise_id+"_name", "string",pack_name));
            dialog_description.setText(getResources().getIdentifier(exercise_id+"_description", "string",pack_name));
        }

        ImageView dialog_icon = view.findViewById(com.weightloos.days.R.id.dialog_icon);
        // The constructor itself installs the animation on dialog_icon and starts it. The value
        // 192 selects the frame images suffixed _192x192.
        ExerciseAnimation exerciseAnimation = new ExerciseAnimation(view, dialog_icon, 192, exercise_id);

    }



}
