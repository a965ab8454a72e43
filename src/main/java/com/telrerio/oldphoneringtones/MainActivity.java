/*
 * Launcher screen whose only action is a button that opens the Setcaller tone list.
 */
package com.telrerio.oldphoneringtones;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The explicit intent is what the tests capture and replay to build Setcaller.
				startActivity(new Intent(MainActivity.this, Setcaller.class));
			}
		});
	}
}
