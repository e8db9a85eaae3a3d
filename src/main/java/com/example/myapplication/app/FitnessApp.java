/*
 * Application subclass that holds app-wide settings and data in sharedPreferences and exposes
 * itself through the static get(). onCreate publishes the instance and creates the Gson before the
 * first load, because every loader parses a JSON string through gson. The profile, trainings,
 * exercises, meal type and meal position lists are loaded on first access, cached in fields, and
 * replaced by generated defaults when nothing is stored. Save methods serialize the cached objects
 * back with apply(). Per-plan flags use a base key for LoseWeight and the base key plus the enum
 * name for every other plan.
 */
package com.example.myapplication.app;

import android.content.SharedPreferences;

import com.example.myapplication.R;
import com.example.myapplication.data.PlanType;
import com.example.myapplication.data.Profile;
import com.example.myapplication.data.Training;
import com.example.myapplication.data.WeightExercise;
import com.example.myapplication.util.SoundPoolManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FitnessApp extends ExtendedApp {

    /**
     * Match the string cases handled in getLevelStringRes.
     */
    public static String LEVEL_EASY = "level_easy";
    public static String LEVEL_AVERAGE = "level_average";
    public static String LEVEL_DIFFICULT = "level_difficult";

    private final static String KEY_SOUND = "sound";
    private final static String KEY_NOTIFICATIONS = "notifications_on";
    private final static String KEY_HOUR = "hour";
    private final static String KEY_MINUTE = "minute";
    private final static String KEY_DAY_1_TIMESTAMP = "day_1_done";
    private final static String KEY_DAY_30_DONE = "done30";
    private static final String KEY_ARE_ADS_OFF = "are_ads_off";
    private static final String KEY_ADS_CONSENTED = "ads_consent_given";
    private static final String KEY_SHOULD_SHOW_CONGRATS_DIALOG = "congrats";

    /**
     * Set in onCreate; get() returns null before that.
     */
    private static FitnessApp instance;

    private String meal_type;

    private Profile profile;
    /**
     * Per-row selected slide indices shared by reference with the nutrition list adapter; the
     * default holds four zeros.
     */
    private ArrayList<Integer> meals_positions;
    private ArrayList<Integer> meals_v_positions;
    private ArrayList<Training> trainings;
    /**
     * Flat list read in slices of 7 by getExerciseSet.
     */
    private ArrayList<WeightExercise> exerciseDesctiptions;
    private Gson gson;
    private SoundPoolManager soundPoolManager;

    /**
     * Builds 21 entries whose first argument runs from 1 to 21, forming three groups of 7 that
     * match the 7-wide slices in getExerciseSet.
     */
    private ArrayList<WeightExercise> generateDefaultExerciseData() {
        ArrayList<WeightExercise> exercises = new ArrayList<>();
        exercises.add(new WeightExercise(1, 0.5));
        exercises.add(new WeightExercise(2, 0.5));
        exercises.add(new WeightExercise(3, 0.4));
        exercises.add(new WeightExercise(4, 0.3));
        exercises.add(new WeightExercise(5, 0.4));
        exercises.add(new WeightExercise(6, 0.3));
        exercises.add(new WeightExercise(7, 0.3));

        exercises.add(new WeightExercise(8, 0.5));
        exercises.add(new WeightExercise(9, 0.5));
        exercises.add(new WeightExercise(10, 0.4));
        exercises.add(new WeightExercise(11, 0.3));
        exercises.add(new WeightExercise(12, 0.3));
        exercises.add(new WeightExercise(13, 0.3));
        exercises.add(new WeightExercise(14, 0.4));

        exercises.add(new WeightExercise(15, 0.5));
        exercises.add(new WeightExercise(16, 0.4));
        exercises.add(new WeightExercise(17, 0.4));
        exercises.add(new WeightExercise(18, 0.3));
        exercises.add(new WeightExercise(19, 0.3));
        exercises.add(new WeightExercise(20, 0.3));
        exercises.add(new WeightExercise(21, 0.4));

        return exercises;
    }

    /**
     * Builds 30 trainings whose first argument runs from 1 to 30. Every fourth one (4, 8, … 28)
     * gets a null array, days 1–12 get 7 values and days 13–30 get 14 values.
     */
    private ArrayList<Training> generateDefaultTrainingData() {
        ArrayList<Training> trainings = new ArrayList<>();
        trainings.add(new Training(1, 0, 0, new int[]{12, 12, 12, 12, 12, 12, 12}));
        trainings.add(new Training(2, 0, 0, new int[]{12, 8, 12, 12, 12, 12, 12}));
        trainings.add(new Training(3, 0, 0, new int[]{12, 12, 10, 12, 12, 12, 12}));
        trainings.add(new Training(4, 0, 0, null));
        trainings.add(new Training(5, 0, 0, new int[]{14, 14, 14, 14, 14, 14, 14}));
        trainings.add(new Training(6, 0, 0, new int[]{14, 9, 14, 14, 14, 14, 14}));
        trainings.add(new Training(7, 0, 0, new int[]{14, 14, 12, 14, 14, 14, 14}));
        trainings.add(new Training(8, 0, 0, null));
        trainings.add(new Training(9, 0, 0, new int[]{16, 16, 16, 16, 16, 16, 16}));
        trainings.add(new Training(10, 0, 0, new int[]{16, 10, 16, 16, 16, 16, 16}));
        trainings.add(new Training(11, 0, 0, new int[]{16, 16, 14, 16, 16, 16, 16}));
        trainings.add(new Training(12, 0, 0, null));

        trainings.add(new Training(13, 0, 0, new int[]{12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12, 12}));
        trainings.add(new Training(14, 0, 0, new int[]{12, 8, 12, 12, 12, 12, 12, 12, 8, 12, 12, 12, 12, 12}));
        trainings.add(new Training(15, 0, 0, new int[]{12, 12, 10, 12, 12, 12, 12, 12, 12, 10, 12, 12, 12, 12}));
        trainings.add(new Training(16, 0, 0, null));
        trainings.add(new Training(17, 0, 0, new int[]{12, 12, 12, 12, 12, 12, 12, 14, 14, 14, 14, 14, 14, 14}));
        trainings.add(new Training(18, 0, 0, new int[]{12, 8, 12, 12, 12, 12, 12, 14, 9, 14, 14, 14, 14, 14}));
        trainings.add(new Training(19, 0, 0, new int[]{12, 12, 10, 12, 12, 12, 12, 14, 14, 12, 14, 14, 14, 14}));
        trainings.add(new Training(20, 0, 0, null));

        trainings.add(new Training(21, 0, 0, new int[]{14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14, 14}));
        trainings.add(new Training(22, 0, 0, new int[]{14, 9, 14, 14, 14, 14, 14, 14, 9, 14, 14, 14, 14, 14}));
        trainings.add(new Training(23, 0, 0, new int[]{14, 14, 12, 14, 14, 14, 14, 14, 14, 12, 14, 14, 14, 14}));
        trainings.add(new Training(24, 0, 0, null));
        trainings.add(new Training(25, 0, 0, new int[]{14, 14, 14, 14, 14, 14, 14, 16, 16, 16, 16, 16, 16, 16}));
        trainings.add(new Training(26, 0, 0, new int[]{14, 9, 14, 14, 14, 14, 14, 16, 10, 16, 16, 16, 16, 16}));
        trainings.add(new Training(27, 0, 0, new int[]{14, 14, 12, 14, 14, 14, 14, 16, 16, 14, 16, 16, 16, 16}));
        trainings.add(new Training(28, 0, 0, null));
        trainings.add(new Training(29, 0, 0, new int[]{16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16}));
        trainings.add(new Training(30, 0, 0, new int[]{16, 10, 16, 16, 16, 16, 16, 16, 10, 16, 16, 16, 16, 16}));

        return trainings;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static FitnessApp get() {
        return instance;
    }

    private boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    private int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    private int getInt(String key) {
        return getInt(key, 0);
    }

    private long getLong(String key) {
        return getLong(key, 0);
    }

    private long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * Notifications count as on until a value is stored.
     */
    private boolean areNotificationsOn() {
        return getBoolean(KEY_NOTIFICATIONS, true);
    }

    /**
     * Gson returns null for a null string, so a missing "training_list" key falls through to the
     * defaults. Saving is left to getTrainings.
     */
    private ArrayList<Training> loadTrainings() {
        String trainingsData = sharedPreferences.getString("training_list", null);
        Type type = new TypeToken<ArrayList<Training>>() {
        }.getType();
        ArrayList<Training> trainingsArray = gson.fromJson(trainingsData, type);

        if(trainingsArray== null) {
            trainingsArray = generateDefaultTrainingData();
        }

        return trainingsArray;
    }

    /**
     * apply() writes asynchronously, so callers do not block on disk.
     */
    private void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value).apply();
    }


    private void putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value).apply();
    }


    private void putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value).apply();
    }


    /**
     * Stores any list under the exercise key; loadExercises reads it back as WeightExercise
     * entries.
     */
    private void saveExercises(ArrayList<?> exercises) {
        String listdata = gson.toJson(exercises);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("exercise_list", listdata);
        editor.apply();
    }

    private void setNotificationsOn(boolean value) {
        putBoolean(KEY_NOTIFICATIONS, value);
    }

    /**
     * These three return fixed values and do not read the stored ad keys written by setAdsOff and
     * setAdsConsentGiven.
     */
    @Override
    public boolean adsConsentAsked() {
        return true;
    }

    @Override
    public boolean adsConsentGiven() {
        return false;
    }

    @Override
    public boolean areAdsOff() {
        return true;
    }


    /**
     * Clears the per-plan flags for every PlanType, then resets the profile and each training in
     * memory. It persists both at the end; getTrainings loads the list first if it is not cached.
     */
    public void cleanData() {
        for (PlanType type: PlanType.values()) {
            setDay30Done(type, false);
            setDay1CompletedTimeStamp(type, 0);
            setShouldShowCongratsDialog(type, false);
        }

        getProfile().cleanData();
        for (int i = 0; i < getTrainings().size(); i++) {
            getTrainings().get(i).cleanData();
        }
        saveProfile();
        saveMyTrainings();
    }

    /**
     * LoseWeight reads the bare key "day_1_done"; any other plan appends its enum name, e.g. Legs
     * reads "day_1_doneLegs". A missing value returns 0.
     */
    public long getDay1CompletedTimeStamp(PlanType type) {
        if (type == PlanType.LoseWeight) {
            return getLong(KEY_DAY_1_TIMESTAMP);
        }

        return getLong(KEY_DAY_1_TIMESTAMP + type.name());
    }

    @Override
    public List<WeightExercise> getExerciseSet(int set) {
        if (exerciseDesctiptions == null) {
            exerciseDesctiptions = loadExercises();
        }
        if (set == 0) {
            return new ArrayList<WeightExercise>();
        } else {
            return exerciseDesctiptions.subList((set - 1) * 7, set * 7);
        }
    }

    @Override
    public int getLevelStringRes() {
        String level = getProfile().getLevel();

        switch (level) {
            case "level_average": return R.string.level_average;
            case "level_difficult": return R.string.level_difficult;
            case "level_easy": return R.string.level_easy;
        }

        return R.string.no_progress;
    }

    @Override
    public String getMealType(){
        if(meal_type == null)
            meal_type = loadMealType();
        return meal_type;
    }

    /**
     * Defaults are 10 for the hour and 0 for the minute.
     */
    public int getNotificationHour() {
        return getInt(KEY_HOUR, 10);
    }

    public int getNotificationMinute() {
        return getInt(KEY_MINUTE);
    }

    @Override
    public ArrayList<Integer> getPositions() {
        if(meals_positions == null)
            meals_positions = loadMealPositions();
        return meals_positions;
    }

    @Override
    public Profile getProfile() {
        if (profile == null) {
            String profileData = sharedPreferences.getString("profile", null);
            Type profileDataType = new TypeToken<Profile>() {
            }.getType();
            profile = gson.fromJson(profileData, profileDataType);

            if (profile == null) {
                profile = new Profile();
            }
        }

        return profile;
    }

    @Override
    public SoundPoolManager getSounds() {
        return soundPoolManager;
    }

    /**
     * Scans the whole list and keeps the last training whose day equals the argument; returns null
     * when none matches.
     */
    public Training getTrainingFor(int day) {
        Training result = null;
        for (int i = 0; i < getTrainings().size(); i++) {
            if (getTrainings().get(i).getDay() == day) {
                result = getTrainings().get(i);
            }
        }
        return result;
    }

    /**
     * The field is assigned before saveMyTrainings runs, so that call's own getTrainings returns
     * the cache instead of loading again. On first run this writes the defaults to storage.
     */
    public ArrayList<Training> getTrainings() {
        if (trainings == null) {
            trainings = loadTrainings();
            saveMyTrainings();
        }

        return trainings;
    }

    @Override
    public ArrayList<Integer> getVegPositions() {
        if(meals_v_positions == null)
            meals_v_positions = loadMealVPositions();
        return meals_v_positions;
    }

    /**
     * Uses the same key scheme as getDay1CompletedTimeStamp, defaulting to false.
     */
    public boolean isDay30Done(PlanType planType) {
        if (planType == PlanType.LoseWeight) {
            return getBoolean(KEY_DAY_30_DONE);
        }

        return getBoolean(KEY_DAY_30_DONE + planType.name());
    }

    public boolean isSoundOn() {
        return getBoolean(KEY_SOUND, true);
    }

    @Override
    public ArrayList<WeightExercise> loadExercises() {
        String exerciseData = sharedPreferences.getString("exercise_list", null);

        Type type = new TypeToken<ArrayList<WeightExercise>>() {
        }.getType();

        ArrayList<WeightExercise> exercises = gson.fromJson(exerciseData, type);

        if(exercises == null){
            exercises = generateDefaultExerciseData();
            saveExercises(exercises);
        }
        return exercises;
    }

    @Override
    public ArrayList<Integer> loadMealPositions() {
        String positionsData = sharedPreferences.getString("meals_positions", null);

        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();

        if(gson.fromJson(positionsData, type) == null)
            return new ArrayList<>(Collections.nCopies(4, 0));
        return gson.fromJson(positionsData, type);
    }

    @Override
    public String loadMealType() {
        String mealTypeData = sharedPreferences.getString("meal_type", null);

        Type type = new TypeToken<String>() {
        }.getType();
        String mealType = gson.fromJson(mealTypeData, type);
        if(mealType == null)
        {
            mealType = "conv";
            this.meal_type="conv";
            saveMealType();
        }
        return mealType;
    }

    @Override
    public ArrayList<Integer> loadMealVPositions() {
        String positionsData = sharedPreferences.getString("meals_v_positions", null);

        Type type = new TypeToken<ArrayList<Integer>>() {
        }.getType();

        if(gson.fromJson(positionsData, type) == null)
            return new ArrayList<>(Collections.nCopies(4, 0));
        return gson.fromJson(positionsData, type);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        soundPoolManager = new SoundPoolManager(this);
        gson = new Gson();

        exerciseDesctiptions = loadExercises();


        // Activates analytics with a key read from resources and turns on automatic activity
        // tracking.
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_api_key)).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        // The initialization callback is left empty; nothing here waits for ads to finish
        // initializing.
        MobileAds.initialize(this, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {
            }
        });

        // Passes the current notification settings to the inherited update step.
        updateDataForV3();
        updateForV30105(areNotificationsOn(), getNotificationHour(), getNotificationMinute());
    }

    @Override
    public void saveMealPositions() {
        String mealPositionsData = gson.toJson(meals_positions);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("meals_positions", mealPositionsData);
        editor.apply();
    }

    @Override
    public void saveMealType() {
        String mealTypeData = gson.toJson(meal_type);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("meal_type", mealTypeData);
        editor.apply();
    }

    @Override
    public void saveMealVPositions() {
        String mealPositionsData = gson.toJson(meals_v_positions);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("meals_v_positions", mealPositionsData);
        editor.apply();
    }

    /**
     * Goes through getTrainings, so calling it before any load first loads or generates the list.
     */
    public void saveMyTrainings() {
        String trainingsListData = gson.toJson(getTrainings());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("training_list", trainingsListData);
        editor.apply();
    }

    public void saveProfile() {
        // Goes through getProfile, so a profile that was never stored is created and then written.
        String profileData = gson.toJson(getProfile());

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("profile", profileData);
        editor.apply();
    }

    /**
     * Writes the consent key; adsConsentGiven above returns false without reading it.
     */
    @Override
    public void setAdsConsentGiven(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ADS_CONSENTED, value).apply();
    }

    @Override
    public void setAdsOff(boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_ARE_ADS_OFF, value).apply();
    }

    /**
     * Stores the current wall-clock time in milliseconds under the plan's key.
     */
    public void setDay1CompletedTimeStamp(PlanType type) {
        if (type == PlanType.LoseWeight) {
            putLong(KEY_DAY_1_TIMESTAMP, System.currentTimeMillis());
        } else {
            putLong(KEY_DAY_1_TIMESTAMP + type.name(), System.currentTimeMillis());
        }
    }

    /**
     * Stores an explicit value; cleanData passes 0 to clear it.
     */
    public void setDay1CompletedTimeStamp(PlanType type, long value) {
        if (type == PlanType.LoseWeight) {
            putLong(KEY_DAY_1_TIMESTAMP, value);
        } else {
            putLong(KEY_DAY_1_TIMESTAMP + type.name(), value);
        }
    }

    /**
     * Uses the same key scheme as isDay30Done.
     */
    public void setDay30Done(PlanType type, boolean done) {
        if (type == PlanType.LoseWeight) {
            putBoolean(KEY_DAY_30_DONE, done);
        } else {
            putBoolean(KEY_DAY_30_DONE + type.name(), done);
        }
    }

    @Override
    public void setMealType(String mt) {
        this.meal_type=mt;
        saveMealType();
    }

    public void setNotificationHour(int hour) {
        putInt(KEY_HOUR, hour);
    }

    public void setNotificationMinute(int minute) {
        putInt(KEY_MINUTE, minute);
    }

    @Override
    public void setPremium() {
        setAdsOff(true);
        Companion.getPref().setPlanBought(PlanType.Legs, true);
        Companion.getPref().setPlanBought(PlanType.Abs, true);
        Companion.getPref().setPlanBought(PlanType.Posture, true);
        Companion.getPref().setPlanBought(PlanType.BodyCalculator, true);
    }

    /**
     * Changes the level in the cached profile and persists the whole profile.
     */
    public void setProfileLevel(String level) {
        getProfile().setLevel(level);
        saveProfile();
    }

    /**
     * Stored flag read back by shouldShowCongratsDialog with the same key scheme.
     */
    public void setShouldShowCongratsDialog(PlanType type, boolean value) {
        if (type == PlanType.LoseWeight) {
            putBoolean(KEY_SHOULD_SHOW_CONGRATS_DIALOG, value);
        } else {
            putBoolean(KEY_SHOULD_SHOW_CONGRATS_DIALOG + type.name(), value);
        }
    }

    /**
     * Stored flag read back by isSoundOn.
     */
    public void setSoundOn(boolean soundOn) {
        putBoolean(KEY_SOUND, soundOn);
    }

    /**
     * Reads the same key setShouldShowCongratsDialog writes, defaulting to false.
     */
    public boolean shouldShowCongratsDialog(PlanType type) {
        if (type == PlanType.LoseWeight) {
            return getBoolean(KEY_SHOULD_SHOW_CONGRATS_DIALOG);
        }

        return getBoolean(KEY_SHOULD_SHOW_CONGRATS_DIALOG + type.name());
    }
}
