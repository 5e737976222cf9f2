/*
 * Tracks which of the twelve intrusion-grid cells, numbered 0 to 11, are selected, and turns the
 * selection into the comma-joined string stored as the camera's intrusion area. Cell clicks go to
 * the fragment's updateUI, while the public add, remove and query methods maintain the selection
 * list. Select-all and clear-all change both the fragment and the list but not the camera. The
 * selection is compared with the string read from the camera at construction. Saving writes the
 * new string into the camera model and sends row 107 to the server.
 */
package com.welriro.swanncloud.ui.controller;

import android.view.View;
import android.widget.Toast;

import com.welriro.swanncloud.R;
import com.welriro.swanncloud.model.VCCamera;
import com.welriro.swanncloud.model.VCCameraList;
import com.welriro.swanncloud.ui.FragmentIntrusionArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class IntrusionAreaController extends SettingsBaseController implements View.OnClickListener {

    private FragmentIntrusionArea _fragmentIntrusionArea;
    /**
     * Selected cell indexes. setAreaSelected keeps them free of duplicates, and the list is sorted
     * in place each time it is compared or saved.
     */
    private ArrayList<Integer>_areaSelected = new ArrayList<Integer>();
    /**
     * The camera's intrusion-area string from construction, compared against the comma-joined form
     * that this class builds.
     */
    private String _prevSelectedArea;

    public IntrusionAreaController(FragmentIntrusionArea fragment) {
        super(fragment);
        _fragmentIntrusionArea = fragment;
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        _prevSelectedArea = VCCameraList.getInstance().getCameraById(cameraId).getIntrusionArea();
    }

    public void setAreaSelected(Integer index) {
        // An index that is already present is ignored, so the list never holds duplicates.
        if ( !_areaSelected.contains(index))
            _areaSelected.add(index);
    }

    public void removeAreaSelected(Integer index) {
        // Removal goes through the iterator, which lets entries be deleted while walking the
        // ArrayList without a ConcurrentModificationException. Every equal entry is removed.
        Iterator<Integer> iter = _areaSelected.iterator();
        while ( iter.hasNext() ) {
            Integer iValue = iter.next();
            if (iValue.equals(index))
                iter.remove();
        }
    }

    public boolean isAreaSelected(Integer index) {
        Iterator<Integer> iter = _areaSelected.iterator();
        while ( iter.hasNext() ) {
            Integer iValue = iter.next();
            if ( iValue.equals(index))
                return true;
        }

        return false;
    }

    public ArrayList<Integer> getAreaSelected() {
        // Returns the live list itself, so changes made by a caller alter what gets compared and
        // saved.
        return _areaSelected;
    }

    /**
     * Adds every cell 0 to 11 to the selection; like Clear All, the camera model waits for a save.
     */
    public void setDefaultArea() {
        for(int i = 0; i <= 11; i++) {
            setAreaSelected(i);
        }
    }

    @Override
    public void onClick(View v) {

        switch ( v.getId() ) {
            case R.id.img_btn_0:
            case R.id.img_btn_1:
            case R.id.img_btn_2:
            case R.id.img_btn_3:
            case R.id.img_btn_4:
            case R.id.img_btn_5:
            case R.id.img_btn_6:
            case R.id.img_btn_7:
            case R.id.img_btn_8:
            case R.id.img_btn_9:
            case R.id.img_btn_10:
            case R.id.img_btn_11:
                _fragmentIntrusionArea.updateUI(v);
                break;

            case R.id.iv_save:
                // The toast appears both when nothing changed and when the camera is offline,
                // because isSettingsChanged returns false in both cases.
                if ( isSettingsChanged() ) {
                    _fragmentIntrusionArea.changeSaveButtonState(false);
                    registerNotifier();
                    saveSettingsToCamera();
                    saveSettingsToServer(107);
                } else {
                    Toast.makeText(_fragmentIntrusionArea.getActivity(), _fragmentIntrusionArea.getString(R.string.lbl_settings_not_changed), Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btn_clear_all:
                // Clears both the fragment's cells and the list; the camera model changes only
                // when the user saves.
                _fragmentIntrusionArea.clearAll();
                _areaSelected.clear();
                break;

            case R.id.btn_select_all:
                _fragmentIntrusionArea.selectAll();
                setDefaultArea();
                break;

            case R.id.iv_back:
                // With unsaved changes the user is offered a save dialog instead of leaving
                // directly.
                boolean ischanged = isSettingsChanged();
                if ( ischanged )
                    _fragmentIntrusionArea.displaySaveSettingsDialog();
                else
                    _fragmentIntrusionArea.gotoPreviousScreen();
                break;

            default:
                break;
        }
    }

    public String getIntrusionAreaValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        String intrusionAreaValue = VCCameraList.getInstance().getCameraById(cameraId).getIntrusionArea();
        return intrusionAreaValue;
    }
    @Override
    public boolean isSettingsChanged() {

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        VCCamera.CameraStatus status = camera.getCameraStatus();
        boolean isOffline = (status == VCCamera.CameraStatus.Offline);
        // An offline camera always reports no change, which blocks saving and skips the save
        // dialog on back.
        if ( isOffline )
            return false;

        // Sorting makes the order of selection irrelevant: picking 7, 0 and 3 gives [0, 3, 7], and
        // the replace calls turn that into "0,3,7".
        Collections.sort(_areaSelected);
        String res = _areaSelected.toString().replace("[", "").replace("]", "").replace(" ", "");

        return (!res.equalsIgnoreCase(_prevSelectedArea));
    }

    @Override
    public void saveSettingsToCamera() {

        // Uses the same formatting as isSettingsChanged, so a saved value has the form the
        // comparison builds.
        Collections.sort(_areaSelected);
        String res = _areaSelected.toString().replace("[", "").replace("]", "").replace(" ", "");

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setIntrusionArea(res);
    }
}
