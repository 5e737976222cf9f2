/*
 * Keeps a process-wide registry of IVDevice objects keyed by camera ID. A device is created on the
 * first startSession for a camera, and later streaming calls find it by a linear scan. A lookup
 * that finds no device returns -1 for streaming calls or null for the URL.
 */
package com.welriro.videocloudsdk.crsmanagement;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

class IVDevices {
    private static IVDevices _instance;

    private IVDevices() {

    }

    /**
     * Devices are only ever added here, so each camera's session lasts as long as the registry.
     */
    private ArrayList<IVDevice> _devicesList = new ArrayList<IVDevice>();

    public synchronized static IVDevices getInstance() {
        if (_instance == null) {
            _instance = new IVDevices();
        }
        return _instance;
    }

    public synchronized int startSession(String deviceId) {
        try {
            synchronized (_devicesList) {

                // Empty registry: the first camera is added and its prepare result is returned.
                if (_devicesList.size() == 0) {
                    _devicesList = new ArrayList<IVDevice>();
                    IVDevice device = new IVDevice(deviceId);
                    _devicesList.add(device);

                    return device.startSession();
                } else {

                    // Matching uses equals on the camera ID, so deviceId must not be null; for
                    // example, "cam1" finds an entry added as "cam1" but not "CAM1".
                    IVDevice device = getDeviceById(deviceId);
                    if (device == null) {
                        device = new IVDevice(deviceId);
                        _devicesList.add(device);

                        return device.startSession();
                    } else {
                        device.startSession();
                    }
                }
            }
        } catch (Exception e) {
            // After logging, the method falls through to return 0.
            VCLog.error("P2P",
                    "IVDevices: startSession: Exception->" + e.getMessage());
        }
        return 0;
    }

    public IVDevice getDeviceById(String deviceId) {
        // Checks the size before locking, then scans the list inside the lock, comparing each
        // stored ID.
        if (null != _devicesList && _devicesList.size() > 0) {
            synchronized (_devicesList) {
                int size = _devicesList.size();
                for (int i = 0; i < size; i++) {
                    String deviceIdTemp = _devicesList.get(i).getDeviceId();
                    if (deviceId.equals(deviceIdTemp)) {
                        return _devicesList.get(i);
                    }
                }
            }
        }
        return null;
    }

    public int startPlaybackStreaming(String deviceId, String playbackId,
            String playbackIp) {
        IVDevice device = getDeviceById(deviceId);
        if (null != device) {
            return device.startPlaybackStreaming(playbackId, playbackIp);
        }
        return -1;
    }

    public int stopPlaybackStreaming(String deviceId) {
        IVDevice device = getDeviceById(deviceId);
        if (null != device) {
            return device.stopPlaybackStreaming();
        }
        return -1;
    }

    public String getP2PPlaybackUrl(String deviceId) {
        IVDevice device = getDeviceById(deviceId);
        if (null != device) {
            return device.getP2PPlaybackUrl();
        }
        return null;
    }
}
