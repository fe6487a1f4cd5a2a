package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Item rows under "results".
 */
public class ItemsResponse {
    @SerializedName("results")
    private List<Item> results;

    public List<Item> getResults() {
        return results;
    }
}
