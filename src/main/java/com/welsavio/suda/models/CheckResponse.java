package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Check rows under "results".
 */
public class CheckResponse {
    @SerializedName("results")
    private List<Check> results;

    @SerializedName("total_results")
    private int totalResults;

    @SerializedName("today")
    private String today;

    public List<Check> getResults() {
        return results;
    }

    public int getTotalResults() {
        return totalResults;
    }

    public String getToday() {
        return today;
    }
}
