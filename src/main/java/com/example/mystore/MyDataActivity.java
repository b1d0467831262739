package com.example.mystore;

// 我的数据（建设中）
public class MyDataActivity extends RuntBuildingActivity {
}
