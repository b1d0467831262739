/*
 * Shows a list of 20 comment rows through GzwNewsAdapter; setNewsData builds the rows locally,
 * each as a map with a single text entry, and nothing is loaded from the network.
 */
package com.example.mystore;

import android.os.Bundle;
import android.widget.ListView;

import com.example.adapter.GzwNewsAdapter;
import com.example.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GzwNewsActivity extends BaseActivity {

	private ListView news_lv;
	private List<Map<String, Object>> news_list;
	private Map<String, Object> news_map;
	private GzwNewsAdapter news_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gzw_news);
		setTitleBar(100);
		news_lv = (ListView) findViewById(R.id.news_lv);
		setNewsData();
	}
	
	public void setNewsData(){
		news_list = new ArrayList<Map<String, Object>>();
		// Row i gets the text number i+1, so the rows read 1 through 20.
		for(int i = 0;i<20;i++){
			news_map = new HashMap<String, Object>();
			news_map.put("text", "我的评论第"+(i+1)+"条");
			news_list.add(news_map);
		}
		news_adapter = new GzwNewsAdapter(GzwNewsActivity.this, news_list);
		news_lv.setAdapter(news_adapter);;
	}
}
