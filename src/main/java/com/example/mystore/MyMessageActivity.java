package com.example.mystore;

// 我的消息（建设中）
public class MyMessageActivity extends RuntBuildingActivity {
}
