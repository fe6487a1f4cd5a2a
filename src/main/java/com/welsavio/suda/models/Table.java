package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one lesson row of the lesson table. Scores are strings, "" where the step has no
 * saved score; S4 and S8 are not shown, so they are not read.
 */
public class Table {
    @SerializedName("LessonNo")
    private int LessonNo;

    @SerializedName("vTitle")
    private String vTitle;

    @SerializedName("vDate")
    private String vDate;

    @SerializedName("S1")
    private String S1;

    @SerializedName("S2")
    private String S2;

    @SerializedName("S3")
    private String S3;

    @SerializedName("S5")
    private String S5;

    @SerializedName("S6")
    private String S6;

    @SerializedName("S7")
    private String S7;

    @SerializedName("S9")
    private String S9;

    @SerializedName("Movie_File")
    private String Movie_File;

    public int getLessonNo() { return LessonNo; }

    public String getVTitle() { return vTitle; }

    public String getVDate() { return vDate; }

    public String getS1() { return S1; }

    public String getS2() { return S2; }

    public String getS3() { return S3; }

    public String getS5() { return S5; }

    public String getS6() { return S6; }

    public String getS7() { return S7; }

    public String getS9() { return S9; }

    public String getMovie_File() { return Movie_File; }
}
