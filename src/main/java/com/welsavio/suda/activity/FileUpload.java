package com.welsavio.suda.activity;

public class FileUpload extends BaseActivity {
}
