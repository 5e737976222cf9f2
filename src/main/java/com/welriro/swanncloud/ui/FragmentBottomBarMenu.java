/*
 * Builds the bottom navigation bar, choosing the tablet or phone layout, and sends clicks on its
 * home, cameras, alerts and more entries to a MainMenuController created with each view. The
 * controller changes the selection through highlightSelectedButton and the Events label through
 * setNoOfAlerts. The alerts TextView and its base label are kept in static fields, so the static
 * setNoOfAlerts writes to the view created last and needs onCreateView to have run first.
 */
package com.welriro.swanncloud.ui;

import androidx.fragment.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.MainMenuController;
import com.welriro.swanncloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentBottomBarMenu extends Fragment {

	private MainMenuController _mainMenuController = null;
	private static TextView tvAlerts;
	private View _viewPhone = null;
	private static String _lblEvents;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		VCLog.info("GUI",
				"FragmentBottomBarMenu: onCreateView");

		// Each onCreateView builds and registers a new controller.
		_mainMenuController = new MainMenuController(this);
		_mainMenuController.registerListener();
		setHasOptionsMenu(false);
		_mainMenuController.setIdBtnLastSelected(R.id.ll_cameras);
		LinearLayout ll = null;
		if (DeviceUtils.isTabletDevice()) {
			_viewPhone = inflater.inflate(R.layout.bottom_bar_tablet, container,
					false);
		} else {
			_viewPhone = inflater.inflate(R.layout.bottom_bar, container, false);
		}

		ll = (LinearLayout) _viewPhone.findViewById(R.id.ll_home);
		ll.setOnClickListener(_mainMenuController);

		ll = (LinearLayout) _viewPhone.findViewById(R.id.ll_cameras);
		ll.setOnClickListener(_mainMenuController);

		LinearLayout llAlerts = (LinearLayout) _viewPhone
				.findViewById(R.id.ll_alerts);
		llAlerts.setOnClickListener(_mainMenuController);
		// Only this label, inside the alerts entry, is written by setNoOfAlerts.
		tvAlerts = (TextView) llAlerts.findViewById(R.id.tv_bottom_bar);

		ll = (LinearLayout) _viewPhone.findViewById(R.id.ll_more);
		ll.setOnClickListener(_mainMenuController);
		_lblEvents = getString(R.string.lbl_events);
		// Shows alerts counted before the bar existed; for example an alertsCount of 3 shows the
		// Events label followed by "(3)".
		if (MainMenuController.alertsCount > 0) {
			setNoOfAlerts("(" + MainMenuController.alertsCount + ")");
		}
		return _viewPhone;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs once the view exists, so the controller can switch the screen to Home at start.
		super.onActivityCreated(savedInstanceState);
		// First Selected Button
		MainMenuController
				.updateScreen("Home");
	}

	/**
	 * Marks the new button, its icon and its label as selected; the previous button is cleared
	 * only when its id differs, so passing the same id twice leaves it selected.
	 */
	public void highlightSelectedButton(int newBtnIdSelected,
			int btnIdLastSelected) {

		View v = getView();
		LinearLayout llBtnLastSelected = (LinearLayout) v
				.findViewById(btnIdLastSelected);
		LinearLayout llBtnSelected = (LinearLayout) v
				.findViewById(newBtnIdSelected);

		ImageView ivSelected = (ImageView) llBtnSelected
				.findViewById(R.id.iv_bottom_bar);
		TextView tvSelected = (TextView) llBtnSelected
				.findViewById(R.id.tv_bottom_bar);

		llBtnSelected.setSelected(true);
		ivSelected.setSelected(true);
		tvSelected.setSelected(true);

		if (newBtnIdSelected != btnIdLastSelected) {

			ImageView ivLastSelected = (ImageView) llBtnLastSelected
					.findViewById(R.id.iv_bottom_bar);
			TextView tvLastSelected = (TextView) llBtnLastSelected
					.findViewById(R.id.tv_bottom_bar);

			llBtnLastSelected.setSelected(false);
			ivLastSelected.setSelected(false);
			tvLastSelected.setSelected(false);

		}

	}

	/**
	 * Passing "" shows the bare label; any other text is appended, so "(5)" gives the Events label
	 * followed by "(5)".
	 */
	public static void setNoOfAlerts(String noOfAlerts) {

		if (noOfAlerts != "") {
			tvAlerts.setText(_lblEvents + noOfAlerts);
		} else {
			tvAlerts.setText(_lblEvents);
		}
	}

	/**
	 * GONE hides the whole bar and also frees its layout space, unlike INVISIBLE.
	 */
	public void toggleBottomMenuVisibility(boolean visible) {
		int visibility = (visible) ? View.VISIBLE : View.GONE;
		_viewPhone.setVisibility(visibility);
	}

}
