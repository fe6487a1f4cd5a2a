package com.welsavio.suda.activity;

public class MainActivity extends BaseActivity {
}
