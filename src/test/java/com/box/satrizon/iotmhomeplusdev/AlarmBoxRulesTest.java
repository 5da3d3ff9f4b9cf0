package com.box.satrizon.iotmhomeplusdev;

import static org.junit.Assert.assertEquals;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netservice.CSTBCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The box screens find a camera by its UID in the listed device: the UID comes with the camera's
 * extended setting (-77) and must outlive the next report of its setting (28), which carries none.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmBoxRulesTest {

	@Test
	public void cameraUidOutlivesTheNextSettingReport() {
		CSTBCore.OnvifIPCameraDeviceSetting cam = new CSTBCore.OnvifIPCameraDeviceSetting();
		cam.identify.box_mac = 0x00A0B0C0D0E00001L;
		cam.identify.kit_mac = 0x0000A0B0C0D00019L;
		cam.identify.device_id = 1;
		cam.identify.device_type = 19;
		cam.name = Arrays.copyOf("OnvifCam".getBytes(), 32);
		CSTBCore.OnvifIPCameraExtSetting ext = new CSTBCore.OnvifIPCameraExtSetting();
		ext.identify = cam.identify;
		ext.UID = Arrays.copyOf("VLRV-000101-ABCDE".getBytes(), ext.UID.length);

		CSTBDeviceInfo listed = new CSTBDeviceInfo((short) 19);
		listed.importCSTBData(packet(28, cam.PkgToByte256()));
		listed.importCSTBRawExtData(packet(-77, ext.PkgToByte256()).data);
		cam.name = Arrays.copyOf("Porch cam".getBytes(), 32);
		listed.importCSTBData(packet(66, cam.PkgToByte256()));

		assertEquals("Porch cam", listed.name);
		assertEquals("VLRV-000101-ABCDE", listed.devOnvifCam.onvifcam_ext_uid);
	}

	private static CSTBCore packet(int cmd, byte[] data) {
		CSTBCore c = new CSTBCore();
		c.command_type = (byte) cmd;
		c.data = data;
		return new CSTBCore(c.toByteArray());
	}
}
