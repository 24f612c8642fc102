/*
 * Builds the captcha page. A tap on confirm reads the typed code, and a worker thread sends it
 * with the phone to the verify endpoint. The result comes back through a main-thread handler,
 * which shows a toast and, on success, finishes the activity.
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
import android.widget.Toast;

import com.ixnolio.R;
import com.ixnolio.comp.Common;

import org.json.JSONObject;

import java.net.URLEncoder;

/** Sign-in step 2: checks the captcha for the "phone" argument; the right one closes the sign-in. */
public class InputCaptchaFragment extends Fragment {
	private Handler handler = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_input_captcha, container, false);
		// Throws if the fragment was created without arguments, since getArguments then returns
		// null.
		final String phone = getArguments().getString("phone");
		final EditText etCaptcha = (EditText) v.findViewById(R.id.etCaptcha);
		// what 1: signed in, 0: wrong captcha or no answer
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Toast.makeText(getActivity(), "登录成功", Toast.LENGTH_SHORT).show();
					getActivity().finish();
				} else {
					Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		v.findViewById(R.id.btnConfirm).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Read on the main thread before the worker starts, because views must not be
				// touched from other threads.
				final String captcha = etCaptcha.getText().toString().trim();
				new Thread(new Runnable() {
					public void run() {
						boolean ok = false;
						try {
							// optBoolean gives false when "ok" is missing, and any network or JSON
							// exception also leaves ok false, so both show as a wrong code.
							ok = new JSONObject(Common.HttpGet("/login/verify?phone="
									+ URLEncoder.encode(phone, "UTF-8") + "&captcha="
									+ URLEncoder.encode(captcha, "UTF-8"))).optBoolean("ok");
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(ok ? 1 : 0);
					}
				}).start();
			}
		});
		return v;
	}
}
