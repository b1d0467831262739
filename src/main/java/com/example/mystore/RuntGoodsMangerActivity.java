package com.example.mystore;

// 我的商品（建设中）
public class RuntGoodsMangerActivity extends RuntBuildingActivity {
}
