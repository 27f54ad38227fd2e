/*
 * Contract for the finder overlay: it receives the decoder's result points and the CameraManager
 * created when the surface is attached.
 */
package hik.business.bbg.appportal.qrcode.view;

import com.google.zxing.ResultPointCallback;

import hik.business.bbg.appportal.qrcode.camera.CameraManager;

/**
 * 相机帧数据遮罩视图接口
 */

public interface FinderView extends ResultPointCallback {
    void setCameraManager(CameraManager cameraManager);
}
