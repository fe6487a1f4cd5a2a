/*
 * Holds one record that Gson fills from JSON. It pairs a user number and name with a program
 * number, a lesson number, a title, a date and two score strings. Only AutoNo, ProgramNo and
 * LessonNo are numeric; absent numeric keys give 0 and absent string keys give null.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

public class Check {

    @SerializedName("AutoNo")
    private int AutoNo;

    /**
     * Kept as a String, the same type PrefManager uses for the stored user number.
     */
    @SerializedName("UserNo")
    private String UserNo;

    @SerializedName("UserName")
    private String UserName;

    @SerializedName("vTitle")
    private String vTitle;

    @SerializedName("ProgramNo")
    private int ProgramNo;

    @SerializedName("LessonNo")
    private int LessonNo;

    @SerializedName("vDate")
    private String vDate;

    /**
     * Both scores are Strings, so a caller must parse them before comparing or adding, and a
     * missing key leaves null.
     */
    @SerializedName("vscore")
    private String vscore;

    @SerializedName("sscore")
    private String sscore;


    /**
     * AutoNo is unboxed from Integer, so passing null throws NullPointerException.
     */
    public Check(Integer AutoNo, String UserNo, String UserName, String vTitle, int ProgramNo, int LessonNo, String vDate, String vscore, String sscore) {
        this.AutoNo = AutoNo;
        this.UserNo = UserNo;
        this.UserName = UserName;
        this.vTitle = vTitle;
        this.ProgramNo = ProgramNo;
        this.LessonNo = LessonNo;
        this.vDate = vDate;
        this.vscore = vscore;
        this.sscore = sscore;
    }

    public Integer getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(Integer AutoNo) {
        this.AutoNo = AutoNo;
    }

    public String getUserNo() { return UserNo; }

    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public String getUserName() { return UserName; }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    /**
     * Gson reads and writes fields directly, so these capitalized V accessor names have no effect
     * on the JSON key "vTitle".
     */
    public String getVTitle() {
        return vTitle;
    }

    public void setVTitle(String vTitle) {
        this.vTitle = vTitle;
    }

    public int getProgramNo() { return ProgramNo; }

    public void setProgramNo(int ProgramNo) {
        this.ProgramNo = ProgramNo;
    }

    public int getLessonNo() { return LessonNo; }

    public void setLessonNo(int LessonNo) {
        this.LessonNo = LessonNo;
    }

    public String getVDate() {
        return vDate;
    }

    public void setVDate(String vDate) {
        this.vDate = vDate;
    }

    public String getVscore() {
        return vscore;
    }

    public void setVscore(String vscore) {
        this.vscore = vscore;
    }

    public String getSscore() {
        return sscore;
    }

    public void setSscore(String sscore) {
        this.sscore = sscore;
    }



}
