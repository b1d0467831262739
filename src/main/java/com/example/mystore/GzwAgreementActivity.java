package com.example.mystore;

// 用户协议（建设中）
public class GzwAgreementActivity extends RuntBuildingActivity {
}
