package com.example.mystore;

// 退款进度（建设中）
public class ProgressQueryActivity extends RuntBuildingActivity {
}
