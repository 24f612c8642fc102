/*
 * Walks LoginActivity through its two pages. next types a fixed phone number and waits for the
 * captcha field; confirm types a captcha and presses confirm. The test recreates the activity
 * first, goes forward and back with the title following, and gets the captcha the server issued
 * for that phone. That captcha with a digit appended is refused, and the issued one makes the
 * activity finish.
 */
package com.ixnolio;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Phone page, captcha page and back, a wrong captcha refused, the issued one signs in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestBase {

	static void next(LoginActivity a) throws Exception {
		((EditText) a.findViewById(R.id.etPhone)).setText("13800000000");
		a.findViewById(R.id.btnNext).performClick();
		// The captcha field is absent until the second page is attached, so findViewById gives
		// null until then.
		waitFor(() -> a.findViewById(R.id.etCaptcha) != null);
	}

	static void confirm(LoginActivity a, String captcha) {
		((EditText) a.findViewById(R.id.etCaptcha)).setText(captcha);
		a.findViewById(R.id.btnConfirm).performClick();
	}

	@Test
	public void phoneThenCaptchaSignsIn() throws Exception {
		// recreated, as on rotation: still one phone page
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().recreate().get();
		// One child after recreate means restoring did not stack a second phone page.
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.container)).getChildCount());
		TextView title = (TextView) a.findViewById(R.id.tvTitle);
		assertEquals("输入手机号", title.getText());
		next(a);
		assertEquals("输入验证码", title.getText());
		// Back removes the captcha page, and idling runs that change before the asserts; the
		// activity itself stays open.
		a.findViewById(R.id.btnLeft).performClick();
		ShadowLooper.idleMainLooper();
		assertNull(a.findViewById(R.id.etCaptcha));
		assertEquals("输入手机号", title.getText());
		assertFalse(a.isFinishing());

		next(a);
		// Appending "1" is sure to give a captcha that differs from the issued one.
		String right = server.captchaFor("13800000000");
		confirm(a, right + "1");
		// The check goes through the server, so the toast comes later.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		confirm(a, right);
		// Finishing is the only sign of a successful sign-in.
		waitFor(a::isFinishing);
	}
}
