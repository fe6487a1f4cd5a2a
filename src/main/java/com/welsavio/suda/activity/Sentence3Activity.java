package com.welsavio.suda.activity;

public class Sentence3Activity extends BaseActivity {
}
