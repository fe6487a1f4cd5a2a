package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a save or upload answer: only its message is read.
 */
public class SaveData {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
