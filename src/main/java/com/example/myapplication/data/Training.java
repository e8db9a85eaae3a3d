/*
 * Tracks one day's workout as a list of TrainingEx entries, each with a repetition count and a
 * done flag, together with a derived kcal total and a completion percentage. setExerciseDone flips
 * one flag, then countKcal rebuilds both totals from the profile level and the day's exercise set,
 * and then everything is persisted through FitnessApp.saveMyTrainings. cleanData clears all flags
 * and both totals, then persists. setCompleted also persists, but the other setters only change
 * memory.
 */
package com.example.myapplication.data;

import com.example.myapplication.app.FitnessApp;

import java.util.ArrayList;
import java.util.List;

public class Training {
    private int day;    //从start那天算的第几天
    private int kcal;
    private int completed;
    private int exerciseset;        //训练方案集的索引值
    private ArrayList<TrainingEx> exercises;

    public Training(int day, int kcal, int completed, int[] repetitions) {
        this.day = day;
        this.kcal = kcal;
        this.completed = completed;
        // The exercise set cycles over four sets by day. For example, day 5 uses set 1 and day 8
        // uses set 0.
        this.exerciseset = day % 4;
        generateArrayList(repetitions);
    }

    private void generateArrayList(int[] repetitions) {
        exercises = new ArrayList<>();
        if (repetitions != null) {
            for (int i = 0; i < repetitions.length ; i++) {
                exercises.add(new TrainingEx(repetitions[i], false));
            }
        }
    }

    public void cleanData() {
        for (int i = 0; i < exercises.size(); i++) {
            exercises.get(i).done = false;
        }
        kcal = 0;
        completed = 0;
        FitnessApp.get().saveMyTrainings();
    }

    public void countKcal() {
        String user_level = FitnessApp.get().getProfile().getLevel();
        List<WeightExercise> training_list = FitnessApp.get().getExerciseSet(exerciseset);
        double calExpenditure = 0;
        int completed_count = 0;
        // 对于每个动作
        for (int i = 0; i < exercises.size(); i ++) {
            TrainingEx one_exercise = exercises.get(i);
            if (one_exercise.done) {
                completed_count++;
                int training_time = one_exercise.repetitions;
                // Any other level string, including level_easy, adds no extra repetitions.
                if (user_level.equals("level_average")) {
                    training_time += 2;
                } else if (user_level.equals("level_difficult")) {
                    training_time += 5;
                } 
                // The kcal rate comes from entry i % 7 of the set, so positions after the seventh
                // reuse earlier entries. For example, 10 reps at level_average with a rate of 0.5
                // adds 12 × 0.5 = 6.0.
                calExpenditure += training_list.get(i % 7).getKcal() * training_time;
            }
        }
        kcal = (int) calExpenditure;
        // The percentage is truncated toward zero, so 2 of 3 done gives 66. With an empty list the
        // division gives NaN, and the int cast turns that into 0.
        completed = (int) (completed_count * 1.0 / exercises.size() * 100);
    }

    public int getCompleted() {
        return completed;
    }

    public int getDay() {
        return day;
    }

    public ArrayList<TrainingEx> getExercises() {
        return exercises;
    }

    public int getExerciseset() {
        return exerciseset;
    }

    public int getKcal() {
        return kcal;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
        FitnessApp.get().saveMyTrainings();
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setExerciseDone(int pos, boolean done) {
        exercises.get(pos).done = done;

        // The totals are recomputed before saving so the stored record matches the new flag.
        countKcal();

        FitnessApp.get().saveMyTrainings();
    }

    public void setExercises(ArrayList<TrainingEx> exercises) {
        this.exercises = exercises;
    }

    public void setExerciseset(int exerciseset) {
        this.exerciseset = exerciseset;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }
}
