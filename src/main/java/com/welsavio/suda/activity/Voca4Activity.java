package com.welsavio.suda.activity;

public class Voca4Activity extends BaseActivity {
}
