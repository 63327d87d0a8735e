/*
 * Lists the bonus picture categories, pairing each lowercase storage key with its level count;
 * valueBy maps a key back to its constant, and toString yields the key rather than the constant
 * name.
 */
package com.dralavia.guessthepicture_geo.logic;

public enum BonusCategory {
    ANIMALS("animals", 40),
    FLAGS("flags", 50),
    CITIES("cities", 30),
    SPORTS("sports", 30),
    PROFESSIONS("professions", 40),
    RETRO("retro", 40),
    CARTOONS_1("cartoons_1", 40),
    CARTOONS_2("cartoons_2", 40);

    private final int mLevelsCount;
    private final String mCategory;

    BonusCategory(String category, int levelsCount) {
        mCategory = category;
        mLevelsCount = levelsCount;
    }

    /**
     * Scans every constant in order; an unknown or null key returns null, since equals(null) is
     * false, so callers must check the result.
     */
    public static BonusCategory valueBy(String category) {
        for (BonusCategory categoryInfo : BonusCategory.values())
            if (categoryInfo.mCategory.equals(category))
                return categoryInfo;
        return null;
    }

    public String toString() {
        return mCategory;
    }

    public int getLevelsCount() {
        return mLevelsCount;
    }

    public String getCategory() {
        return mCategory;
    }
}
