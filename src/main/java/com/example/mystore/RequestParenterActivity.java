package com.example.mystore;

// 申请成为合伙人（建设中）
public class RequestParenterActivity extends RuntBuildingActivity {
}
