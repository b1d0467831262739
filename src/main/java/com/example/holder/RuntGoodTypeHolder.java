/*
 * Finds the three child views of one row by id in a given view and keeps them in public fields, so
 * callers reach them without repeating findViewById.
 */
package com.example.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.example.mystore.R;

public class RuntGoodTypeHolder {
	public TextView txtType; 
	public ToggleButton togType; 
	public RelativeLayout relType; 
	
	public RuntGoodTypeHolder(View v) {
		txtType = (TextView) v.findViewById(R.id.txt_good_type);
		togType = (ToggleButton) v.findViewById(R.id.tglloop_good_type);
		relType = (RelativeLayout) v.findViewById(R.id.rel_good_type);
	}
}
