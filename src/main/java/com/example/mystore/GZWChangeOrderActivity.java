package com.example.mystore;

// 修改订单（建设中）
public class GZWChangeOrderActivity extends RuntBuildingActivity {
}
