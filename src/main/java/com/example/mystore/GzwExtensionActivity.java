package com.example.mystore;

// 我的分销（建设中）
public class GzwExtensionActivity extends RuntBuildingActivity {
}
