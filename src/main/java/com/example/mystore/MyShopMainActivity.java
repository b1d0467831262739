package com.example.mystore;

// 店铺首页（建设中）
public class MyShopMainActivity extends RuntBuildingActivity {
}
