/*
 * Looks up once and keeps references to an order row's child views (product image, order id, time,
 * state, product details and a set of choice controls), so code filling a list row can set them
 * through public fields.
 */
package com.example.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mystore.R;

public class RuntOrderHolder {
	public ImageView imgHead;
	public ImageView fen;
	public View view;
	public TextView choose;
	public TextView left;
	public TextView middle;
	public TextView right;
	public RelativeLayout choose_layout,choose_layout1;

	public TextView order_id;
	public TextView order_time;
	public TextView order_state;
	public TextView product_name;
	public TextView product_color;
	public TextView product_cima;
	public TextView product_num;
	public TextView product_price;

	/**
	 * Each lookup runs against the row view passed in; an id absent from that layout leaves its
	 * field null, so a caller must null-check any view a given row layout may omit.
	 */
	public RuntOrderHolder(View v) {
		imgHead = (ImageView) v.findViewById(R.id.product_img);
		fen=(ImageView) v.findViewById(R.id.fen);
		view=v.findViewById(R.id.view);
		choose=(TextView) v.findViewById(R.id.choose);
		left=(TextView) v.findViewById(R.id.left);
		middle=(TextView) v.findViewById(R.id.middle);
		right=(TextView) v.findViewById(R.id.right);
		choose_layout=(RelativeLayout) v.findViewById(R.id.choose_layout);
		choose_layout1=(RelativeLayout) v.findViewById(R.id.choose_layout1);


		// The casts here assume each id names a TextView in the row layout; if one names another
		// widget, a ClassCastException is thrown when the holder is built.
		order_id = (TextView) v.findViewById(R.id.order_id);
		order_time = (TextView) v.findViewById(R.id.order_time);
		order_state = (TextView) v.findViewById(R.id.order_state);
		product_name = (TextView) v.findViewById(R.id.product_name);
		product_color = (TextView) v.findViewById(R.id.product_color);
		product_cima = (TextView) v.findViewById(R.id.product_cima);
		product_num = (TextView) v.findViewById(R.id.product_num);
		product_price=(TextView) v.findViewById(R.id.product_price);
	}
}
