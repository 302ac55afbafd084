/*
 * Checks that the License code is the device id followed by -014, and that keys of the wrong form
 * or not made for this device are refused without storing anything. It also checks that a
 * 15-character code exists even when no telephony device id is set.
 */
package vn.com.welvorio.reader.lic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseTest {
	@Test
	public void refusesKeysOfWrongLengthOrNotForThisDeviceAndSavesNothing() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		License license = new License(context);
		assertEquals("356938035643809-014", license.getIDBook());

		// Neither key passes, IsLicenced stays false, and no LICENSE_KEY preference is written.
		assertFalse(license.checkLicense("ABCD-1234"));
		assertFalse(license.checkLicense("0000-0000-0000-0000"));
		assertFalse(License.IsLicenced(context));
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).contains(License.LICENSE_KEY));
	}

	@Test
	public void withoutDeviceIdTheCodeComesFromTheDevice() {
		License license = new License(RuntimeEnvironment.getApplication());
		String imei = license.getImei();
		// No device id is set here, yet the code still has 15 characters.
		assertEquals(15, imei.length());
		assertEquals(imei + "-014", license.getIDBook());
	}
}
