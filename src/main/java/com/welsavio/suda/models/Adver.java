/*
 * Holds one advertisement record that Gson fills from JSON. Each @SerializedName gives the
 * snake_case key a field is read from, for example "reward_price" into rewardPrice. Getters and
 * setters do no checks. A key missing from the JSON leaves an int field at 0 and a String field at
 * null.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

public class Adver {

    @SerializedName("adver_serial")
    private int adverSerial;

    @SerializedName("adver_name")
    private String adverName;

    @SerializedName("adver_type")
    private String adverType;

    @SerializedName("adver_title")
    private String adverTitle;

    @SerializedName("adver_desc")
    private String adverDesc;

    @SerializedName("redirect_url")
    private String redirectUrl;

    @SerializedName("icon_name")
    private String iconName;

    /**
     * rewardPrice and rewardQuantity are primitive ints, so they are never null; a missing key
     * gives 0.
     */
    @SerializedName("reward_price")
    private int rewardPrice;

    @SerializedName("reward_quantity")
    private int rewardQuantity;

    /**
     * The end date is kept as raw text and is never parsed here.
     */
    @SerializedName("end_date")
    private String endDate;

    /**
     * The Integer parameters are unboxed into int fields, so passing null for adverSerial,
     * rewardPrice or rewardQuantity throws NullPointerException.
     */
    public Adver(Integer adverSerial, String adverName, String adverType, String adverTitle, String adverDesc, String redirectUrl, String iconName, Integer rewardPrice, Integer rewardQuantity, String endDate) {
        this.adverSerial = adverSerial;
        this.adverName = adverName;
        this.adverType = adverType;
        this.adverTitle = adverTitle;
        this.adverDesc = adverDesc;
        this.redirectUrl = redirectUrl;
        this.iconName = iconName;
        this.rewardPrice = rewardPrice;
        this.rewardQuantity = rewardQuantity;
        this.endDate = endDate;
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getAdverSerial() {
        return adverSerial;
    }

    /**
     * Unboxes its argument, so null throws NullPointerException; the same holds for setRewardPrice
     * and setRewardQuantity.
     */
    public void setAdverSerial(Integer adverSerial) {
        this.adverSerial = adverSerial;
    }

    public String getAdverName() {
        return adverName;
    }

    public void setAdverName(String adverName) {
        this.adverName = adverName;
    }

    public String getAdverType() {
        return adverType;
    }

    public void setAdverType(String adverType) {
        this.adverType = adverType;
    }

    public String getAdverTitle() {
        return adverTitle;
    }

    public void setAdverTitle(String adverTitle) {
        this.adverTitle = adverTitle;
    }

    public String getAdverDesc() {
        return adverDesc;
    }

    public void setAdverDesc(String adverDesc) {
        this.adverDesc = adverDesc;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public Integer getRewardPrice() {
        return rewardPrice;
    }

    public void setRewardPrice(Integer rewardPrice) {
        this.rewardPrice = rewardPrice;
    }

    public Integer getRewardQuantity() {
        return rewardQuantity;
    }

    public void setRewardQuantity(Integer rewardQuantity) {
        this.rewardQuantity = rewardQuantity;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
