/*
 * Pairs a repetition count with a done flag. Both are public fields that Training reads and writes
 * directly.
 */
package com.example.myapplication.data;

// 训练的实例
public class TrainingEx {
    public int repetitions;
    public boolean done;

    public TrainingEx(int repetitions, boolean done) {
        this.repetitions = repetitions;
        this.done = done;
    }
}
