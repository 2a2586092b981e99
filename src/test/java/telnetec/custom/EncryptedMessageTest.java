/*
 * Runs EncryptedMessage.Start on a plain Activity and, after the main looper runs, checks two
 * things: that 999999999 was stored under crrycashStock in a named shared preferences file, and
 * that a dialog with three visible, labelled buttons is up. Only the positive button is pressed,
 * which closes the dialog.
 */
package telnetec.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class EncryptedMessageTest {
	@Test
	public void startStoresTheCashAndShowsThreeButtonsThatCloseDismisses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		EncryptedMessage.Start(activity);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("999999999", activity.getSharedPreferences("com.mastercomlimited.snake3d_test", Context.MODE_PRIVATE)
				.getString("crrycashStock", null));

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
			assertFalse(dialog.getButton(button).getText().toString().isEmpty());
		}

		// Never the neutral button: it ends the process.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
