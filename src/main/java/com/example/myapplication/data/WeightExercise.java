/*
 * Holds an exercise id and a kcal rate. Training.countKcal multiplies the rate by each done
 * exercise's adjusted repetition count.
 */
package com.example.myapplication.data;

public class WeightExercise {
    private int id;
    private double kcal;

    public WeightExercise(int id, double kcal) {
        this.id = id;
        this.kcal = kcal;
    }

    public int getId() {
        return id;
    }

    public double getKcal() {
        return kcal;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKcal(double kcal) {
        this.kcal = kcal;
    }

}
