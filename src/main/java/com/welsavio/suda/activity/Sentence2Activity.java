package com.welsavio.suda.activity;

public class Sentence2Activity extends BaseActivity {
}
