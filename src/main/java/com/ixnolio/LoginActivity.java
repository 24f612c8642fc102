/*
 * Hosts a two-step phone login in R.id.container: a phone-number fragment first, then a captcha
 * fragment that goToLogin pushes onto the back stack. The title and the left button both follow
 * the back stack depth: at depth zero they show the phone step and close the screen, otherwise
 * they show and pop the captcha step. The isLogin flag from the intent is passed to both
 * fragments, and resume and pause are reported to the analytics agent.
 */
package com.ixnolio;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixnolio.fragment.InputCaptchaFragment;
import com.ixnolio.fragment.InputPhoneFragment;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends StatefulActivity {
	
	/**
	 * Comes from the intent extra and defaults to true when the extra is absent; each fragment
	 * receives it unchanged.
	 */
	private boolean isLogin;
	private TextView tvTitle;
	private FragmentManager fManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}
	
	@Override
	protected void initActivityViews() {
		super.initActivityViews();
		
		Button btnLeft = (Button)findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// fManager is assigned further down, but it is only read when the button is
				// tapped, by which time it is set.
				if(fManager.getBackStackEntryCount() > 0){
					fManager.popBackStack();
				}else{
					finish();
				}
			}
		});
		
		tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText("输入手机号");
		
		fManager = getSupportFragmentManager();
		fManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

			@Override
			public void onBackStackChanged() {
				// Depth above zero means the captcha fragment is on top.
				if(fManager.getBackStackEntryCount() > 0){
					tvTitle.setText("输入验证码");
				}else{
					tvTitle.setText("输入手机号");
				}
			}
		});
		
		isLogin = getIntent().getBooleanExtra("isLogin", true);
		
		// Recreated (rotation, restore), the container keeps its restored pages.
		if (fManager.findFragmentById(R.id.container) != null)
			return;
		// The first fragment is not put on the back stack, so the depth is zero while it is shown.
		InputPhoneFragment inputPhoneFragment = new InputPhoneFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putBoolean("isLogin", isLogin);
        inputPhoneFragment.setArguments(bundle2);
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.container, inputPhoneFragment);
        transaction.commit();
	}
	
	/**
	 * Adds the captcha fragment on top of the phone fragment rather than replacing it; the back
	 * stack entry lets the left button or Back pop it off, and the depth change updates the title.
	 */
	public void goToLogin(String phone){
		InputCaptchaFragment inputCaptchaFragment = new InputCaptchaFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("phone", phone);
        bundle2.putBoolean("isLogin", isLogin);
        inputCaptchaFragment.setArguments(bundle2);
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.add(R.id.container, inputCaptchaFragment);
    	transaction.addToBackStack(null);
        transaction.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics agent can time each visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
