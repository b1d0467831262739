package com.example.mystore;

// 新手帮助（建设中）
public class HelpActivity extends RuntBuildingActivity {
}
