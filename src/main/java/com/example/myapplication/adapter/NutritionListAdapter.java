/*
 * Shows each Meal as a row holding a ViewPager of that meal's slides, a strip of dot indicators
 * and left/right buttons that step the pager. Rows and their saved state share one index:
 * meals.get(position) supplies the content and positions.get(position) supplies the slide to show.
 * positions must be set through setPositions before any row is drawn. When a page is selected, the
 * row's entry in positions is overwritten and FitnessApp is asked to persist its two position
 * lists.
 */
package com.example.myapplication.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.example.myapplication.R;
import com.example.myapplication.app.ExtendedAppKt;
import com.example.myapplication.app.FitnessApp;
import com.example.myapplication.data.Meal;
import com.facebook.FacebookSdk;

import java.util.ArrayList;

public class NutritionListAdapter extends ArrayAdapter<Meal> {

    /**
     * Used both to inflate rows and to create the indicator ImageViews.
     */
    private Context mContext;
    /**
     * Holds, for each row index, the index of the slide currently shown in that row's pager; read
     * in getView and written in onPageSelected.
     */
    ArrayList<Integer> positions;
    int resource;
    /**
     * The same list handed to the ArrayAdapter base, whose count decides how many rows are
     * requested.
     */
    ArrayList<Meal> meals;

    public NutritionListAdapter(Context context, int resourceId, ArrayList<Meal> names) {
        super(context, resourceId, names);
        mContext = context;
        resource = resourceId;
        this.meals = names;
    }

    public ArrayList<Meal> getMeals() {
        return meals;
    }

    public ArrayList<Integer> getPositions() {
        return positions;
    }

    /**
     * Inflates a fresh row on every call, ignoring convertView, and builds a new pager adapter and
     * dot strip for it, so nothing carries over from a recycled view.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        final View view = inflater.inflate(resource, parent, false);
        Meal meal = meals.get(position);
        final ImageView iconIV = view.findViewById(R.id.nutrition_slide_bg);
        // getBg() supplies a drawable resource id for the row background.
        iconIV.setImageDrawable(view.getResources().getDrawable(meal.getBg()));

        TextView name = view.findViewById(R.id.nutrition_meal);
        name.setText(meals.get(position).getName());

        ImageButton left = view.findViewById(R.id.left_nav);
        ImageButton right = view.findViewById(R.id.right_nav);

        final ViewPager vp = view.findViewById(R.id.nutrition_viewpager);
        final NutritionSlideAdapter adapter = new NutritionSlideAdapter(mContext, meals.get(position));
        // One page per entry in the meal's slide list, so the dot count always matches the pager's
        // page count.
        final int dotscount = adapter.getCount();
        final ImageView[] dots;

        LinearLayout sliderDotspanel = view.findViewById(R.id.nutrition_slider_dots);

        dots = new ImageView[dotscount];

        // Each dot starts as the unselected drawable, 10 px wide, with 8 px side margins; the
        // selected dot is drawn 12 px wide.
        for(int i = 0; i < dotscount; i++){
            dots[i] = new ImageView(mContext);
            dots[i].setImageDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(), R.drawable.dot_n_1));
            dots[i].setScaleType(ImageView.ScaleType.FIT_CENTER);
            dots[i].setMaxHeight(1);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(8,0,8,0);
            params.width =10;
            sliderDotspanel.addView(dots[i],params);
        }

        // Marks the first dot as the starting selection before any page event arrives.
        dots[0].setImageDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),R.drawable.dot_n_2));
        dots[0].getLayoutParams().width = 12;

        // Registered before setAdapter and setCurrentItem, so restoring a non-zero saved slide
        // below also reaches onPageSelected and moves the highlight.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {

                // Resets every dot first so that only the newly selected one ends up highlighted.
                for(int i = 0; i< dotscount; i++)
                {
                    dots[i].setImageDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),R.drawable.dot_n_1));
                    dots[i].getLayoutParams().width = 10;
                }

                dots[pos].setImageDrawable(ContextCompat.getDrawable(FacebookSdk.getApplicationContext(),R.drawable.dot_n_2));
                dots[pos].getLayoutParams().width = 12;

                // position is the row and pos is the slide, e.g. selecting slide 3 in row 2 stores
                // 3 at index 2.
                positions.set(position, pos);
                // Both stored lists are saved; the change reaches storage only if positions is the
                // same list object that FitnessApp holds.
                FitnessApp.get().saveMealPositions();
                FitnessApp.get().saveMealVPositions();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }


        });

        vp.setAdapter(adapter);
        // Restores the slide last selected in this row.
        vp.setCurrentItem(positions.get(position));

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                // Steps back one slide; at slide 0 the pager is left where it is.
                int c = vp.getCurrentItem();
                if(c > 0) {
                    int pos = c - 1;
                    vp.setCurrentItem(pos);
                }
                else if(c == 0){
                    vp.setCurrentItem(c);
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExtendedAppKt.click();
                // ViewPager clamps an index past the last page to the last page, so pressing right
                // on the final slide keeps it there.
                int pos = vp.getCurrentItem()+1;
                vp.setCurrentItem(pos);
            }
        });

        return view;
    }

    /**
     * Replaces only this field; the ArrayAdapter base keeps the list given to the constructor.
     */
    public void setMeals(ArrayList<Meal> meals) {
        this.meals = meals;
    }

    /**
     * Must be called before rows are drawn, since getView reads this list without a null check.
     */
    public void setPositions(ArrayList<Integer> positions) {
        this.positions = positions;
    }
}
