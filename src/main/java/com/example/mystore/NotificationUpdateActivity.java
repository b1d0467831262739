package com.example.mystore;

// 下载管理（建设中）
public class NotificationUpdateActivity extends RuntBuildingActivity {
}
