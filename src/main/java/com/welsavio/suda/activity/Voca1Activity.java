package com.welsavio.suda.activity;

public class Voca1Activity extends BaseActivity {
}
