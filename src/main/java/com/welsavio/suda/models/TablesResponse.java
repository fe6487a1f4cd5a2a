package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Table rows under "results".
 */
public class TablesResponse {
    @SerializedName("results")
    private List<Table> results;

    public List<Table> getResults() {
        return results;
    }
}
