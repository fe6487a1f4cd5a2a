/*
 * Holds a login response that Gson fills from JSON: a message, usn, an expiry date, the user
 * number, student name, academy, program number and name, teacher, book number and main program.
 * The class declares no constructor, so the implicit no-argument one is used and fields keep their
 * defaults until set: 0 for ints, null for Strings.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

public class Login {

    @SerializedName("message")
    private String message;

    /**
     * Its type matches PrefManager.setUsn(int), as UserNo matches setUserNo(String) and ProgramNo
     * and BookNo match their int setters.
     */
    @SerializedName("usn")
    private int usn;

    /**
     * The expiry date is kept as the raw string from the JSON.
     */
    @SerializedName("Ex_Date")
    private String Ex_Date;

    @SerializedName("UserNo")
    private String UserNo;

    @SerializedName("StudentName")
    private String StudentName;

    @SerializedName("Academy")
    private String Academy;

    @SerializedName("ProgramNo")
    private int ProgramNo;

    @SerializedName("Program")
    private String Program;

    @SerializedName("Teacher")
    private String Teacher;

    @SerializedName("BookNo")
    private int BookNo;

    /**
     * Read from the key "Main_Program"; the getter is named getMainProgram, and since Gson binds
     * to fields, renaming accessors does not change the JSON key.
     */
    @SerializedName("Main_Program")
    private String Main_Program;


    public String getMessage() {return message;}
    public void setMessage(String message){this.message = message;}

    public int getUsn() { return usn; }
    public void setUsn(int usn) { this.usn = usn; }

    public String getEx_Date() { return Ex_Date; }
    public void setEx_Date(String Ex_Date) {
        this.Ex_Date = Ex_Date;
    }

    public String getUserNo() { return UserNo; }
    public void setUserNo(String UserNo) {
        this.UserNo = UserNo;
    }

    public String getStudentName() { return StudentName; }
    public void setStudentName(String StudentName) {
        this.StudentName = StudentName;
    }

    public String getAcademy() { return Academy; }
    public void setAcademy(String Academy) {
        this.Academy = Academy;
    }

    public int getProgramNo() { return ProgramNo; }
    public void setProgramNo(int ProgramNo) {
        this.ProgramNo = ProgramNo;
    }

    public String getProgram() { return Program; }
    public void setProgram(String Program) {
        this.Program = Program;
    }

    public String getTeacher() { return Teacher; }
    public void setTeacher(String Teacher) {
        this.Teacher = Teacher;
    }

    public int getBookNo() { return BookNo; }
    public void setBookNo(int BookNo) {
        this.BookNo = BookNo;
    }

    public String getMainProgram() { return Main_Program; }
    public void setMainProgram(String Main_Program) {
        this.Main_Program = Main_Program;
    }

}
