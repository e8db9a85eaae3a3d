/*
 * Shows the four meals of whichever menu FitnessApp's meal type selects, and lets the two menu
 * buttons switch between them. Each button stores the new type in FitnessApp and then calls
 * showMenu. showMenu builds a fresh adapter with that menu's meals and its page positions, and
 * recolors the buttons so the active one is dark. getMeals supplies the card content for either
 * menu, and onCreate renders the stored choice once before any tap.
 */
package com.example.myapplication.activitiesNew;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.example.myapplication.R;
import com.example.myapplication.adapter.NutritionListAdapter;
import com.example.myapplication.ads.AdsActivity;
import com.example.myapplication.app.ExtendedAppKt;
import com.example.myapplication.app.FitnessApp;
import com.example.myapplication.data.Meal;

import java.util.ArrayList;

/**
 * Four meal cards of the usual ("conv") or the vegetarian menu; each menu keeps its own list of
 * shown pages in FitnessApp.
 */
public class NutritionActivity extends AdsActivity {

    /**
     * Builds breakfast, lunch, snack and dinner in that order, each with a title, a background and
     * three option texts from the chosen menu. Every call creates new Meal objects.
     */
    private ArrayList<Meal> getMeals(boolean isConv) {
        ArrayList<Meal> meals = new ArrayList<>();
        meals.add(new Meal(R.string.nutrition_breakfast, R.drawable.nutrition_bg_breakfast, isConv
                ? new int[]{R.string.nutrition_conv_breakfast_1, R.string.nutrition_conv_breakfast_2, R.string.nutrition_conv_breakfast_3}
                : new int[]{R.string.nutrition_veg_breakfast_1, R.string.nutrition_veg_breakfast_2, R.string.nutrition_veg_breakfast_3}));
        meals.add(new Meal(R.string.nutrition_lunch, R.drawable.nutrition_bg_lunch, isConv
                ? new int[]{R.string.nutrition_conv_lunch_1, R.string.nutrition_conv_lunch_2, R.string.nutrition_conv_lunch_3}
                : new int[]{R.string.nutrition_veg_lunch_1, R.string.nutrition_veg_lunch_2, R.string.nutrition_veg_lunch_3}));
        meals.add(new Meal(R.string.nutrition_snack, R.drawable.nutrition_bg_snack, isConv
                ? new int[]{R.string.nutrition_conv_snack_1, R.string.nutrition_conv_snack_2, R.string.nutrition_conv_snack_3}
                : new int[]{R.string.nutrition_veg_snack_1, R.string.nutrition_veg_snack_2, R.string.nutrition_veg_snack_3}));
        meals.add(new Meal(R.string.nutrition_dinner, R.drawable.nutrition_bg_dinner, isConv
                ? new int[]{R.string.nutrition_conv_dinner_1, R.string.nutrition_conv_dinner_2, R.string.nutrition_conv_dinner_3}
                : new int[]{R.string.nutrition_veg_dinner_1, R.string.nutrition_veg_dinner_2, R.string.nutrition_veg_dinner_3}));
        return meals;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nutrition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.bBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                onBackPressed();
            }
        });
        findViewById(R.id.bConvMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                // Stored before showMenu, which reads it back to decide which menu to build.
                FitnessApp.get().setMealType("conv");
                showMenu();
            }
        });
        findViewById(R.id.bVegMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                FitnessApp.get().setMealType("veg");
                showMenu();
            }
        });
        // Renders the menu already stored in FitnessApp when the screen opens.
        showMenu();
    }

    private void showMenu() {
        // Only the exact string conv selects the usual menu; veg, any other value or null shows
        // the vegetarian one.
        boolean isConv = "conv".equals(FitnessApp.get().getMealType());
        // A new adapter on every call replaces the old one, so switching menus rebuilds all four
        // cards.
        NutritionListAdapter adapter = new NutritionListAdapter(this, R.layout.item_nutrition_meal, getMeals(isConv));
        // Both lists are loaded: a page change saves both of them.
        ArrayList<Integer> positions = FitnessApp.get().getPositions(), vegPositions = FitnessApp.get().getVegPositions();
        adapter.setPositions(isConv ? positions : vegPositions);
        ((ListView) findViewById(R.id.lvMeals)).setAdapter(adapter);

        // The active menu's button is drawn dark and the other one gray.
        int dark = ContextCompat.getColor(this, R.color.dark_text_color);
        int gray = ContextCompat.getColor(this, R.color.gray);
        ((Button) findViewById(R.id.bConvMenu)).setTextColor(isConv ? dark : gray);
        ((Button) findViewById(R.id.bVegMenu)).setTextColor(isConv ? gray : dark);
    }
}
