/*
 * Holds one book entry that Gson fills from JSON keys matching the field names exactly, such as
 * "BookNo". AutoNo is an int exposed through Integer accessors, while ProgramNo and BookNo use
 * plain int accessors.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

public class Book {
    @SerializedName("AutoNo")
    private int AutoNo;

    @SerializedName("Program")
    private String Program;

    /**
     * Kept as a String, so whatever the JSON holds is passed through unparsed.
     */
    @SerializedName("PicFileNo")
    private String PicFileNo;

    @SerializedName("ProgramNo")
    private int ProgramNo;

    @SerializedName("BookNo")
    private int BookNo;

    /**
     * AutoNo is unboxed, so null throws NullPointerException.
     */
    public Book(Integer AutoNo, String Program, String PicFileNo,int ProgramNo, int BookNo) {
        this.AutoNo = AutoNo;
        this.Program = Program;
        this.PicFileNo = PicFileNo;
        this.ProgramNo = ProgramNo;
        this.BookNo = BookNo;
    }

    public Integer getAutoNo() {
        return AutoNo;
    }

    public void setAutoNo(Integer AutoNo) {
        this.AutoNo = AutoNo;
    }

    public String getProgram() {
        return Program;
    }

    public void setProgram(String Program) {
        this.Program = Program;
    }

    public String getPicFileNo() {
        return PicFileNo;
    }

    public void setPicFileNo(String PicFileNo) {
        this.PicFileNo = PicFileNo;
    }

    public int getProgramNo() { return ProgramNo; }

    public void setProgramNo(int ProgramNo) {
        this.ProgramNo = ProgramNo;
    }

    public int getBookNo() { return BookNo; }

    public void setBookNo(int BookNo) {
        this.BookNo = BookNo;
    }
}
