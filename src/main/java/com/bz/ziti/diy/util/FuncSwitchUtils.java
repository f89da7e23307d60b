package com.bz.ziti.diy.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bz.ziti.diy.App;

/**
 * Function switches and the free chances of each function, kept in preferences so that they
 * outlive the app's process.
 */
public class FuncSwitchUtils {
    private static final int FREE_CHANCES = 3;
    private static final String KEY_ADVANCED_ANALYSIS = "advancedAnalysis";

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("func_switch", Context.MODE_PRIVATE);
    }

    public static boolean hasFreeChance(String funcKey) {
        return prefs().getInt(funcKey, FREE_CHANCES) > 0;
    }

    public static void useFreeChance(String funcKey) {
        int left = prefs().getInt(funcKey, FREE_CHANCES);
        prefs().edit().putInt(funcKey, Math.max(0, left - 1)).apply();
    }

    /**
     * Whether a reading shows the professional and advanced analysis pages beside the basic one.
     */
    public static boolean isAdvancedAnalysisEnabled() {
        return prefs().getBoolean(KEY_ADVANCED_ANALYSIS, true);
    }
}
