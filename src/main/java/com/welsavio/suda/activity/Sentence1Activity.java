package com.welsavio.suda.activity;

public class Sentence1Activity extends BaseActivity {
}
