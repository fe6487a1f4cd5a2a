/*
 * Holds one sentence record as a mutable set of values. Gson fills it from JSON using the key in
 * each @SerializedName, or callers build it with the all-argument constructor. Every getter and
 * setter reads or writes one field, with no checks and no derived state. The class has no
 * no-argument constructor, so by default Gson allocates it without running any constructor. A key
 * missing from the JSON then leaves an int field at 0 and a String field at null: for example,
 * {"AutoNo":5} yields AutoNo 5, PageNo 0 and Sentence null.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

// 문장 모델

public class Sentence {
  /**
   * Each annotation pins the JSON key, so renaming a Java field does not change what Gson reads or
   * writes. Only Gson fills this key: the constructor has no parameter for it, so an object built
   * directly keeps 0 here.
   */
  @SerializedName("AnswerNo")
  private int AnswerNo;

  /**
   * Stored as a primitive int while the constructor, getter and setter use Integer, so the value
   * is boxed and unboxed at each of those points; a JSON value of 7 is stored as 7 and returned as
   * Integer 7.
   */
  @SerializedName("AutoNo")
  private int AutoNo;

  /**
   * The field has the same name as the class. Inside this class a bare Sentence in an expression
   * resolves to this String field, not to the type, so getSentence returns the text.
   */
  @SerializedName("Sentence")
  private String Sentence;

  @SerializedName("Korean")
  private String Korean;

  /**
   * SoundNo and PicNo are Strings, so Gson also accepts a JSON number for them and keeps its text;
   * for example, 12 is stored as "12".
   */
  @SerializedName("SoundNo")
  private String SoundNo;

  /**
   * S1 to S3, W1 to W6, A1 to A6 and P1 to P6 are separate fields so that each binds to its own
   * flat JSON key; a missing key leaves only that one slot null.
   */
  @SerializedName("S1")
  private String S1;

  @SerializedName("S2")
  private String S2;

  @SerializedName("S3")
  private String S3;

  @SerializedName("W1")
  private String W1;

  @SerializedName("W2")
  private String W2;

  @SerializedName("W3")
  private String W3;

  @SerializedName("W4")
  private String W4;

  @SerializedName("W5")
  private String W5;

  @SerializedName("W6")
  private String W6;

  @SerializedName("A1")
  private String A1;

  @SerializedName("A2")
  private String A2;

  @SerializedName("A3")
  private String A3;

  @SerializedName("A4")
  private String A4;

  @SerializedName("A5")
  private String A5;

  @SerializedName("A6")
  private String A6;

  @SerializedName("Sentence_Word")
  private String Sentence_Word;

  @SerializedName("PicNo")
  private String PicNo;

  @SerializedName("P1")
  private String P1;

  @SerializedName("P2")
  private String P2;

  @SerializedName("P3")
  private String P3;

  @SerializedName("P4")
  private String P4;

  @SerializedName("P5")
  private String P5;

  @SerializedName("P6")
  private String P6;

  @SerializedName("Speaking_Sentence")
  private String Speaking_Sentence;

  @SerializedName("Picture_Folder")
  private String Picture_Folder;

  @SerializedName("Sound_K")
  private String Sound_K;

  @SerializedName("ListenWord_Yes")
  private String ListenWord_Yes;

  /**
   * The int keys from here down read a JSON null or an absent key as 0, so 0 cannot be told apart
   * from a missing value. A non-integer such as 1.5 makes Gson fail the whole parse.
   */
  @SerializedName("PageNo")
  private int PageNo;

  @SerializedName("SpeedTime")
  private int SpeedTime;

  @SerializedName("OrderNo")
  private int OrderNo;

  @SerializedName("OrderNo2")
  private int OrderNo2;

  @SerializedName("OrderNo3")
  private int OrderNo3;

  @SerializedName("S_WordNo")
  private int S_WordNo;

  /**
   * Copies each argument into the field of the matching name, with no validation. autoNo is
   * unboxed on the first assignment, so passing null throws NullPointerException before any field
   * is set.
   */
  public Sentence(Integer autoNo, String sentence, String korean, String soundNo, String s1, String s2, String s3, String w1, String w2, String w3, String w4, String w5, String w6, String a1, String a2, String a3, String a4, String a5, String a6, String sentence_Word, String picNo, String p1, String p2, String p3, String p4, String p5, String p6, String speaking_Sentence, String picture_Folder, String sound_K, String listenWord_Yes, int pageNo, int speedTime, int orderNo, int orderNo2, int orderNo3, int s_WordNo) {
    this.AutoNo = autoNo;
    this.Sentence = sentence;
    this.Korean = korean;
    this.SoundNo = soundNo;
    this.S1 = s1;
    this.S2 = s2;
    this.S3 = s3;
    this.W1 = w1;
    this.W2 = w2;
    this.W3 = w3;
    this.W4 = w4;
    this.W5 = w5;
    this.W6 = w6;
    this.A1 = a1;
    this.A2 = a2;
    this.A3 = a3;
    this.A4 = a4;
    this.A5 = a5;
    this.A6 = a6;
    this.Sentence_Word = sentence_Word;
    this.PicNo = picNo;
    this.P1 = p1;
    this.P2 = p2;
    this.P3 = p3;
    this.P4 = p4;
    this.P5 = p5;
    this.P6 = p6;
    this.Speaking_Sentence = speaking_Sentence;
    this.Picture_Folder = picture_Folder;
    this.Sound_K = sound_K;
    this.ListenWord_Yes = listenWord_Yes;
    this.PageNo = pageNo;
    this.SpeedTime = speedTime;
    this.OrderNo = orderNo;
    this.OrderNo2 = orderNo2;
    this.OrderNo3 = orderNo3;
    this.S_WordNo = s_WordNo;
  }

  /**
   * Boxes the int on each call. Values from -128 to 127 come from the Integer cache, but 1000, for
   * example, gives two distinct objects on two calls, so compare results with equals, not ==.
   */
  public Integer getAutoNo() {
    return AutoNo;
  }

  /**
   * Unboxes its argument, so setAutoNo(null) throws NullPointerException and the field keeps its
   * old value.
   */
  public void setAutoNo(Integer autoNo) {
    this.AutoNo = autoNo;
  }

  public String getSentence() {
    return Sentence;
  }

  public void setSentence(String sentence) {
    this.Sentence = sentence;
  }

  public String getKorean() {
    return this.Korean;
  }

  public void setKorean(String korean) {
    this.Korean = korean;
  }

  public String getSoundNo() {
    return SoundNo;
  }

  public void setSoundNo(String soundNo) {
    this.SoundNo = soundNo;
  }

  public String getS1() {
    return S1;
  }

  public void setS1(String s1) {
    this.S1 = s1;
  }

  public String getS2() {
    return S2;
  }

  public void setS2(String s2) {
    this.S2 = s2;
  }

  public String getS3() {
    return S3;
  }

  public void setS3(String s3) {
    this.S3 = s3;
  }

  public String getW1() {
    return W1;
  }

  public void setW1(String w1) {
    this.W1 = w1;
  }

  public String getW2() {
    return W2;
  }

  public void setW2(String w2) {
    this.W2 = w2;
  }

  public String getW3() {
    return  W3;
  }

  public void setW3(String w3) {
    this.W3 = w3;
  }

  public String getW4() {
    return W4;
  }

  public void setW4(String w4) {
    this.W4 = w4;
  }

  public String getW5() {
    return W5;
  }

  public void setW5(String w5) {
    this.W5 = w5;
  }

  public String getW6() {
    return W6;
  }

  public void setW6(String w6) {
    this.W6 = w6;
  }

  public  String getA1() {
    return A1;
  }

  public void setA1(String a1) {
    this.A1 = a1;
  }

  public String getA2() {
    return A2;
  }

  public void setA2(String a2) {
    this.A2 = a2;
  }

  public String getA3() {
    return A3;
  }

  public void setA3(String a3) {
    this.A3 = a3;
  }

  public String getA4() {
    return A4;
  }

  public void setA4(String a4) {
    this.A4 = a4;
  }

  public String getA5() {
    return A5;
  }

  public void setA5(String a5) {
    this.A5 = a5;
  }

  public String getA6() {
    return A6;
  }

  public void setA6(String a6) {
    this.A6 = a6;
  }

  public String getSentence_Word() {
    return Sentence_Word;
  }

  public void setSentence_Word(String sentence_Word) {
    this.Sentence_Word = sentence_Word;
  }

  public String getPicNo() {
    return PicNo;
  }

  public void setPicNo(String picNo) {
    this.PicNo = picNo;
  }

  public String getP1() {
    return P1;
  }

  public void setP1(String p1) {
    this.P1 = p1;
  }

  public String getP2() {
    return P2;
  }

  public void setP2(String p2) {
    this.P2 = p2;
  }

  public String getP3() {
    return P3;
  }

  public void setP3(String p3) {
    this.P3 = p3;
  }

  public String getP4() { return  P4; }

  public void setP4(String p4) {
    this.P4 = p4;
  }

  public String getP5() {return  P5; }

  public void setP5(String p5) {
    this.P5 = p5;
  }

  public String getP6() {
    return P6;
  }

  public void setP6(String p6) {
    this.P6 = p6;
  }

  public String getSpeaking_Sentence() {
    return Speaking_Sentence;
  }

  public void setSpeaking_Sentence(String speaking_Sentence) {
    this.Speaking_Sentence = speaking_Sentence;
  }

  public String getPicture_Folder() {
    return Picture_Folder;
  }

  public void setPicture_Folder(String picture_Folder) {
    this.Picture_Folder = picture_Folder;
  }

  public String getSound_K() {
    return Sound_K;
  }

  public void setSound_K(String sound_K) {
    this.Sound_K = sound_K;
  }

  public int  getPageNo()
  {
    return PageNo;
  }
  public void setPageNo(int pageNo)
  {
    this.PageNo = pageNo;
  }

  public int getSpeedTime() {
    return SpeedTime;
  }

  public void setSpeedTime(int speedTime) {
    this.SpeedTime = speedTime;
  }

  /**
   * The three order numbers are independent; nothing here keeps them consistent with each other or
   * with PageNo.
   */
  public int getOrderNo() {
    return OrderNo;
  }

  public  void setOrderNo(int orderNo) {
    this.OrderNo = orderNo;
  }

  public int getOrderNo2() {
    return OrderNo2;
  }

  public void setOrderNo2(int orderNo2) {
    this.OrderNo2 = orderNo2;
  }

  public int getOrderNo3() {
    return OrderNo3;
  }

  public void setOrderNo3(int orderNo3) {
    this.OrderNo3 = orderNo3;
  }
}
