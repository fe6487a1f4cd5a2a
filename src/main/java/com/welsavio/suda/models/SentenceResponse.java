package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Sentence rows under "results".
 */
public class SentenceResponse {
    @SerializedName("results")
    private List<Sentence> results;

    @SerializedName("message")
    private String message;

    public List<Sentence> getResults() {
        return results;
    }

    public String getMessage() {
        return message;
    }
}
