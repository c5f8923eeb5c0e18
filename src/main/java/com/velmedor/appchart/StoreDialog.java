/*
 * Alert dialog titled "Select Store" that shows the store_dialog layout. It registers itself as
 * the click listener for its Google and Apple choice buttons and tells them apart in onClick by
 * comparing the clicked view with the stored button references.
 */
package com.velmedor.appchart;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

public class StoreDialog extends AlertDialog implements View.OnClickListener
{
	Button btnGoogle;
	Button btnApple;
	Button btnOK;
	Button btnCancel;

	public StoreDialog(Context context) {
		super(context);
		setContentView(R.layout.store_dialog);
		setTitle("Select Store");

		btnGoogle = (Button) this.findViewById(R.id.radio_google);
		btnApple = (Button) this.findViewById(R.id.radio_apple);

		btnGoogle.setOnClickListener(this);
		btnApple.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v == btnGoogle)
		{

		}
		else if(v == btnApple)
		{

		}
	}
}
