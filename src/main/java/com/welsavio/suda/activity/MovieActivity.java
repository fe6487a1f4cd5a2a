package com.welsavio.suda.activity;

public class MovieActivity extends BaseActivity {
}
