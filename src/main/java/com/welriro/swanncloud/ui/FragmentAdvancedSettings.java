/*
 * Shows and edits the server and peer-to-peer connection settings held by IVServerSettings, plus
 * the player-latency and streaming-info options from ApplicationSettings. init binds eleven text
 * fields and routes every text, click, checkbox and seekbar event to one
 * AdvancedSettingsController, then _readAdvancedSettings fills the fields and copies the loaded
 * values into the prev* fields. Those prev* values are the baseline for change detection.
 * isSettingsChanged compares the current text against them, and save pushes only the differing
 * fields to every camera in VCCameraList before writing the values back to IVServerSettings.
 * showConfirmationDialog asks the user first and calls save only from its positive button.
 */
package com.welriro.swanncloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.setting.ApplicationSettings;
import com.welriro.swanncloud.ui.controller.AdvancedSettingsController;
import com.welriro.swanncloud.ui.utilities.BaseFragment;
import com.welriro.swanncloud.ui.utilities.FontUtils;
import com.welriro.videocloudsdk.datamodels.IVLoggerLock;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.devicemanagement.DeviceManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentAdvancedSettings extends BaseFragment {
	private ImageView           		                         btnSave                =null;
	private EditText                                             _partnerID             =null;
	private EditText                                             _apiKey                =null;
	private EditText                                             _vcsUrl                =null;
	private EditText                                             _dmsUrl                =null;
	private EditText                                             _mpUrl                 =null;
	private EditText                                             _amsUrl                =null;
	private EditText                                             _ntpUrl                =null;
	private EditText                                             _p2pPort               =null;
	private EditText                                             _p2pUsername           =null;
	private EditText                                             _p2pPassword           =null;
    private EditText                                             _p2pUrl                =null;
	
	/**
	 * One instance is the text watcher for all eleven fields, the save click listener, both
	 * checkbox listeners and the seekbar listener.
	 */
	private AdvancedSettingsController                           _advancedSettingsController;
    private SeekBar                                              sbPlayerLatency        =null;
    private TextView                                             tvPlayerLatency        =null;
	/**
	 * Values last loaded from or saved to the server settings, used as the baseline for change
	 * detection; the port is kept as text, so 8080 is held as "8080".
	 */
	private String                                               prevPartnerID          = null;
	private String                                               prevApiKey             = null;
	private String                                               prevVcsUrl             = null;
	private String                                               prevDmsUrl             = null;
	private String                                               prevMpUrl              = null;
	private String                                               prevAmsUrl             = null;
	private String                                               prevNtpUrl             = null;
	private String                                               prevP2pUrl             = null;
	private String                                               prevP2pPort            = null;
	private String                                               prevP2pUsername        = null;
	private String                                               prevP2pPass            = null;

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		
		View v =  inflater.inflate(R.layout.camera_setting_advanced_setting, container, false);
		_advancedSettingsController = new AdvancedSettingsController(this);
		FontUtils.setRobotoFont(super.getActivity(), v);
		
		init(v);

		return v;
	}

	@Override
	public void onBackPress() {
		
	}
	
	/*
	 * Binds the views and loads the current advanced settings
	 */
	
	private void init(View view){
		
		_partnerID                                     = (EditText)view.findViewById(R.id.tv_partner_id_value);
		_apiKey                                        = (EditText)view.findViewById(R.id.tv_api_key_value);
		_vcsUrl                                        = (EditText)view.findViewById(R.id.tv_vcs_url_value);
		_dmsUrl                                        = (EditText)view.findViewById(R.id.tv_dms_url_value);
		_mpUrl                                         = (EditText)view.findViewById(R.id.tv_mp_url_value);
		_amsUrl                                        = (EditText)view.findViewById(R.id.tv_ams_url_value);
		_ntpUrl                                        = (EditText)view.findViewById(R.id.tv_ntp_url_value);
		_p2pUrl                                        = (EditText)view.findViewById(R.id.tv_p2p_url_value);
		_p2pPort                                       = (EditText)view.findViewById(R.id.tv_p2p_port_value);
		_p2pUsername                                   = (EditText)view.findViewById(R.id.tv_p2p_username_value);
		_p2pPassword                                   = (EditText)view.findViewById(R.id.tv_p2p_password_value);
		               
		btnSave                                        =(ImageView)view.findViewById(R.id.btn_save);
		btnSave.setOnClickListener(_advancedSettingsController);
        // The save button starts disabled and is re-enabled only through setSaveButtonEnable.
        setSaveButtonEnable(false);

		// The watchers are attached before _readAdvancedSettings fills the fields. onCreateView
		// runs on the UI thread, so runOnUiThread executes that load at once, and these watchers
		// also receive its setText calls.
		_partnerID.addTextChangedListener(_advancedSettingsController);
		_apiKey.addTextChangedListener(_advancedSettingsController);
		_vcsUrl.addTextChangedListener(_advancedSettingsController);
		_dmsUrl.addTextChangedListener(_advancedSettingsController);
		_mpUrl.addTextChangedListener(_advancedSettingsController);
		_amsUrl.addTextChangedListener(_advancedSettingsController);
		_ntpUrl.addTextChangedListener(_advancedSettingsController);
		_p2pUrl.addTextChangedListener(_advancedSettingsController);
		_p2pPort.addTextChangedListener(_advancedSettingsController);
		_p2pUsername.addTextChangedListener(_advancedSettingsController);
		_p2pPassword.addTextChangedListener(_advancedSettingsController);

		_readAdvancedSettings();
		
		boolean saveLogs	    = IVLoggerLock.getInstance().isLogsEnabled();
		
		CheckBox cbSaveLogs 	= (CheckBox) view.findViewById(R.id.cb_save_logs);
        
        cbSaveLogs.setEnabled(false);
		
		boolean showStreamingInfo   = ApplicationSettings.getInstance().showStreamingInfo();
		CheckBox cbShowStreamingInfo 	= (CheckBox) view.findViewById(R.id.cb_show_streaming_info);

		// The initial state is set before the listener is attached, so this load does not reach
		// the controller.
		cbShowStreamingInfo.setChecked(showStreamingInfo);
		cbShowStreamingInfo.setOnCheckedChangeListener(_advancedSettingsController);

        int latency          = ApplicationSettings.getInstance().getPlayerLatency();
        sbPlayerLatency      = (SeekBar) view.findViewById(R.id.sb_player_latency);
        // The seekbar spans 0 to 5000. SeekBar clamps progress to its max, so a stored 6000 puts
        // the thumb at the end while the text label still shows 6000.
        final int MAX_LATENCY_SEEKBAR=5000;
        sbPlayerLatency.setMax(MAX_LATENCY_SEEKBAR);
        sbPlayerLatency.setProgress(latency);
		sbPlayerLatency.setOnSeekBarChangeListener(_advancedSettingsController);

        CheckBox cbPlayerLatency = (CheckBox) view.findViewById(R.id.cb_player_latency);
        
        // A stored latency of exactly 700 checks the box and disables the seekbar; any other value
        // leaves the box clear and the seekbar enabled, both before the listener is attached.
        if(latency == 700) {

        	cbPlayerLatency.setChecked(true);
            toggleSeekbarState(false);
        }
        else {

        	cbPlayerLatency.setChecked(false);
        }
        
        cbPlayerLatency.setOnCheckedChangeListener(_advancedSettingsController);
        
        tvPlayerLatency = (TextView) view.findViewById(R.id.tv_player_latency);
        // tvPlayerLatency must be bound before this call, which writes into it.
        setSeekbarTextValue(latency);

        View viewTitleBar 	    		= view.findViewById(R.id.title_bar);
        
		TextView tvActionBarTitle = (TextView) viewTitleBar.findViewById(R.id.tv_title);
		
		tvActionBarTitle.setText(R.string.lbl_advanced_settings);
	}
	
	public void save() {
		
		// Text is read fresh from the fields. A cleared field gives an empty string, which differs
		// from any non-empty baseline and so is sent as a change.
		String 	partnerId	= _partnerID.getText().toString();            
		String 	apiKey	    = _apiKey.getText().toString();           
		String 	vcsUrl	    = _vcsUrl.getText().toString();           
		String 	dmsUrl	    = _dmsUrl.getText().toString();           
		String 	mpUrl	    = _mpUrl.getText().toString();
		String 	amsUrl	    = _amsUrl.getText().toString();            
		String 	ntpUrl	    = _ntpUrl.getText().toString();  
        String 	p2pUrl	    = _p2pUrl.getText().toString();            
		String 	p2pPort	    = _p2pPort.getText().toString();
		String 	p2pUsername	= _p2pUsername.getText().toString();
		String 	p2pPassword	= _p2pPassword.getText().toString();
	
		
		// With zero cameras the loop is skipped, yet the prev* baseline below still advances to
		// the entered values.
		int camerasCount = VCCameraList.getInstance().getCamerasCount();
	
		// Every camera gets the changed fields; prev* moves to the saved values after the loop.
		for(int i = 0; i < camerasCount; i++) {

			// The flags start false for each camera and are handed to getAdvancedSettingsXml to
			// mark which values changed; a field equal to its baseline keeps its flag false and
			// leaves that camera's value untouched.
			boolean isPartnerIDChanged = false;
			boolean isApiKeyChanged = false;
			boolean isNtpUrlChanged = false;
			boolean isVCSUrlChanged = false;
			boolean isDMSUrlChanged = false;
			boolean isMPUrlChanged = false;
	        boolean isP2pIpAddressChanged = false;
	        boolean isP2pPortNumberChanged = false;
	        boolean isP2pUsernameChanged = false;
	        boolean isP2pPasswordChanged = false;

			if(partnerId != null && !partnerId.equals(prevPartnerID)){
				VCCameraList.getInstance().getCameraAt(i).setPartnerId(partnerId);
				isPartnerIDChanged = true;
			}

			if(apiKey != null && !apiKey.equals(prevApiKey)){
				VCCameraList.getInstance().getCameraAt(i).setApiKey(apiKey);
				isApiKeyChanged = true;
			}

			if(vcsUrl != null && !vcsUrl.equals(prevVcsUrl)){
				VCCameraList.getInstance().getCameraAt(i).setVcsUrl(vcsUrl);
				isVCSUrlChanged = true;
			}

			if(dmsUrl != null && !dmsUrl.equals(prevDmsUrl)){
				VCCameraList.getInstance().getCameraAt(i).setDmsUrl(dmsUrl);
				isDMSUrlChanged = true;
			}

			if(mpUrl != null && !mpUrl.equals(prevMpUrl)){
				VCCameraList.getInstance().getCameraAt(i).setMpUrl(mpUrl);
				isMPUrlChanged = true;
			}

			if(ntpUrl != null && !ntpUrl.equals(prevNtpUrl)){
				VCCameraList.getInstance().getCameraAt(i).setNtpUrl(ntpUrl);
				isNtpUrlChanged = true;
			}

            if(p2pUrl != null && !p2pUrl.equals(prevP2pUrl)){
            	VCCameraList.getInstance().getCameraAt(i).setP2pIpAddress(p2pUrl);
                isP2pIpAddressChanged = true;
            }

            // The comparison is on text, so "08080" against a baseline of "8080" counts as changed
            // and sets the same port number, 8080, again.
            if(p2pPort != null && !p2pPort.equals(prevP2pPort)){
                // A non-numeric port is ignored silently.
                try {
                    int port = Integer.parseInt(p2pPort);
                    VCCameraList.getInstance().getCameraAt(i).setP2pPortNumber(port);
                    isP2pPortNumberChanged = true;
                }
                catch (Exception e){

                }
            }

            if(p2pUsername != null && !p2pUsername.equals(prevP2pUsername)){
            	VCCameraList.getInstance().getCameraAt(i).setP2pUsername(p2pUsername);
                isP2pUsernameChanged = true;
            }

            if(p2pPassword != null && !p2pPassword.equals(prevP2pPass)){
            	VCCameraList.getInstance().getCameraAt(i).setP2pPassword(p2pPassword);
                isP2pPasswordChanged = true;
            }

			VCCamera cam 			= VCCameraList.getInstance().getCameraAt(i);
			// The flags are passed in the order partner id, API key, NTP, VCS, DMS, MP, then the
			// four P2P ones, which differs from the order they are set above; any new flag must
			// follow the method's parameter order.
			String settingsXml 		= cam.getAdvancedSettingsXml(isPartnerIDChanged, isApiKeyChanged, isNtpUrlChanged, isVCSUrlChanged, isDMSUrlChanged, isMPUrlChanged, isP2pIpAddressChanged, isP2pPortNumberChanged, isP2pUsernameChanged, isP2pPasswordChanged);

            // Logged at error level; the XML itself is not logged.
            VCLog.error("GUI", "FragmentAdvancedSettings: settingsXml built for camera " + i);
			String deviceId 		= cam.getId();

			// One update call per camera, each with that camera's own id and the XML built from
			// its current values.
			DeviceManagementFacade.getInstance().updateDeviceSettings(deviceId, settingsXml);
		}

		// The baseline moves to what was just saved, so isSettingsChanged reports these ten fields
		// unchanged until they are edited again.
		prevPartnerID = partnerId;
		prevApiKey = apiKey;
		prevVcsUrl = vcsUrl;
		prevDmsUrl = dmsUrl;
		prevMpUrl = mpUrl;
		prevNtpUrl = ntpUrl;
		prevP2pUrl = p2pUrl;
		prevP2pPort = p2pPort;
		prevP2pUsername = p2pUsername;
		prevP2pPass = p2pPassword;
	
		IVServerSettings serverSettings = IVServerSettings.getInstance();


		// Global settings are written even with no cameras. The AMS URL is written here but never
		// sent to cameras.
		serverSettings.setPartnerId(partnerId);
		// Partner id through MP URL are written whatever their value, while the AMS and P2P values
		// below pass a null check first.
		serverSettings.setApiKey(apiKey);
		serverSettings.setNtpUrl(ntpUrl);
		serverSettings.setVcsUrl(vcsUrl);
		serverSettings.setDmsUrl(dmsUrl);
		serverSettings.setMpUrl(mpUrl);
		
		if(amsUrl != null){

			serverSettings.setAmsUrl(amsUrl);
		}
		
		if(p2pUrl != null){

			serverSettings.setP2pUrl(p2pUrl);
		}

		if(p2pPort != null){

            try{
                // A port that does not parse is skipped here as well, leaving the stored server
                // port as it was.
                serverSettings.setP2pPort(Integer.parseInt(p2pPort));
            }
            catch (Exception e){

            }
		}
		
		if(p2pUsername != null){

			serverSettings.setP2pUsername(p2pUsername);
		}
		
		if(p2pPassword != null){

			serverSettings.setP2pPassword(p2pPassword);
		}
	}
	
	public void _readAdvancedSettings(){
		// Posts the load to the UI thread because it writes to EditTexts. Any exception is printed
		// and stops the load, leaving the later fields and baselines unfilled.
		getActivity().runOnUiThread( new Runnable() {
			
			@Override
			public void run() {
				try{
					IVServerSettings serverSettings = IVServerSettings.getInstance();
					
					_partnerID.setText(serverSettings.getPartnerId());
					_apiKey.setText(serverSettings.getApiKey());
					_vcsUrl.setText(serverSettings.getVcsUrl());
					_dmsUrl.setText(serverSettings.getDmsUrl());
					_mpUrl.setText(serverSettings.getMpUrl());
					_amsUrl.setText(serverSettings.getAmsUrl());
					_ntpUrl.setText(serverSettings.getNtpUrl());
					_p2pUrl.setText(serverSettings.getP2pUrl());
					// The port is turned into text in the same way for the field and for its
					// baseline, so the two compare equal until the user edits the field.
					_p2pPort.setText("" + serverSettings.getP2pPort());
					_p2pUsername.setText(serverSettings.getP2pUsername());
					_p2pPassword.setText(serverSettings.getP2pPassword());

					prevPartnerID 	= serverSettings.getPartnerId();
                    prevApiKey      = serverSettings.getApiKey();
                    prevVcsUrl      = serverSettings.getVcsUrl();
					prevDmsUrl 		= serverSettings.getDmsUrl();
					prevMpUrl 		= serverSettings.getMpUrl();
					prevAmsUrl 		= serverSettings.getAmsUrl();
					prevNtpUrl 		= serverSettings.getNtpUrl();
					prevP2pUrl		= serverSettings.getP2pUrl();
					prevP2pPort 	= "" + serverSettings.getP2pPort();
					prevP2pUsername = serverSettings.getP2pUsername();
					prevP2pPass 	= serverSettings.getP2pPassword();			
				}
				catch(Exception exception){
					exception.printStackTrace();
				}
			}
		});
	}
	
	public void setSaveButtonEnable(boolean enable) {
		
		btnSave.setEnabled(enable);
	}

    public void toggleSeekbarState(boolean enable) {

        sbPlayerLatency.setEnabled(enable);
    }

    public void setSeekbarTextValue(int value) {

        // Shows the number as decimal text, so 700 appears as "700".
        tvPlayerLatency.setText("" + value);
    }

    public void setSeekbarValue(int value) {

        sbPlayerLatency.setProgress(value);
    }

	/**
	 * Reads every field and returns true at the first one whose text differs from its baseline,
	 * checking the AMS URL too, even though save never sends that value to cameras.
	 */
	public boolean isSettingsChanged() {
		
		String 	partnerId	= _partnerID.getText().toString();            
		String 	apiKey	    = _apiKey.getText().toString();           
		String 	vcsUrl	    = _vcsUrl.getText().toString();           
		String 	dmsUrl	    = _dmsUrl.getText().toString();           
		String 	mpUrl	    = _mpUrl.getText().toString();
		String 	amsUrl	    = _amsUrl.getText().toString();            
		String 	ntpUrl	    = _ntpUrl.getText().toString();
        String 	p2pUrl	    = _p2pUrl.getText().toString();            
		String 	p2pPort	    = _p2pPort.getText().toString();
		String 	p2pUsername	= _p2pUsername.getText().toString();
		String 	p2pPassword	= _p2pPassword.getText().toString();	
		
		if(partnerId != null && !partnerId.equals(prevPartnerID)){
			return true;
		}
		
		if(apiKey != null && !apiKey.equals(prevApiKey)){
			return true;
		}
		
		if(vcsUrl != null && !vcsUrl.equals(prevVcsUrl)){
			return true;
		}
		
		if(dmsUrl != null && !dmsUrl.equals(prevDmsUrl)){
			return true;
		}
		
		if(mpUrl != null && !mpUrl.equals(prevMpUrl)){
			return true;
		}
		
		if(amsUrl != null && !amsUrl.equals(prevAmsUrl)){
			return true;
		}
		
		if(ntpUrl != null && !ntpUrl.equals(prevNtpUrl)){
			return true;
		}
		
		if(p2pUrl != null && !p2pUrl.equals(prevP2pUrl)){
			return true;
		}
		
		if(p2pPort != null && !p2pPort.equals(prevP2pPort)){
			return true;
		}
		
		if(p2pUsername != null && !p2pUsername.equals(prevP2pUsername)){
			return true;
		}
		
		if(p2pPassword != null && !p2pPassword.equals(prevP2pPass)){
			return true;
		}
		
		return false;
	}

	public void showConfirmationDialog() {

		// Declared final so the Runnable below can capture it. Only the negative and positive
		// buttons are handled, and any other button id does nothing here.
		final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int btnID) {
				switch(btnID){
				case DialogInterface.BUTTON_NEGATIVE:
					
					dialog.dismiss();
					break;
				case DialogInterface.BUTTON_POSITIVE:
					
					dialog.dismiss();
					// The dialog is dismissed first, and then save runs inside this click callback
					// on the UI thread, including its per-camera device updates.
					save();
					break;
				}
			}
		};

		// Posting to the UI thread lets this be called from any thread, since the dialog must be
		// created on the UI thread.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				DialogCreator dialogCreator = new DialogCreator();
				dialogCreator.showDialog(getActivity(),getString(R.string.title_error), getString(R.string.msg_confirm_adv_settings),
						getString(R.string.btn_yes),
						getString(R.string.btn_no),
						dialogButtonClickListener);
			}
		});
	}
}
