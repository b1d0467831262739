// Stand-in for the zbar camera scanner screen: there is no camera here, so it only says so.
package zbar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MipcaActivityCapture extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		TextView text = new TextView(this);
		text.setText("没有可用的相机，无法扫描");
		setContentView(text);
	}
}
