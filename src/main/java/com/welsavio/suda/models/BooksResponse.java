package com.welsavio.suda.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the answer that holds a list of Book rows under "results".
 */
public class BooksResponse {
    @SerializedName("results")
    private List<Book> results;

    public List<Book> getResults() {
        return results;
    }
}
