package com.welsavio.suda.activity;

public class LoginActivity extends BaseActivity {
}
