package com.example.mystore;

// 处理售后（建设中）
public class RuntHandleAfterActivity extends RuntBuildingActivity {
}
