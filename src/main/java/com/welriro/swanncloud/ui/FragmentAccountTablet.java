/*
 * Builds the tablet account-info screen: a left pane of name, email and password rows, and a right
 * pane that holds a child fragment, starting with FragmentUpdateName. Orientation drives the
 * layout in two steps, pane weights and then row layout, both when the view is created and again
 * on every configuration change. In landscape the rows are horizontal with right-aligned values
 * and vertical margins; in any other orientation they are vertical with left-aligned values. The
 * back, name and password clicks all go to one AccountTabletController.
 */
package com.welriro.swanncloud.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.AccountTabletController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.datamodels.IVCustomer;

/**
 * Fragment was implemented as part of account info.
 *
 */
public class FragmentAccountTablet extends BaseFragment {
	
	/**
	 * Panes whose weights _adjustLayoutWeights sets; the right pane is the profile_container view,
	 * the same id _loadDefaultFragment loads the child fragment into.
	 */
	private LinearLayout						_llLeftPane;
	private LinearLayout						_llRightPane;

	/**
	 * Rows that _adjustViews reorients; each one holds the value TextView whose gravity and
	 * margins are changed with orientation.
	 */
	private LinearLayout						_llPassword;
	private LinearLayout						_llName;
	private LinearLayout						_llEmail;
	/**
	 * Root of the inflated layout, assigned in onCreateView; initUI and the setText methods look
	 * their views up in it, so they must run after inflation.
	 */
	private View								_view;
	private AccountTabletController				_controller;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.update_account_tablet, container, false);
		// The controller is created before any listener is set, because the back button and initUI
		// pass it as the click listener.
		_controller = new AccountTabletController(this);
		FontUtils.setRobotoFont(getActivity(), _view);

		/** Setting the top bar of screen */
		View view = _view.findViewById(R.id.title_bar);
		TextView textView = (TextView) view.findViewById(R.id.tv_title);
		textView.setText(R.string.lbl_account_info);
		ImageView backButton = (ImageView) view.findViewById(R.id.iv_back);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(_controller);
		// initUI must come before the two adjust calls, which read the pane and row fields it
		// assigns; otherwise those fields are still null.
		initUI();
		
		// The starting orientation comes from the current resources; later changes arrive through
		// onConfigurationChanged.
		int orientation = getResources().getConfiguration().orientation;
		
		_adjustLayoutWeights(orientation);
		_adjustViews(orientation);
		_loadDefaultFragment();
		
		setTextEmail();
		setTextName();
		setTextPassword();

		setHasOptionsMenu(false);
		return _view;
	}
	
	private void initUI () {
		_llLeftPane = (LinearLayout) _view.findViewById(R.id.ll_left_pane);
		_llRightPane = (LinearLayout) _view.findViewById(R.id.profile_container);
		_llPassword = (LinearLayout) _view.findViewById(R.id.ll_password);
		_llName = (LinearLayout) _view.findViewById(R.id.ll_name);
		_llEmail = (LinearLayout) _view.findViewById(R.id.ll_email);
		RelativeLayout rlName = (RelativeLayout) _view.findViewById(R.id.rl_name);
		RelativeLayout rlPassword = (RelativeLayout) _view.findViewById(R.id.rl_password);
		
		rlName.setOnClickListener(_controller);
		rlPassword.setOnClickListener(_controller);
	}
	
	
	/**
	 * Only ORIENTATION_LANDSCAPE gives HORIZONTAL; portrait and any other value, such as
	 * undefined, give VERTICAL.
	 */
	public void adjustLayoutOrientation( LinearLayout targetView, int orientation  ) {
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			targetView.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			targetView.setOrientation(LinearLayout.VERTICAL);
		}	
	}

	/**
	 * Reorients the three rows, then edits each value view's existing LayoutParams in place and
	 * reassigns them so the new margins take effect.
	 */
	private void _adjustViews( int orientation  ) {
		
		adjustLayoutOrientation(_llName, orientation);
		adjustLayoutOrientation(_llEmail, orientation);
		adjustLayoutOrientation(_llPassword, orientation);
		
		TextView nameValue = (TextView) _llName.findViewById(R.id.tv_name_value);
		TextView emailValue = (TextView) _llEmail.findViewById(R.id.tv_email_value);
		TextView passwordValue = (TextView)  _llPassword.findViewById(R.id.tv_password_value);
		
		// The cast assumes each value view's layout params are LinearLayout.LayoutParams; any
		// other type throws ClassCastException.
		LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) nameValue
				.getLayoutParams();
		LinearLayout.LayoutParams emailParams = (LinearLayout.LayoutParams) emailValue
				.getLayoutParams();
		LinearLayout.LayoutParams pwrdParams = (LinearLayout.LayoutParams) passwordValue
				.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			emailValue.setGravity(Gravity.RIGHT);
			passwordValue.setGravity(Gravity.RIGHT);
			nameValue.setGravity(Gravity.RIGHT);
			
			// setMargins takes pixels in the order left, top, right, bottom, so landscape gives
			// each value 20 px above and below.
			nameParams.setMargins(10, 20, 20, 20);
			emailParams.setMargins(10, 20, 20, 20);
			pwrdParams.setMargins(10, 20, 20, 20);
			
		} else {
			emailValue.setGravity(Gravity.LEFT);
			passwordValue.setGravity(Gravity.LEFT);
			nameValue.setGravity(Gravity.LEFT);
			
			nameParams.setMargins(10, 0, 20, 0);
			emailParams.setMargins(10, 0, 20, 0);
			// In portrait the password value gets a left margin of 15 px, where name and email get
			// 10 px.
			pwrdParams.setMargins(15, 0, 20, 0);
		}

		// Reassigning the params makes the views lay out again with the new margins.
		nameValue.setLayoutParams(nameParams);
		emailValue.setLayoutParams(emailParams);
		passwordValue.setLayoutParams(pwrdParams);
		
	} 
	
	public void setTextName() {
		TextView tvName = (TextView) _view.findViewById(R.id.tv_name_value);
		// Joins first and last name with one space; string concatenation shows a null part as the
		// text null.
		tvName.setText(IVCustomer.getInstance().getCustomerFirstName() + " " + IVCustomer.getInstance().getCustomerLastName());
	}
	
	public void setTextEmail() {
		TextView tvEmail = (TextView) _view.findViewById(R.id.tv_email_value);
		// Appending "" turns the id into a String, so a null id shows as null instead of failing.
		tvEmail.setText(IVCustomer.getInstance().getEmailId()+"");
	}
	
	public void setTextPassword() {
		TextView tvPwrd = (TextView) _view.findViewById(R.id.tv_password_value);
	}
	
	@Override
	public void onResume() {
		// While this screen is resumed, the device sensor decides the orientation, so rotation can
		// change the layout.
		getActivity().setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onResume();
	}

	/**
	 * replace removes whatever fragment is in frameId before adding the new one; commit is
	 * asynchronous, so the change shows after the current message.
	 */
	public void loadFragment(Fragment fragment, int frameId) {

		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		transaction.replace(frameId, fragment);

		transaction.commit();

	}
	
	private void _loadDefaultFragment() {
		FragmentUpdateName fragment = new FragmentUpdateName();
		loadFragment(fragment, R.id.profile_container);		
	}
	
	@Override 
	public void onBackPress() {
		gotoPreviousScreen();
	}
	
	/**
	 * The host activity is cast to ScrPerimeterSecurityNew; any other host throws
	 * ClassCastException.
	 */
	public void gotoPreviousScreen() {
		FragmentMore fragmentUpdateAccountTablet = new FragmentMore();
		((ScrPerimeterSecurityNew)getActivity()).switchToFragment(fragmentUpdateAccountTablet, null, this);
	}
	
	/**
	 * Sets pane weights: landscape 1:2 gives the left pane one third of the shared space, other
	 * orientations 1.2:1.8 give it 40% and the right pane 60%.
	 */
	private void _adjustLayoutWeights (int orientation) {
		
		LinearLayout.LayoutParams leftPreParams = (LinearLayout.LayoutParams) _llLeftPane
				.getLayoutParams();
		LinearLayout.LayoutParams rightPreParams = (LinearLayout.LayoutParams) _llRightPane
				.getLayoutParams();

		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			leftPreParams.weight = 1;
			rightPreParams.weight = 2;
		} else {
			leftPreParams.weight = 1.2f;
			rightPreParams.weight = 1.8f;
		}

		_llLeftPane.setLayoutParams(leftPreParams);
		_llRightPane.setLayoutParams(rightPreParams);		
	}
	
	/**
	 * Only weights and row layout are reapplied here; the view is not inflated again, so the texts
	 * and the child fragment stay as they are.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
		int orientation = configuration.orientation;
		_adjustLayoutWeights(orientation);
		_adjustViews (orientation);		

	}
	
	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
}
