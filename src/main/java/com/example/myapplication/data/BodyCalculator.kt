/*
 * Derives body metrics from sex, age, weight, body lengths in meters and an activity multiplier:
 * BMI and its zone, normal and ideal weight, body-fat percentage and its zone, and daily
 * metabolism. Most values are eager properties that initialize from top to bottom, so each one may
 * only read properties declared above it. Lazy ones are computed on first read. Several results
 * average a set of formulas and also expose each formula paired with a name resource. Zone indexes
 * pick hint strings, figure drawables and 0..1 positions on a scale.
 */
package com.example.myapplication.data

import com.example.myapplication.R
import com.example.myapplication.app.ActivityLevel

/**
 * The defaults describe a male aged 30, 67 kg and 1.62 m tall. Weight is in kilograms and every
 * length is in meters.
 */
class BodyCalculator(
    private val isMale: Boolean = DEFAULT_GENDER,
    private val age: Int = DEFAULT_AGE,
    val weightKg: Float = DEFAULT_WEIGHT,
    private val heightM: Float = DEFAULT_HEIGHT,
    private val neckM: Float = DEFAULT_NECK,
    private val waistM: Float = DEFAULT_WAIST,
    private val forearmM: Float = DEFAULT_FOREARM,
    private val wristM: Float = DEFAULT_WRIST,
    private val hipsM: Float = DEFAULT_HIPS,
    private val hipM: Float = DEFAULT_HIP,
    private val legM: Float = DEFAULT_LEG,
    private val activityLevel: Float = ActivityLevel.Low.multiplier,
) {
    //Body mass index BMI
    val bodyMassIndex = weightKg / heightM / heightM
    /**
     * The ranges share their endpoints and when takes the first match, so a BMI exactly on a bound
     * goes to the lower zone: 18.5 gives 1 and 25 gives 2. With the defaults, 67 / 1.62 / 1.62 ≈
     * 25.53, which is zone 3.
     */
    private val bodyZoneIndex = when {
        bodyMassIndex < bodyMassIndexes[0] -> 0
        bodyMassIndexes[0] <= bodyMassIndex && bodyMassIndex <= bodyMassIndexes[1] -> 1
        bodyMassIndexes[1] <= bodyMassIndex && bodyMassIndex <= bodyMassIndexes[2] -> 2
        bodyMassIndexes[2] <= bodyMassIndex && bodyMassIndex <= bodyMassIndexes[3] -> 3
        bodyMassIndexes[3] <= bodyMassIndex && bodyMassIndex <= bodyMassIndexes[4] -> 4
        bodyMassIndexes[4] <= bodyMassIndex && bodyMassIndex <= bodyMassIndexes[5] -> 5
        else -> 6
    }
    // Body zone: for drawing
    val bodyZoneTextResId = arrayOf(
        R.string.bz_hint_0,
        R.string.bz_hint_1,
        R.string.bz_hint_2,
        R.string.bz_hint_3,
        R.string.bz_hint_4,
        R.string.bz_hint_5,
        R.string.bz_hint_6,
    )[bodyZoneIndex]
    /**
     * Seven figures are kept in zone order from the set that matches isMale. Only the figure at
     * bodyZoneIndex takes its active drawable; the rest take inactive ones.
     */
    val bodyZoneDrawableIds = Array(7) { i ->
        if (isMale) {
            if (i == bodyZoneIndex) bzMenIdsActive[i] else bzMenIdsInactive[i]
        } else {
            if (i == bodyZoneIndex) bzWomenIdsActive[i] else bzWomenIdsInactive[i]
        }
    }
    /**
     * Maps BMI 12.5..42.5 linearly onto 0..1 with slope 1/30 and clamps values outside that range,
     * so 25.53 gives (25.53 - 12.5) / 30 ≈ 0.43.
     */
    val bmiCoordinate = when {
        bodyMassIndex < 12.5f -> 0.0f
        12.5f <= bodyMassIndex && bodyMassIndex <= 42.5f -> (0.033333335f * bodyMassIndex) - 0.41666666f
        else -> 1.0f
    }
    // массы тела на границах зон ИМТ
    val bodyZoneMarks = bodyMassIndexes.map { it.times(heightM).times(heightM) }

    // Normal weight by various formulas
    // nw - нормальный вес
    val nwBekkert = 100 * heightM - when {
        // 100 * heightM is centimeters, so 1.62 m gives 162 - 103 = 59. Heights from 1.65 to 1.75
        // inclusive subtract 106.
        heightM < 1.65f -> 103
        heightM <= 1.75f && heightM >= 1.65f -> 106
        else -> 110
    }
    val nwBrok = (heightM - 1.0f) * 100f
    /**
     * Lowers Brok by a share of its excess over 52, 20% for men and 40% for women: 62 - 10 × 0.2 =
     * 60.
     */
    val nwOtto = (nwBrok.minus((nwBrok - 52) * if (isMale) 0.2f else 0.4f))
    /**
     * At 1.62 m this gives 162 - (62 / 20 + 100) = 58.9.
     */
    val nwTaton = (heightM * 100f - ((heightM * 100f - 100f) / 20 + 100f))
    val nwNoorden = (42 * heightM)
    val nwBreitmann = (70 * heightM - 50)
    val nwGabs = (heightM * 100f - 150) * 0.8f + 55
    /**
     * Array<Float>.average() returns Double, hence the toFloat. The default inputs average to
     * about 62.4.
     */
    val normalWeight = arrayOf(nwBekkert, nwBrok, nwOtto, nwTaton, nwNoorden, nwBreitmann, nwGabs)
        .average()
        .toFloat()
    val allNormalWeights = arrayOf(
        NamedValue(R.string.nw_bekkert, nwBekkert),
        NamedValue(R.string.nw_brok, nwBrok),
        NamedValue(R.string.nw_otto, nwOtto),
        NamedValue(R.string.nw_taton, nwTaton),
        NamedValue(R.string.nw_noorden, nwNoorden),
        NamedValue(R.string.nw_breitmann, nwBreitmann),
        NamedValue(R.string.nw_gabs, nwGabs),
    )

    // Ideal weight for female or male
    val idealWeight by lazy {
        // heightM * 39.37 is height in inches. Each inch above 60 adds 2.3 kg and shorter heights
        // subtract, so 1.62 m ≈ 63.78 in gives 50 + 3.78 × 2.3 ≈ 58.7 for men.
        if (isMale) 50 + ((heightM * 39.37f - 60) * 2.3f)
        else 45.5f + ((heightM * 39.37f - 60) * 2.3f)
    }

    // COVERT BAYLI FOR MEN AND WOMEN
    // fp - fat percentage
    val fpCovertBayli = when {
        // Every coefficient is 39.37 times a factor, so lengths in meters enter as inches; for
        // example 118.11 is three times 39.37. Age 30 still takes the first branch. The wrist term
        // after the when is subtracted in both branches. Defaults give 29.92 + 21.66 - 31.30 -
        // 7.09 ≈ 13.2.
        isMale -> {
            if (age <= 30) waistM * 39.37f + hipsM * 19.69f - forearmM * 118.11f
            else waistM * 39.37f + hipsM * 19.69f - forearmM * 106.30f
        }
        else -> {
            if (age <= 30) hipsM * 39.37f + hipM * 31.5f - legM * 78.74f
            else hipsM * 39.37f + hipM * 39.37f - legM * 78.74f
        }
    } - wristM * 39.37f

    // CALCULATION METHOD YMCA
    // fp - fat percentage
    val fpYmca = (163.39f * waistM - 0.181f * weightKg - if (isMale) 98.42f else 76.76f)
        .div(2.205f)
        .div(weightKg)
        .times(100f)
    // Modified YMCA method
    val fpYmca2 = when {
        // Men use the fpYmca expression with 94.42 in place of 98.42, so the defaults give (124.18
        // - 12.13 - 94.42) / 2.205 / 67 × 100 ≈ 11.9, against ≈ 9.2 for fpYmca. Both divide by
        // weightKg, so a zero weight gives a non-finite result.
        isMale ->
            (163.39f * waistM - 0.181f * weightKg - 94.42f)
                .div(2.205f)
                .div(weightKg)
                .times(100f)
        else -> (0.591f * weightKg - 12.52f * wristM + 6.181f * waistM +
                9.646f * hipsM - 17.087f * forearmM - 8.987f
                ).div(2.205f).div(weightKg).times(100f)
    }

    // BMI METHOD FOR MEN AND WOMEN
    val fpBmi =
        ((weightKg * 2154.29f / 39.37f / 39.37f / heightM / heightM) + (0.16f * age)
                ).minus(if (isMale) 19.34f else 9.0f)

    // MEAN VALUE
    val fatPercentage = arrayOf(fpCovertBayli, fpYmca, fpYmca2, fpBmi)
        .average()
        .toFloat()
    /**
     * fpBmi is about 1.39 × BMI + 0.16 × age minus a sex constant, since 2154.29 / 39.37² ≈ 1.39.
     * Defaults give 35.48 + 4.8 - 19.34 ≈ 20.9, and the four estimates average to about 13.8.
     */
    val allFatPercentages = arrayOf(
        NamedValue(R.string.fp_covert_bayli, fpCovertBayli),
        NamedValue(R.string.fp_ymca, fpYmca),
        NamedValue(R.string.fp_ymca2, fpYmca2),
        NamedValue(R.string.fp_bmi, fpBmi),
    )

    // Body fat percentage (BFP) zone boundaries for male or female by age
    val fatPercentageMarks by lazy {
        // Each row holds five bounds running from 0 to 100, which mark off four zones. Age ranges
        // are inclusive, and any age outside 0..55, negative ones included, takes the last row.
        when {
            isMale -> when (age) {
                in 0..20 -> arrayOf(0.0f, 7.4f, 15.2f, 20.8f, 100f)
                in 21..25 -> arrayOf(0.0f, 10.6f, 16.2f, 21.8f, 100f)
                in 26..30 -> arrayOf(0.0f, 11.7f, 17.3f, 23.9f, 100f)
                in 31..35 -> arrayOf(0.0f, 12.7f, 18.4f, 25.0f, 100f)
                in 36..40 -> arrayOf(0.0f, 13.8f, 21.0f, 26.0f, 100f)
                in 41..45 -> arrayOf(0.0f, 16.9f, 22.0f, 27.1f, 100f)
                in 46..50 -> arrayOf(0.0f, 17.9f, 23.2f, 29.1f, 100f)
                in 51..55 -> arrayOf(0.0f, 19.0f, 24.2f, 30.2f, 100f)
                else -> arrayOf(0.0f, 20.0f, 26.7f, 32.0f, 100f)
            }
            else -> when (age) {
                in 0..20 -> arrayOf(0.0f, 16.7f, 24.0f, 29.6f, 100f)
                in 21..25 -> arrayOf(0.0f, 19.4f, 24.6f, 30.2f, 100f)
                in 26..30 -> arrayOf(0.0f, 20.0f, 25.3f, 32.0f, 100f)
                in 31..35 -> arrayOf(0.0f, 20.6f, 25.9f, 32.7f, 100f)
                in 36..40 -> arrayOf(0.0f, 21.2f, 28.0f, 33.3f, 100f)
                in 41..45 -> arrayOf(0.0f, 23.7f, 28.7f, 33.9f, 100f)
                in 46..50 -> arrayOf(0.0f, 24.3f, 29.4f, 35.5f, 100f)
                in 51..55 -> arrayOf(0.0f, 25.0f, 30.0f, 36.1f, 100f)
                else -> arrayOf(0.0f, 25.6f, 32.0f, 37.7f, 100f)
            }
        }
    }
    /**
     * fatTextResId below is eager and reads this, so fatIndex and fatPercentageMarks are both
     * evaluated during construction.
     */
    val fatIndex by lazy {
        when {
            // A negative estimate goes to zone 0 without scanning.
            fatPercentage < 0f -> 0
            else -> {
                // ищем, в какой интервал попадает процент жира
                val lastXIndex = fatXMarks.size - 2
                if (lastXIndex < 0) fatPercentageMarks.size - 2 else {
                    // An estimate above 100, or NaN, matches no pair and falls back to index 3.
                    var index = -1
                    // проходимся по всем парам от 0 до "lastXIndex"
                    for (i in 0..lastXIndex) {
                        // если значения зон выходит за пределы
                        // текущей пары то переходим к следующей паре
                        val p1 = fatPercentageMarks[i]
                        val p2 = fatPercentageMarks[i + 1]
                        // фиксируем, в каком интервале
                        // находится значение процента жира
                        if (p1 <= fatPercentage && fatPercentage <= p2) {
                            // Bounds are inclusive and the loop stops at the first hit, so a value
                            // on a shared bound lands in the lower zone. With the defaults, 13.8
                            // falls in 11.7..17.3, which is index 1.
                            index = i
                            break
                        }
                    }
                    // если совпадений нет, берём последний интервал
                    if (index == -1) fatPercentageMarks.size - 2
                    else index
                }
            }
        }
    }
    /**
     * fatIndex is always 0..3, which gives one hint per zone.
     */
    val fatTextResId = arrayOf(
        R.string.fp_hint_0,
        R.string.fp_hint_1,
        R.string.fp_hint_2,
        R.string.fp_hint_3,
    )[fatIndex]
    /**
     * Inverts the line through (c1, p1) and (c2, p2) to turn the percentage into a position within
     * its zone's quarter of the scale. For 13.8 in 11.7..17.3 the slope is 22.4 and the intercept
     * 6.1, giving (13.8 - 6.1) / 22.4 ≈ 0.34. Nothing clamps it, so a negative percentage yields a
     * negative position.
     */
    val fatCoordinate by lazy {
        val p1 = fatPercentageMarks[fatIndex]
        val p2 = fatPercentageMarks[fatIndex + 1]
        val c1 = fatXMarks[fatIndex]
        val c2 = fatXMarks[fatIndex + 1]
        val dc = c2 - c1
        // intercept of the line through (c1, p1) and (c2, p2)
        val intercept = (p1 * c2 - p2 * c1) / dc
        (fatPercentage - intercept) / ((p2 - p1) / dc)
    }

    // METABOLISM
    // m - metabolism
    val mKetch = (370 + 0.216f * weightKg * (100f - fatPercentage)) * activityLevel
    /**
     * mKetch above multiplies lean mass, weightKg × (100 - fatPercentage) / 100, by 21.6, so it
     * depends on the fat estimate; defaults give ≈ 1617 before the activity factor. Here 625 ×
     * meters equals 6.25 × centimeters, and the default male gives 669.3 + 1012.5 - 147.6 + 5 ≈
     * 1539.
     */
    val mMifflin = (if (isMale) {
        9.99f * weightKg + 625 * heightM - 4.92f * age + 5f
    } else {
        9.99f * weightKg + 625 * heightM - 4.92f * age - 161f
    }) * activityLevel
    /**
     * The default male gives 66 + 917.9 + 810 - 202.8 ≈ 1591. All three formulas are multiplied by
     * activityLevel, so their average is scaled by it too.
     */
    val mHarris = (if (isMale) {
        (66 + 13.7f * weightKg + 500 * heightM).minus(6.76f * age)
    } else {
        (655 + 9.6f * weightKg + 180 * heightM).minus(4.7f * age)
    }) * activityLevel
    // average metabolism
    val metabolism = arrayOf(mKetch, mMifflin, mHarris).average().toFloat()
    val allMetabolisms = arrayOf(
        NamedValue(R.string.m_ketch, mKetch),
        NamedValue(R.string.m_mifflin, mMifflin),
        NamedValue(R.string.m_harris, mHarris),
    )

    companion object {
        // Six BMI bounds split the scale into seven zones, matching the seven hints and the seven
        // drawables in each set.
        val bodyMassIndexes = arrayOf(16f, 18.5f, 25f, 30f, 35f, 40f)
        // Five evenly spaced positions bound the four fat zones. fatIndex and fatCoordinate index
        // this array together with fatPercentageMarks, so the two must keep the same length.
        val fatXMarks = arrayOf(0f, 0.25f, 0.5f, 0.75f, 1.0f)
        // Each drawable array is indexed by BMI zone and must keep seven entries in zone order.
        val bzMenIdsActive = arrayOf(
            R.drawable.man_a1,
            R.drawable.man_b1,
            R.drawable.man_c1,
            R.drawable.man_d1,
            R.drawable.man_e1,
            R.drawable.man_f1,
            R.drawable.man_g1,
        )
        val bzMenIdsInactive = arrayOf(
            R.drawable.man_a2,
            R.drawable.man_b2,
            R.drawable.man_c2,
            R.drawable.man_d2,
            R.drawable.man_e2,
            R.drawable.man_f2,
            R.drawable.man_g2,
        )
        val bzWomenIdsActive = arrayOf(
            R.drawable.woman_a1,
            R.drawable.woman_b1,
            R.drawable.woman_c1,
            R.drawable.woman_d1,
            R.drawable.woman_e1,
            R.drawable.woman_f1,
            R.drawable.woman_g1,
        )
        val bzWomenIdsInactive = arrayOf(
            R.drawable.woman_a2,
            R.drawable.woman_b2,
            R.drawable.woman_c2,
            R.drawable.woman_d2,
            R.drawable.woman_e2,
            R.drawable.woman_f2,
            R.drawable.woman_g2,
        )
        // Passed to isMale, so true selects the male branch of every formula that depends on sex.
        private const val DEFAULT_GENDER = true
        private const val DEFAULT_AGE = 30
        private const val DEFAULT_WEIGHT = 67f
        private const val DEFAULT_HEIGHT = 1.62f
        private const val DEFAULT_NECK = 0.365f
        private const val DEFAULT_WAIST = 0.76f
        private const val DEFAULT_FOREARM = 0.265f
        private const val DEFAULT_WRIST = 0.18f
        private const val DEFAULT_HIPS = 1.1f
        private const val DEFAULT_HIP = 0.65f
        private const val DEFAULT_LEG = 0.365f
    }
}
