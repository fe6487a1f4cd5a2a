/*
 * Holds one record whose fields Gson fills from the JSON keys named in each @SerializedName, or
 * that callers build with the constructor, which takes a value for every field. Each getter and
 * setter touches one field, with no checks. No constructor takes zero arguments, so by default
 * Gson creates the object without running one. An absent key therefore leaves an int at 0 and a
 * String at null.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

// 각 문제의 정답단어관련 정보를 담고있는 모델
public class Voca {
  /**
   * Kept as an int while the constructor, getter and setter use Integer. A null Integer throws
   * NullPointerException on unboxing, and getAutoNo returns a boxed value, so compare results with
   * equals rather than ==.
   */
  @SerializedName("AutoNo")
  private int AutoNo;

  @SerializedName("Word")
  private String Word;

  @SerializedName("Korean")
  private String Korean;

  @SerializedName("Sound")
  private String Sound;

  @SerializedName("PicWord")
  private String PicWord;

  /**
   * Word1 to Word3 and KWord1 to KWord3 are separate fields, each bound to its own JSON key; a
   * missing key leaves just that slot null.
   */
  @SerializedName("Word1")
  private String Word1;

  @SerializedName("Word2")
  private String Word2;

  @SerializedName("Word3")
  private String Word3;

  @SerializedName("KWord1")
  private String KWord1;

  @SerializedName("KWord2")
  private String KWord2;

  @SerializedName("KWord3")
  private String KWord3;

  @SerializedName("PageNo")
  private int PageNo;

  /**
   * PicNo is a String while PageNo is an int, so Gson stores a JSON number here as its text: 3
   * becomes "3" here, whereas PageNo would hold 3.
   */
  @SerializedName("PicNo")
  private String PicNo;

  /**
   * The numeric keys here read a JSON null or a missing key as 0, so 0 cannot be told apart from
   * an absent value. A non-integer such as 2.5 makes Gson fail the parse.
   */
  @SerializedName("AnswerNo")
  private int AnswerNo;

  @SerializedName("OrderNo")
  private int OrderNo;

  @SerializedName("OrderNo2")
  private int OrderNo2;

  @SerializedName("OrderNo3")
  private int OrderNo3;

  public Voca(Integer autoNo, String word, String korean, String sound, String picWord, String word1, String word2, String word3, String kWord1, String kWord2, String kWord3, int pageNo, String picNo, int answerNo, int orderNo, int orderNo2, int orderNo3) {
    this.AutoNo = autoNo;
    this.Word = word;
    this.Korean = korean;
    this.Sound = sound;
    this.PicWord = picWord;
    this.Word1 = word1;
    this.Word2 = word2;
    this.Word3 = word3;
    this.KWord1 = kWord1;
    this.KWord2 = kWord2;
    this.KWord3 = kWord3;
    this.PageNo = pageNo;
    this.PicNo = picNo;
    this.AnswerNo = answerNo;
    this.OrderNo = orderNo;
    this.OrderNo2 = orderNo2;
    this.OrderNo3 = orderNo3;
  }


  public Integer getAutoNo() {
    return AutoNo;
  }

  public void setAutoNo(Integer autoNo) {
    this.AutoNo = autoNo;
  }

  public String getWord() {
    return Word;
  }

  public void setWord(String word) {
    this.Word = word;
  }

  public String getKorean() {
    return this.Korean;
  }

  public void setKorean(String korean) {
    this.Korean = korean;
  }

  public String getSound() {
    return Sound;
  }

  public void setSound(String sound) {
    this.Sound = sound;
  }

  public String getPicWord() {
    return PicWord;
  }

  public void setPicWord(String picWord) {
    this.PicWord = picWord;
  }

  public String getWord1() {
    return Word1;
  }

  public void setWord1(String word1) {
    this.Word1 = word1;
  }

  public String getWord2() {
    return Word2;
  }

  public void setWord2(String word2) { this.Word2 = word2; }

  public String getWord3() {
    return Word3;
  }

  public void setWord3(String word3) { this.Word3 = word3; }

  public String getKWord1() {
    return KWord1;
  }

  public void setKWord1(String kWord1) {
    this.KWord1 = kWord1;
  }

  public String getKWord2() {
    return KWord2;
  }

  public void setKWord2(String kWord2) {
    this.KWord2 = kWord2;
  }

  public String getKWord3() {
    return KWord3;
  }

  public void setKWord3(String kWord3) { this.KWord3 = kWord3; }

  public int getPageNo() {
    return PageNo;
  }

  public void setPageNo(int pageNo) { this.PageNo = pageNo; }

  public String getPicNo() {
    return PicNo;
  }

  public void setPicNo(String picNo) { this.PicNo = picNo; }

  public int getAnswerNo() { return  AnswerNo; }

  public void setAnswerNo(int answerNo) { this.AnswerNo = answerNo; }

  public int getOrderNo() {
    return OrderNo;
  }

  public void setOrderNo(int orderNo) { this.OrderNo = orderNo; }

  public int getOrderNo2() {
    return OrderNo2;
  }

  public void setOrderNo2(int orderNo2) { this.OrderNo2 = orderNo2; }

  public int getOrderNo3() {
    return OrderNo3;
  }

  public void setOrderNo3(int orderNo3) { this.OrderNo3 = orderNo3; }

}
