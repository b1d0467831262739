/*
 * Plain Activity subclass whose onCreate only defers to the superclass, adding no behavior.
 */
package com.example.mystore;

import android.app.Activity;
import android.os.Bundle;

public class AddressBaseActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
