package com.welriro.swanncloud.alerts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ListView;

import com.welriro.AppScreens;
import com.welriro.SdkEvents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** Alerts list paging: 50 alerts a page; scrolling to the end loads the next page under the first. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class AlertsPagingTest {

	@Test
	public void scrollingToTheEndLoadsTheNextPage() throws Exception {
		Activity main = Alerts.signIn();
		String camera = SdkEvents.pairCamera();
		// 55 alerts one minute apart, all on 03/01.
		for (int minute = 0; minute < 55; minute++)
			SdkEvents.cameraEvent(camera, "Motion", String.format("2024-03-01T10:%02d:00Z", minute));
		// The first page holds 50 alerts under 1 header, so 51 rows, yet the title counts all 55.
		ListView list = Alerts.openAlerts(main, 1, 51);
		assertEquals("Alerts (55)", Alerts.title(main));

		// The user flings to the last row and the list comes to rest there.
		list.setSelection(list.getAdapter().getCount() - 1);
		AppScreens.idle();
		// setSelection reports no scroll state, so the screen's own listener is read from
		// AbsListView's private field and told the list is at rest.
		Field listener = AbsListView.class.getDeclaredField("mOnScrollListener");
		listener.setAccessible(true);
		((AbsListView.OnScrollListener) listener.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 56 rows are 55 alerts under the single header: the second page adds no new header.
		AppScreens.waitFor(() -> list.getAdapter().getCount() >= 56);

		List<String> rows = Alerts.rows(list);
		assertEquals(56, rows.size());
		// Row 1 holds the newest alert and row 55 the oldest, across both pages.
		assertEquals(camera + " 10:54:00 AM Motion", rows.get(1));
		assertEquals(camera + " 10:00:00 AM Motion", rows.get(55));
	}
}
