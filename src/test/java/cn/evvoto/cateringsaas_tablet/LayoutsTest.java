/*
 * Inflates three binding classes and one plain layout with one themed inflater. It checks fixed
 * properties of the inflated views: keypad labels, empty tags and the initial visibility of a
 * login frame.
 */
package cn.evvoto.cateringsaas_tablet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.evvoto.cateringsaas_tablet.databinding.DigiinputBinding;
import cn.evvoto.cateringsaas_tablet.databinding.QuickinputBinding;
import cn.evvoto.cateringsaas_tablet.databinding.SettingItemBaseBinding;

/**
 * Layouts inflated through their binding classes: every bound view is found with its class, the
 * keypads carry the keys their handlers append, and the setting row's editors carry no tag of
 * their own (SettingViewAdapter keeps its watchers there).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest
{
	@Test
	public void bindingsFindTheirViewsAndKeypadsCarryTheirKeys()
	{
		// The inflater is wrapped in the app's theme so the layouts inflate against AppTheme
		// rather than a bare application context.
		LayoutInflater inflater = LayoutInflater.from(
				new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

		DigiinputBinding digi = DigiinputBinding.inflate(inflater);
		// Keys k0 to k9 are listed in index order, so key i must read the digit i. This checks
		// both each label and where it sits.
		Button[] keys = { digi.k0, digi.k1, digi.k2, digi.k3, digi.k4, digi.k5, digi.k6, digi.k7, digi.k8, digi.k9 };
		for (int i = 0; i < keys.length; i++)
			assertEquals(String.valueOf(i), keys[i].getText().toString());
		assertEquals(".", digi.k10.getText().toString());

		// The quick pad's ten digit buttons are not laid out in digit order. Their labels are
		// joined and sorted, so the check passes only if each digit 0 to 9 appears exactly once.
		QuickinputBinding quick = QuickinputBinding.inflate(inflater);
		StringBuilder digits = new StringBuilder();
		for (Button b : new Button[] { quick.button4, quick.button5, quick.button6, quick.button7, quick.button10,
				quick.button13, quick.button14, quick.button16, quick.button17, quick.button18 })
			digits.append(b.getText());
		char[] sorted = digits.toString().toCharArray();
		java.util.Arrays.sort(sorted);
		assertEquals("0123456789", new String(sorted));

		SettingItemBaseBinding row = SettingItemBaseBinding.inflate(inflater);
		assertNull(row.edit.getTag());
		assertNull(row.combox.getTag());

		// On a fresh inflate the captcha frame is hidden. LoginCaptchaTest shows it only becomes
		// visible after repeated wrong passwords.
		View login = inflater.inflate(R.layout.activity_login, null);
		assertEquals(View.GONE, login.findViewById(R.id.checkfrm).getVisibility());
	}
}
