package com.example.mystore;

// 他的商店（建设中）
public class HisShopActivity extends RuntBuildingActivity {
}
