package com.example.mystore;

// 批量改价（建设中）
public class ChangeOrderMActivity extends RuntBuildingActivity {
}
