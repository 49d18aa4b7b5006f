/*
 * Drives the floating back and add icons of SBFlyingIconService under Robolectric. Tests either
 * open a shortcut from the list and check which service intent the settings produce, or start the
 * service directly through startIcons and act on the icons it placed in the window manager.
 * startIcons keeps its controller in the service field, which stopIcons destroys after each test,
 * so a test that restarts the service must destroy the first one itself. icons reads the placed
 * views from the shadow window manager, and touch feeds them motion events at raw coordinates.
 */
package com.belteto.belteto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FlyingIconTest extends AppTestBase {

	/**
	 * Controller of the latest service started by startIcons; stays null when a test never starts
	 * one.
	 */
	ServiceController<SBFlyingIconService> service;

	@After
	public void stopIcons() {
		if (service != null) {
			service.destroy();
		}
	}

	/**
	 * Creates the service with the last URL as the LASTURL extra and delivers one start command
	 * (flags 0, start id 1), so the icons are placed before this returns.
	 */
	SBFlyingIconService startIcons(String lastUrl) {
		service = Robolectric.buildService(SBFlyingIconService.class, new Intent().putExtra("LASTURL", lastUrl)).create().startCommand(0, 1);
		return service.get();
	}

	/** The icons the service put on the screen: the back icon, then the add icon. */
	static List<View> icons(SBFlyingIconService service) {
		List<View> icons = new ArrayList<View>();
		// Only ImageViews count, so any other view the service adds to the window is skipped.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(service.windowManager)).getViews()) {
			if (view instanceof ImageView) {
				icons.add(view);
			}
		}
		return icons;
	}

	static void touch(View icon, float x, float y, int... actions) {
		for (int action : actions) {
			// Down time, event time and meta state are all 0. Each action is sent as its own event
			// at the same point and then recycled.
			MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
			icon.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** Opens the menu's Settings dialog, ticks the given items and presses the given button. */
	void settings(int button, int... items) {
		shadowOf(activity).clickMenuItem(R.id.menu_settings);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		settle();
		for (int item : items) {
			shadowOf(dialog).clickOnItem(item);
		}
		dialog.getButton(button).performClick();
		settle();
	}

	@Test
	public void openingAShortcutStartsTheIconsTheSettingsEnable() {
		startLoggedIn(SERVER_COPY);
		// Cancel after ticking both items leaves both icons enabled on the current user, so
		// ticking takes effect only through the positive button.
		settings(DialogInterface.BUTTON_NEGATIVE, 0, 1);
		assertTrue(Belteto.currentUser.showFloatBackButton && Belteto.currentUser.showFloatAddButton);
		// The same two items confirmed with OK turn both icons off, and the settings read back
		// from storage show it.
		settings(DialogInterface.BUTTON_POSITIVE, 0, 1);
		AccountSettings saved = new AccountSettings(activity.getSharedPreferences("shortboxsettings", 0));
		assertFalse(saved.showFloatBackButton || saved.showFloatAddButton);

		// With both icons off, opening a shortcut goes straight to the browser with its URL and
		// starts no service.
		list().onChildClick(list().getExpandableListView(), null, 0, 0, 0);
		assertNull(shadowOf(activity).getNextStartedService());
		assertEquals("http://docs.example", shadowOf(activity).getNextStartedActivity().getDataString());

		// Ticking item 1 again turns the add icon back on. Opening the second shortcut then starts
		// the icon service with that shortcut's URL as LASTURL.
		settings(DialogInterface.BUTTON_POSITIVE, 1);
		list().onChildClick(list().getExpandableListView(), null, 0, 1, 0);
		Intent started = shadowOf(activity).getNextStartedService();
		assertEquals(SBFlyingIconService.class.getName(), started.getComponent().getClassName());
		assertEquals("http://mail.example", started.getStringExtra("LASTURL"));

		// Pausing and resuming the list screen stops the icon service.
		controller.pause().resume();
		assertEquals(SBFlyingIconService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aTapOnTheAddIconAfterANewPageSharesThatPageIn() {
		startLoggedIn(SERVER_COPY);
		SBFlyingIconService icons = startIcons("http://docs.example");
		final View add = icons(icons).get(1);
		assertEquals(View.INVISIBLE, add.getVisibility());

		// Chrome holds only a page seen before the icon and a newer bookmark; the stock browser
		// then holds the opened page, seen after the icon.
		long later = icons.addIconShownAt + 1000;
		browserRow("com.android.chrome.browser", "Old", "http://old.example", icons.addIconShownAt - 1000, 1, 0);
		browserRow("com.android.chrome.browser", "Saved", "http://saved.example", later + 1000, 0, 1);
		browserRow("browser", "Docs", "http://DOCS.example", later, 1, 0);
		// The Docs row differs from the last URL only in the case of its host, yet the icon still
		// stays hidden.
		icons.updateAddIconVisibility();
		assertEquals(View.INVISIBLE, add.getVisibility());

		browserRow("browser", "Blog", "http://blog.example", later + 500, 1, 0);
		// Blog, seen after the icon appeared, makes it visible; the change arrives asynchronously,
		// hence the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.getVisibility() == View.VISIBLE;
			}
		});
		// A tap (down then up, with no move) stops the service and starts the share screen. The
		// share screen is then run with that intent, and Blog is added to the first group.
		touch(add, 200, 60, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertTrue(shadowOf(icons).isStoppedBySelf());
		Intent shared = shadowOf(icons).getNextStartedActivity();
		Robolectric.buildActivity(ShareLinkActivity.class, shared).create();
		settle();
		ShareLinkTest.addInGroup(0);

		assertEquals("Work: Docs Mail Blog | News: Paper Radio Weather", shown());
	}

	@Test
	public void aDraggedIconKeepsItsPlaceAndATapOnTheBackIconReturnsToTheList() {
		startLoggedIn(SERVER_COPY);
		View back = icons(startIcons("http://docs.example")).get(0);
		touch(back, 100, 100, MotionEvent.ACTION_DOWN);
		// Down at 100,100 and up after a move to 160,130 drag the icon 60 across and 30 down.
		touch(back, 160, 130, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
		service.destroy();

		// A fresh service must place the back icon where the drag left it, so the place outlives
		// the service. Restarting the service opens no activity by itself.
		SBFlyingIconService icons = startIcons("http://docs.example");
		back = icons(icons).get(0);
		WindowManager.LayoutParams place = (WindowManager.LayoutParams) back.getLayoutParams();
		assertEquals(110, place.x);
		assertEquals(80, place.y);
		assertNull(shadowOf(icons).getNextStartedActivity());

		// A tap without a move returns to the list screen, and the service stops itself.
		touch(back, 20, 20, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
		assertEquals(BeltetoActivity.class.getName(), shadowOf(icons).getNextStartedActivity().getComponent().getClassName());
		assertTrue(shadowOf(icons).isStoppedBySelf());
	}
}
