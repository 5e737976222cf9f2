/*
 * Presents the person-size menu: two rows that open the minimum and maximum size editors, plus a
 * back arrow, all routed to one PersonSizeController. Each navigation method removes this fragment
 * and adds its target to the shared fragments container in a single transaction. Back press
 * returns to the video analytics screen.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.ui.controller.PersonSizeController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;

public class FragmentPersonSize extends BaseFragment{
	
	private View view = null;
	private PersonSizeController _personSizeController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_setting_person_size, container, false);
		_personSizeController = new PersonSizeController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		// This must run after view and the controller are assigned, because it reads the inflated
		// layout and registers the controller as click listener on the back arrow and both rows.
		initUI();
		return view;
	}

	private void initUI() {
		ImageView img = (ImageView) view.findViewById(R.id.iv_back);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(_personSizeController);	
		RelativeLayout rlMinSize   = (RelativeLayout) view.findViewById(R.id.rl_min_size);
		RelativeLayout rlMaxSize   = (RelativeLayout) view.findViewById(R.id.rl_max_size);		
		rlMinSize.setOnClickListener(_personSizeController);
		rlMaxSize.setOnClickListener(_personSizeController);
		
		// tv_title is searched only inside the title bar view; it shows the event settings title.
		View titleBar = view.findViewById(R.id.title_bar);
		((TextView)titleBar.findViewById(R.id.tv_title)).setText(R.string.title_event_settings);
	}
	
	public void startMinimumSize() {
		FragmentMinimumSize fragmentMinimumSize = new FragmentMinimumSize();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Removing and adding in one commit swaps screens without leaving this menu underneath;
		// the tag names the new fragment in the manager.
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, fragmentMinimumSize, "Fragment_Min_Size");
    	fragmentTransaction.commit();
	}
	
	/**
	 * Mirrors startMinimumSize, but opens the maximum-size editor.
	 */
	public void startMaximuSize() {
		FragmentMaximumSize fragmentMaximumSize = new FragmentMaximumSize();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, fragmentMaximumSize, "Fragment_Max_Size");
    	fragmentTransaction.commit();
	}
	
	
	public void backToVideoAnalytics() {
    	FragmentVideoAnalytics detailCameraFragment = new FragmentVideoAnalytics();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, detailCameraFragment, "Fragment_Video_Analytics");
    	fragmentTransaction.commit();
    }

	/**
	 * Back press always goes to the video analytics screen, on tablets as well as phones.
	 */
	@Override
	public void onBackPress() {
		backToVideoAnalytics();		
	}
}
