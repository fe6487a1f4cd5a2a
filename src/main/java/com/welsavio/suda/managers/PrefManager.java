/*
 * Stores app settings and session values in the default SharedPreferences through one typed getter
 * and setter pair per key. Each getter returns a fixed default when its key was never written. The
 * constructor assigns static fields, so every instance shares one preferences object and one
 * editor, and each new construction replaces them for all instances. No getter or setter works
 * until at least one PrefManager exists, because before that the static prefs and editor are null.
 * Every setter commits at once, so the value has been written when it returns.
 */
package com.welsavio.suda.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefManager {
    /**
     * Static, so it is shared by every instance, and null until the first constructor call.
     */
    private static SharedPreferences prefs;
    /**
     * One editor is reused by every setter; each setter commits right after its put, so no edit
     * stays pending between calls.
     */
    private static SharedPreferences.Editor prefeditor;

    /**
     * A separate preferences file named review-lessons_prefs, opened in private mode.
     */
    private static SharedPreferences reviewsPrefs;
    private static SharedPreferences.Editor reviewsPrefsEditor;

    /**
     * Holds the application context rather than the caller's, so keeping it in a static field does
     * not hold on to an Activity.
     */
    private static Context context;
    public static final String PREF_USN = "pref_usn";
    public static final String PROGRAM_NO = "ProgramNo";
    public static final String BOOK_NO = "BookNo";
    public static final String LESSON_NO = "LessonNo";
    /**
     * The getters default these three lengths to 3, 1 and 2 in that order.
     */
    public static final String LEN1 = "voca_len";
    public static final String LEN2 = "sen_len";
    public static final String LEN3 = "voice_len";
    public static final String CURRENT_STEP = "current_step";
    public static final String TEACHER = "Teacher";
    public static final String MAINP = "MainP";
    public static final String MAINPS = "MainPS";
    public static final String USER_NO = "UserNo";
    public static final String USER_ID = "UserId";

    /**
     * Writes instance arguments into static fields, so constructing PrefManager from any screen
     * resets the shared references for the whole process; the platform caches SharedPreferences by
     * name, so repeated construction reopens the same data.
     */
    public PrefManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefeditor = prefs.edit();
        reviewsPrefs = context.getSharedPreferences("review-lessons_prefs", Context.MODE_PRIVATE);
        reviewsPrefsEditor = reviewsPrefs.edit();
    }

    public enum Keyboard {LOCAL_IME, NATIVE}
    public static final String PREF_API_KEY = "pref_api_key";

    /**
     * Returns "0" when nothing has been stored, so a stored "0" cannot be told apart from a
     * missing key.
     */
    public String getApiKey() {
        return prefs.getString("api_key", "0");
    }

    public void setApiKey(String apiKey) {
        // commit() writes synchronously and returns a success flag, which is discarded here, so a
        // failed write goes unreported.
        prefeditor.putString("api_key", apiKey).commit();
    }

    public boolean isFirstLaunch() {
        // Defaults to true, so a fresh install reads as a first launch until setFirstLaunch(false)
        // runs; logout() sets it back to true.
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        prefeditor.putBoolean("first_launch", firstLaunch).commit();
    }

    public boolean isIdSave() {
        // Reads the key "first_save", defaulting to true.
        return prefs.getBoolean("first_save", true);
    }

    public void setIdSave(boolean idSave) {
        prefeditor.putBoolean("first_save", idSave).commit();
    }

    public String getUserId() {
        // Returns an empty string when no user id has been stored.
        return prefs.getString(USER_ID, "");
    }

    public void setUserId(String userid) {
        prefeditor.putString(USER_ID, userid).commit();
    }

    public String getUserNo() {
        // The user number is kept as a String with default "0", unlike the numeric keys below,
        // which are stored as int.
        return prefs.getString(USER_NO, "0");
    }

    public void setUserNo(String userno) {
        prefeditor.putString(USER_NO, userno).commit();
    }

    public String getTeacher() {
        // Returns "NO" when no teacher value has been stored.
        return prefs.getString(TEACHER, "NO");
    }

    public void setTeacher(String teacher) {
        prefeditor.putString(TEACHER, teacher).commit();
    }

    public String getMainP() {
        // MAINP and MAINPS are different keys that both default to "Academy"; setMainP does not
        // change what getMainProgram returns, and the reverse holds too.
        return prefs.getString(MAINP, "Academy");
    }

    public void setMainP(String mainp) {
        prefeditor.putString(MAINP, mainp).commit();
    }

    public String getMainProgram() {
        return prefs.getString(MAINPS, "Academy");
    }

    public void setMainProgram(String mainp) {
        prefeditor.putString(MAINPS, mainp).commit();
    }



    public boolean isCheckPoints() {
        return prefs.getBoolean("check_points", false);
    }

    public void setCheckPoints(boolean check_points) {
        prefeditor.putBoolean("check_points", check_points).commit();
    }

    public boolean getDoNot() {
        return prefs.getBoolean("do-not", false);
    }

    public void setDoNot(boolean doNot) {
        prefeditor.putBoolean("do-not", doNot).commit();
    }

    /**
     * Stored as an int under PREF_USN, defaulting to 0.
     */
    public int getUsn() {
        return prefs.getInt(PREF_USN, 0);
    }

    public void setUsn(int usn) {
        prefeditor.putInt(PREF_USN, usn).commit();
    }


    public String getTitleName() {
        return prefs.getString("TitleName", "");
    }

    public void setTitleName(String titleName) {
        prefeditor.putString("TitleName", titleName).commit();
    }


    public int getBookTab() {
        // Defaults to tab 1.
        return prefs.getInt("BookTab", 1);
    }

    public void setBookTab(int tab_no){prefeditor.putInt("BookTab", tab_no).commit(); }

    /**
     * Program, book and lesson numbers all default to 1 until set.
     */
    public int getProgramNo() {
        return prefs.getInt(PROGRAM_NO, 1);
    }

    public void setProgramNo(int ProgramNo) {
        prefeditor.putInt(PROGRAM_NO, ProgramNo).commit();
    }


    public int getBookNo() {
        return prefs.getInt(BOOK_NO, 1);
    }

    public void setBookNo(int BookNo) { prefeditor.putInt(BOOK_NO, BookNo).commit();
    }

    public int getLessonNo() {
        return prefs.getInt(LESSON_NO, 1);
    }

    public void setLessonNo(int LessonNo) {
        prefeditor.putInt(LESSON_NO, LessonNo).commit();
    }

    public int getLen1() {
        return prefs.getInt(LEN1, 3);
    }

    public void setLen1(int len) {
        prefeditor.putInt(LEN1, len).commit();
    }

    public int getLen2() {
        return prefs.getInt(LEN2, 1);
    }

    public void setLen2(int len) {
        prefeditor.putInt(LEN2, len).commit();
    }

    public int getLen3() {
        return prefs.getInt(LEN3, 2);
    }

    public void setLen3(int len) {
        prefeditor.putInt(LEN3, len).commit();
    }

    /**
     * Defaults to step 1.
     */
    public int getCurrentStep() {
        return prefs.getInt(CURRENT_STEP, 1);
    }

    public void setCurrentStep(int currentStep) {
        prefeditor.putInt(CURRENT_STEP, currentStep).commit();
    }

    /**
     * lis1, lis2 and lis3 use literal keys and each defaults to 1.
     */
    public int getLis1() {
        return prefs.getInt("lis1", 1);
    }

    public void setLis1(int lis1) {
        prefeditor.putInt("lis1", lis1).commit();
    }

    public int getLis2() {
        return prefs.getInt("lis2", 1);
    }

    public void setLis2(int lis2) {
        prefeditor.putInt("lis2", lis2).commit();
    }
    public int getLis3() {
        return prefs.getInt("lis3", 1);
    }

    public void setLis3(int lis3) {
        prefeditor.putInt("lis3", lis3).commit();
    }



    public boolean isProfileFirstTime() {
        return prefs.getBoolean("first_time_profile", true);
    }

    public void setProfileFirstTime(boolean enabled) {
        prefeditor.putBoolean("first_time_profile", enabled).commit();
    }


    /**
     * Defaults to false.
     */
    public boolean isLegendLearned() {
        return prefs.getBoolean("pref_legend_learned",false);
    }

    public void setLegendLearned(boolean legendLearned) {
        prefeditor.putBoolean("pref_legend_learned", legendLearned).commit();
    }


    /**
     * Stored as a long; getDashboardLastUpdateTime reads the same key and returns 0 when it was
     * never set.
     */
    public void setDashboardLastUpdateDate(long lastFetched) {
        prefeditor.putLong("pref_update_date_dashboard", lastFetched).commit();
    }

    public long getDashboardLastUpdateTime() {
        return prefs.getLong("pref_update_date_dashboard", 0);
    }


    /**
     * Only sets first_launch back to true; user id, user number, API key and every other stored
     * value remain.
     */
    public void logout() {
        setFirstLaunch(true);

    }
}
