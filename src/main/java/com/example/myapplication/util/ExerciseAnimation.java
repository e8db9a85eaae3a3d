/*
 * Builds a looping AnimationDrawable from up to four drawable frames, named after an exercise id
 * and a pixel size. The constructor installs the animation on the given ImageView and starts it,
 * so no other call is needed. Each frame is shown for FRAME_DURATION.
 */
package com.example.myapplication.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.example.myapplication.app.FitnessApp;

import static com.example.myapplication.data.TrainingDataKt.FRAME_DURATION;

// 用动作的几张图片组成循环播放的帧动画
public class ExerciseAnimation {
    private ImageView exercise_anim;
    private int size;
    private View view;
    private String exercise_id;

    public ExerciseAnimation(View view, ImageView exercise_anim, int size, String exercise_id) {
        this.exercise_anim = exercise_anim;
        this.size = size;
        this.view = view;
        this.exercise_id = exercise_id;

        Initiation();

    }

    private void Initiation() {
        AnimationDrawable anim = new AnimationDrawable();

        // For id squat and size 192, the frames are squat_1_192x192 through squat_4_192x192.
        String postfix = "_" + Integer.toString(this.size) + "x" + Integer.toString(this.size);

        for (int i = 1; i <= 4; i++) {
            int res_id = view.getResources().getIdentifier(exercise_id+"_"+Integer.toString(i)+postfix, "drawable", FitnessApp.get().getPackageName());
            // A frame that does not exist resolves to 0 and is skipped. Fewer than four frames
            // still loop, and none at all leaves an empty drawable.
            if (res_id != 0) {
                anim.addFrame(view.getResources().getDrawable(res_id), FRAME_DURATION);
            }
        }
        anim.setOneShot(false);

        exercise_anim.setImageDrawable(anim);

        anim.start();

    }

}
