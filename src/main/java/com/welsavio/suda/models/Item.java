/*
 * Carries the same ten Gson-mapped fields, JSON keys and accessors as Adver, but as a separate
 * type, so a change to one class does not carry over to the other. Missing keys leave int fields
 * at 0 and String fields null.
 */
package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

public class Item {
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
     * Primitive ints, so they are never null; the Integer getters box them.
     */
    @SerializedName("reward_price")
    private int rewardPrice;

    @SerializedName("reward_quantity")
    private int rewardQuantity;

    /**
     * The end date stays unparsed text.
     */
    @SerializedName("end_date")
    private String endDate;

    /**
     * The Integer arguments are unboxed, so null for adverSerial, rewardPrice or rewardQuantity
     * throws NullPointerException.
     */
    public Item(Integer adverSerial, String adverName, String adverType, String adverTitle, String adverDesc, String redirectUrl, String iconName, Integer rewardPrice, Integer rewardQuantity, String endDate) {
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
