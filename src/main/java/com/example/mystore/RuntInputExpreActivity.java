package com.example.mystore;

// 填写物流信息（建设中）
public class RuntInputExpreActivity extends RuntBuildingActivity {
}
