/*
 * Holds a meal record as two plain ints, name and bg, plus a mutable list of ints copied from the
 * array given to the constructor. getMeals returns that same list, not a copy.
 */
package com.example.myapplication.data;

import java.util.ArrayList;

public class Meal {
    private int name;
    private int bg;
    private ArrayList<Integer> meals;

    public Meal(int name, int bg, int[] meals) {
        this.name = name;
        this.bg = bg;
        this.meals = new ArrayList<>();
        // A null array leaves meals as an empty list rather than null.
        if(meals != null) {
            for (int i = 0; i < meals.length ; i++) {
                this.meals.add(meals[i]);
            }
        }
    }

    public int getBg() {
        return bg;
    }

    public ArrayList<Integer> getMeals() {
        return meals;
    }

    public int getName() {
        return name;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setMeals(ArrayList<Integer> meals) {
        this.meals = meals;
    }

    public void setName(int name) {
        this.name = name;
    }
}
