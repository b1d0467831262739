package com.example.entity;

/**
 * 商品的简要信息（Canfx 的字段）
 */
public class SimpleItemInfo {
}
