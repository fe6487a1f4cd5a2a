package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Voca rows under "results".
 */
public class VocasResponse {
    @SerializedName("results")
    private List<Voca> results;

    public List<Voca> getResults() {
        return results;
    }
}
