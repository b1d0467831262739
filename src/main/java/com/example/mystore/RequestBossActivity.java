package com.example.mystore;

// 申请成为老板（建设中）
public class RequestBossActivity extends RuntBuildingActivity {
}
