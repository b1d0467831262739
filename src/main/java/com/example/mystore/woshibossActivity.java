package com.example.mystore;

// 我是老板（建设中）
public class woshibossActivity extends RuntBuildingActivity {
}
