package com.welsavio.suda.activity;

public class Sentence4Activity extends BaseActivity {
}
