/*
 * Shows the selected camera's network details (connection type, SSID, IP and MAC address) on a
 * read-only screen. The back and done buttons both go to a NetworkSettingsController. The fields
 * are filled in onStart from the shared VCCameraList singleton, so they are reread each time the
 * screen starts. To leave, the fragment removes itself and adds the target screen to the shared
 * fragments container in one transaction.
 */
package com.welriro.swanncloud.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.controller.NetworkSettingsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.swanncloud.utilities.DeviceUtils;

public class FragmentNetworkSetings extends BaseFragment{
	

	private View _view = null;
	private NetworkSettingsController _controller;

	public FragmentNetworkSetings() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_view = inflater.inflate(R.layout.camera_setting_network, container, false);
		// Created after inflation and before onStart, which registers it as click listener on the
		// back and done buttons.
		_controller = new NetworkSettingsController(this);
		FontUtils.setRobotoFont(getActivity(), _view);
		
		return _view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Filling the fields here rather than in onCreateView rereads the camera on every start;
		// _view is already set because onCreateView runs first.
		_initUI(_view);
	}

	private void _initUI(View view) {
		
		ImageView img = (ImageView) view.findViewById(R.id.iv_back);
		img.setVisibility(View.VISIBLE);
		img.setOnClickListener(_controller);		
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String connectionType = camera.getConnectionType();
		TextView connectionTypeValue = (TextView) view.findViewById(R.id.tv_connection_type_value);
		connectionTypeValue.setText(connectionType);
		
		TextView ssidValue = (TextView) view.findViewById(R.id.tv_ssid_value);
		String ssid = camera.getSsid();
		
		// The match ignores case, so any casing of wireless shows the SSID; other types get the
		// not-available label.
		if ("wireless".equalsIgnoreCase(connectionType)) {
			ssidValue.setText(camera.getSsid());
		}
		else {
			ssidValue.setText(R.string.lbl_not_available);
		}
		
		// This runs after the type check, so a non-empty SSID replaces the label even when the
		// type is not wireless.
		if (!android.text.TextUtils.isEmpty(ssid)) {
			ssidValue.setText(camera.getSsid());
		}
		
		TextView ipAddressValue = (TextView) view.findViewById(R.id.tv_ip_address_value);
		String ip = camera.getIpAddress();
		// TextUtils.isEmpty treats null like an empty string, so either case shows the
		// not-available label instead of a blank field.
		if (!android.text.TextUtils.isEmpty(ip)) {
			ipAddressValue.setText(ip);
		}
		else {
			ipAddressValue.setText(R.string.lbl_not_available);
		}		
		
		TextView macAddressValue = (TextView) view.findViewById(R.id.tv_mac_address_value);
		String mac = camera.getMacAddress();
		if (!android.text.TextUtils.isEmpty(mac)) {
			macAddressValue.setText(mac);
		}
		else {
			macAddressValue.setText(R.string.lbl_not_available);
		}		
		
		ImageView doneView = (ImageView)view.findViewById(R.id.btn_done);
		doneView.setOnClickListener(_controller);
		
		View titleBar = view.findViewById(R.id.title_bar);
		((TextView)titleBar.findViewById(R.id.tv_title)).setText(R.string.title_general_settings);
	}
	
	public void backToAboutCamera() {
    	FragmentAboutCamera detailCameraFragment = new FragmentAboutCamera();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The removal and the add share one commit, so the container swaps screens instead of
		// stacking them.
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, detailCameraFragment, "Fragment_About_Camera");
    	fragmentTransaction.commit();
    }
    
    /**
     * On tablets back press does nothing here; only phones return to the About Camera screen.
     */
    public void gotoPreviousFragment() {
    	if (!DeviceUtils.isTabletDevice()) {
    		backToAboutCamera();
		}
    }
    
    public void startChangeNetwork() {
		FragmentChangeNetwork fragmentChangePassword = new FragmentChangeNetwork();
    	FragmentManager fragmentManager = getFragmentManager();
     	FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.remove(this);
    	fragmentTransaction.add(R.id.ll_fragments_container, fragmentChangePassword, "Fragment_Change_Network");
    	fragmentTransaction.commit();
	}
    
    @Override
	public void onBackPress() {
    	gotoPreviousFragment();
	}
}
