/*
 * Pager adapter that produces one page per entry in meal.getMeals(), where each entry is a string
 * resource id shown in the page's text line. Pages are inflated when the pager asks for them,
 * added to the container, and the inflated view itself is returned as the page key.
 * isViewFromObject then matches pages by identity, and destroyItem removes the same view.
 */
package com.example.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.example.myapplication.R;
import com.example.myapplication.data.Meal;

public class NutritionSlideAdapter extends PagerAdapter {
    Context context;
    Meal meal;
    LayoutInflater inflater;

    public NutritionSlideAdapter(Context context, Meal meal){
        this.context = context;
        this.meal = meal;
    }

    @Override
    public int getCount() {
        return meal.getMeals().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The cast requires the root of item_nutrition_slide to be a ConstraintLayout.
        return view == ((ConstraintLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.item_nutrition_slide, container, false);


        TextView line_1 = v.findViewById(R.id.nutrition_line_1);

        // The entry is a resource id resolved through getString and prefixed with a single space.
        line_1.setText(" " + context.getString(meal.getMeals().get(position)));




        container.addView(v);

        return v;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view returned by instantiateItem, so removing it undoes the addView above.
        container.removeView((ConstraintLayout) object);
    }
}
