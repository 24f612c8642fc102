/*
 * Builds the phone page: a tap on next reads the number, a worker thread asks the captcha endpoint
 * to send a code, and a main-thread handler then passes the number to LoginActivity.goToLogin.
 */
package com.ixnolio.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixnolio.LoginActivity;
import com.ixnolio.R;
import com.ixnolio.comp.Common;

import java.net.URLEncoder;

/** Sign-in step 1: asks the server to send a captcha to the phone, then shows the captcha page. */
public class InputPhoneFragment extends Fragment {
	private Handler handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_input_phone, container, false);
		final EditText etPhone = (EditText) v.findViewById(R.id.etPhone);
		// Created in onCreateView, so it runs on the main looper; the host must be a LoginActivity
		// or the cast throws.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				((LoginActivity) getActivity()).goToLogin((String) msg.obj);
			}
		};
		v.findViewById(R.id.btnNext).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				final String phone = etPhone.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						try {
							// The reply body is ignored; if the request throws, no message is sent
							// and the page stays as it is.
							Common.HttpGet("/login/captcha?phone=" + URLEncoder.encode(phone, "UTF-8"));
							handler.sendMessage(handler.obtainMessage(0, phone));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		return v;
	}
}
