/*
 * Groups IOT program action settings by device pack. Each ProgUnit2 holds up to ten slots, indexed
 * by the setting's no, with parallel arrays for the program and feedback reference devices.
 * ProgUnitOne2 carries a single slot's data in and out. The outer methods walk mlstProg and act on
 * the first unit whose devicePack matches. Slots that are null or have enable of zero count as
 * free. getUnitOneList flattens the enabled slots into ProgUnitOne2 objects that share the same
 * setting and device references.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.ArrayList;

public class IOTProgramData2 implements Serializable {
	private static final long serialVersionUID = 5061224597663268708L;

	public static class ProgUnitOne2 implements Serializable {
		private static final long serialVersionUID = -2433043822484511338L;

		public CSTBDevicePack devicePack = null;
		public CSTBCore.IOTProgramActionSetting2 deviceProg = null;

		public CSTBDeviceInfo progRefDevice = null;
		public CSTBDeviceInfo feedbackRefDevice = null;
	}

	public static class ProgUnit2 implements Serializable {

		private static final long serialVersionUID = 7644956663251021808L;

		/**
		 * All three arrays are sized by this and indexed by deviceProg.no, so valid slot numbers
		 * are 0 to 9.
		 */
		public static final int IOT_PROGRAM_NUM = 10;

		public CSTBDevicePack devicePack = null;
		public CSTBCore.IOTProgramActionSetting2[] deviceProg = new CSTBCore.IOTProgramActionSetting2[IOT_PROGRAM_NUM];

		public CSTBDeviceInfo[] progRefDevice = new CSTBDeviceInfo[IOT_PROGRAM_NUM];
		public CSTBDeviceInfo[] feedbackRefDevice = new CSTBDeviceInfo[IOT_PROGRAM_NUM];


		/**
		 * Returns the lowest slot that is null or disabled, or -1 when devicePack is unset or all
		 * ten slots are enabled; e.g. slot 0 enabled and slot 1 null gives 1.
		 */
		public int getAvailableNo() {
			int intRes = -1;
			if (devicePack != null) {
				for (int i = 0; i < IOT_PROGRAM_NUM; i++) {
					if (deviceProg[i] == null || deviceProg[i].enable == 0) {
						intRes = i;

						break;
					}
				}
			}

			return intRes;
		}

		/**
		 * Matches on devicePack equality, so data.devicePack must be non-null. On a match it
		 * returns true even when deviceProg is null or its no is outside 0..9; the caller's search
		 * then stops without anything being stored.
		 */
		public boolean updateUnitOne(ProgUnitOne2 data) {
			boolean result = false;
			if (data != null) {
				if (data.devicePack.equals(this.devicePack)) {
					if (data.deviceProg != null) {
						if (data.deviceProg.no >= 0 && data.deviceProg.no < IOT_PROGRAM_NUM) {
							// All three references are written at the same index so the arrays
							// stay aligned slot by slot.
							deviceProg[data.deviceProg.no] = data.deviceProg;

							progRefDevice[data.deviceProg.no] = data.progRefDevice;
							feedbackRefDevice[data.deviceProg.no] = data.feedbackRefDevice;
						}
					}

					result = true;
				}
			}

			return result;
		}

		/**
		 * Uses the same matching rules as updateUnitOne, but nulls the slot so getAvailableNo
		 * reports it free again.
		 */
		public boolean removeUnitOne(ProgUnitOne2 data) {
			boolean result = false;
			if (data != null) {
				if (data.devicePack.equals(this.devicePack)) {
					if (data.deviceProg != null) {
						if (data.deviceProg.no >= 0 && data.deviceProg.no < IOT_PROGRAM_NUM) {
							deviceProg[data.deviceProg.no] = null;

							progRefDevice[data.deviceProg.no] = null;
							feedbackRefDevice[data.deviceProg.no] = null;
						}
					}

					result = true;
				}
			}

			return result;
		}

		/**
		 * Each entry gets this unit's devicePack; null and disabled slots are skipped.
		 */
		public ArrayList<ProgUnitOne2> getUnitOneList() {
			ArrayList<ProgUnitOne2> lstRes = new ArrayList<ProgUnitOne2>();
			ProgUnitOne2 unit1;

			for (int i = 0; i < IOT_PROGRAM_NUM; i++) {
				if (deviceProg[i] != null) {
					if (deviceProg[i].enable != 0) {
						unit1 = new ProgUnitOne2();
						unit1.devicePack = devicePack;
						unit1.deviceProg = deviceProg[i];
						unit1.progRefDevice = progRefDevice[i];
						unit1.feedbackRefDevice = feedbackRefDevice[i];

						lstRes.add(unit1);
					}
				}
			}

			return lstRes;
		}
	}

	/**
	 * One unit per device pack is expected; lookups scan it linearly.
	 */
	public ArrayList<ProgUnit2> mlstProg = new ArrayList<ProgUnit2>();

	/**
	 * If no unit's pack matches, the data is dropped; no new unit is created here.
	 */
	public void updateProgUnitOne(ProgUnitOne2 data) {
		for (ProgUnit2 pUnit : mlstProg) {
			if (pUnit.updateUnitOne(data)) {
				break;
			}
		}
	}

	public void removeProgUnitOne(ProgUnitOne2 data) {
		for (ProgUnit2 pUnit : mlstProg) {
			if (pUnit.removeUnitOne(data)) {
				break;
			}
		}
	}

	/**
	 * Returns -1 for a null pack, for no matching unit, or for a full matching unit.
	 */
	public int getAvailableNo(CSTBDevicePack devPack) {
		int intRes = -1;
		if (devPack != null) {
			for (ProgUnit2 pUnit : mlstProg) {
				if (devPack.equals(pUnit.devicePack)) {
					intRes = pUnit.getAvailableNo();

					break;
				}
			}
		}
		return intRes;
	}

	/**
	 * Entries come out in mlstProg order, then slot order within each unit.
	 */
	public ArrayList<ProgUnitOne2> getUnitOneList() {
		ArrayList<ProgUnitOne2> lstRes = new ArrayList<ProgUnitOne2>();

		for (ProgUnit2 pUnit : mlstProg) {
			lstRes.addAll(pUnit.getUnitOneList());
		}

		return lstRes;
	}
}
