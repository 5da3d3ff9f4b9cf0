/*
 * Holds program settings for IoT devices, one ProgUnit per device pack with ten program slots,
 * each slot carrying its action setting plus rows of reference device info for its actions and its
 * feedback entries. Callers pass single-slot ProgUnitOne objects in and out: updateProgUnitOne and
 * removeProgUnitOne route one to the first ProgUnit whose device pack it matches, and
 * getUnitOneList splits each enabled slot back out. Before a slot is handed out,
 * ProgUnitOne.reSort compacts its actions and feedback, which also rewrites the stored slot.
 */
package com.box.satrizon.iotmhomeplusdev.utility;

import com.box.satrizon.netclient.CSTBDeviceInfo;
import com.box.satrizon.netclient.CSTBDevicePack;
import com.box.satrizon.netservice.CSTBCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class IOTProgramData implements Serializable
{
	private static final long serialVersionUID = 206747061100901462L;
	
	public ArrayList<ProgUnit> mlstProg = new ArrayList<>();
	
	/**
	 * Stops at the first ProgUnit with a matching device pack; when none matches nothing is
	 * stored.
	 */
	public void updateProgUnitOne(IOTProgramData.ProgUnitOne data1)
	{
		for(IOTProgramData.ProgUnit pUnit:mlstProg)
		{
			if(pUnit.updateUnitOne(data1)==true)
				break;
		}
	}
	
	public void removeProgUnitOne(IOTProgramData.ProgUnitOne data1)
	{
		for(IOTProgramData.ProgUnit pUnit:mlstProg)
		{
			if(pUnit.removeUnitOne(data1)==true)
				break;
		}
	}
	
	/**
	 * Returns the first free slot of the matching device, or -1 when devPack is null, no ProgUnit
	 * matches or that device has all ten slots in use.
	 */
	public int getAvailableNo(CSTBDevicePack devPack)
	{
		int intRes = -1;
		if(devPack!=null)
		{
			for(IOTProgramData.ProgUnit pUnit : mlstProg)
			{
				if(devPack.equals(pUnit.devicePack)==true)
				{
					intRes = pUnit.getAvailableNo();
					break;
				}
			}
		}
		
		return intRes;
	}
	
	/**
	 * Concatenates per device in list order; calling it also compacts every enabled stored slot.
	 */
	public ArrayList<IOTProgramData.ProgUnitOne> getUnitOneList()
	{
		ArrayList<IOTProgramData.ProgUnitOne> lstRes = new ArrayList<>();
		for(IOTProgramData.ProgUnit pUnit:mlstProg)
		{
			lstRes.addAll(pUnit.getUnitOneList());
		}
		
		return lstRes;
	}
	
	//=============== Definition =================
	/**
	 * 每個 IOT 設備 對 IOTProgram 的 info
	 */
	public static class ProgUnit implements Serializable
	{
		public static final int IOT_PROGRAM_NUM = 10;
		
		private static final long serialVersionUID = 7866393884797131246L;
		
		public CSTBDevicePack devicePack = null;
		
		/**
		 * Indexed by each setting's own no field, which must lie in 0..9.
		 */
		public CSTBCore.IOTProgramActionSetting[] deviceProg = new CSTBCore.IOTProgramActionSetting[IOT_PROGRAM_NUM];
		
		/**
		 * One row of three per program slot, paired by position with that slot's actions here and
		 * its feedback entries below.
		 */
		public CSTBDeviceInfo[][] progRefDevice;
		public CSTBDeviceInfo[][] feedbackRefDevice;
		
		public ProgUnit()
		{
			//progress Device Info (For progress)
			progRefDevice = new CSTBDeviceInfo[IOT_PROGRAM_NUM][3];
			
			//feedback Device Info (For feedback mode)
			feedbackRefDevice = new CSTBDeviceInfo[IOT_PROGRAM_NUM][3];
		}
		
		/**
		 * A slot is free when empty or its enable is 0; with slots 0 and 1 enabled and slot 2
		 * null, the result is 2.
		 */
		public int getAvailableNo()
		{
			int intRes = -1;
			if(devicePack!=null)
			{
				for(int i=0;i<IOT_PROGRAM_NUM;i++)
				{
					if(deviceProg[i]==null || deviceProg[i].enable==0)
					{
						intRes = i;
						break;
					}
				}
			}
			return intRes;
		}
		
		/**
		 * Returns true whenever the device matches, even if the setting is null or its number is
		 * outside 0..9 and nothing is stored, so the outer search stops either way.
		 */
		public boolean updateUnitOne(IOTProgramData.ProgUnitOne data1)
		{
			boolean result = false;
			if(data1!=null && data1.devicePack.equals(devicePack)==true)
			{
				if(data1.deviceProg!=null && (data1.deviceProg.no>=0 && data1.deviceProg.no<IOT_PROGRAM_NUM))
				{
					// The arrays are stored by reference, so later changes through data1 show up
					// in this slot.
					deviceProg[data1.deviceProg.no] = data1.deviceProg;
					
					progRefDevice[data1.deviceProg.no] = data1.progRefDevice;
					
					feedbackRefDevice[data1.deviceProg.no] = data1.feedbackRefDevice;
				}
				result = true;
			}
			return result;
		}
		
		public boolean removeUnitOne(IOTProgramData.ProgUnitOne data1)
		{
			boolean result = false;
			if(data1!=null && data1.devicePack.equals(devicePack)==true)
			{
				if(data1.deviceProg!=null && (data1.deviceProg.no>=0 && data1.deviceProg.no<IOT_PROGRAM_NUM))
				{
					deviceProg[data1.deviceProg.no] = null;
					
					// The row is cleared in place; if updateUnitOne stored a caller's array here,
					// that ProgUnitOne's row is emptied too.
					Arrays.fill(progRefDevice[data1.deviceProg.no],null);
					
					Arrays.fill(feedbackRefDevice[data1.deviceProg.no],null);
				}
				result = true;
			}
			return result;
		}
		
		public ArrayList<IOTProgramData.ProgUnitOne> getUnitOneList()
		{
			ArrayList<IOTProgramData.ProgUnitOne> lstRes = new ArrayList<>();
			for(int i=0;i<IOT_PROGRAM_NUM;i++)
			{
				// Each listed unit shares its setting object and rows with this ProgUnit.
				if(deviceProg[i]!=null && deviceProg[i].enable!=0)
				{
					IOTProgramData.ProgUnitOne unit1 = new IOTProgramData.ProgUnitOne();
					unit1.devicePack = this.devicePack;
					unit1.deviceProg = this.deviceProg[i];
					unit1.progRefDevice = this.progRefDevice[i];
					unit1.feedbackRefDevice = this.feedbackRefDevice[i];
					// reSort replaces action and feedback on the shared setting object, so the
					// stored slot is compacted too. This ProgUnit's reference rows are replaced
					// with the compacted rows to keep them paired.
					unit1.reSort();
					this.progRefDevice[i] = unit1.progRefDevice;
					this.feedbackRefDevice[i] = unit1.feedbackRefDevice;
					lstRes.add(unit1);
				}
			}
			return lstRes;
		}
	}
	
	
	/**
	 * 單一IOT 設備 對 IOT Program's Event info
	 */
	public static class ProgUnitOne implements Serializable
	{
		
		private static final long serialVersionUID = -2280487006822376274L;
		
		public CSTBDevicePack devicePack = null;
		
		public CSTBCore.IOTProgramActionSetting deviceProg = null;
		
		//progress Device Info (For progress)
		public CSTBDeviceInfo[] progRefDevice = new CSTBDeviceInfo[3];
		
		//feedback Device Info (For feedback mode)
		public CSTBDeviceInfo[] feedbackRefDevice = new CSTBDeviceInfo[3];
		
		/**
		 * Counts actions with enable above 0, the same test reSort uses to keep an action.
		 */
		public int getAvailableSize()
		{
			int intRes;
			if(deviceProg==null)
				intRes = 0;
			else
			{
				intRes = 0;
				for(int i=0;i<deviceProg.action.length;i++)
				{
					if(deviceProg.action[i]!=null && deviceProg.action[i].enable>0)
					{
						intRes += 1;
					}
				}
			}
			
			return intRes;
		}
		
		/**
		 * Moves enabled actions to the front in their old order, each with the reference from its
		 * old index, then fills the tail with new disabled actions; feedback is handled the same
		 * way. Actions [A on, B off, C on] with refs [rA, rB, null] become [A, C, new off] with
		 * refs [rA, info built from C, null]. Lengths stay the same.
		 */
		public void reSort()
		{
			if(deviceProg!=null)
			{
				int dsize = deviceProg.action.length;
				CSTBCore.IOTProgramAction[] res = new CSTBCore.IOTProgramAction[dsize];
				CSTBDeviceInfo[] resRef = new CSTBDeviceInfo[dsize];
				int count = 0;
				int i;
				
				for (i = 0; i < dsize; i++)
				{
					if (deviceProg.action[i] != null)
					{
						if (deviceProg.action[i].enable > 0)
						{
							res[count] = deviceProg.action[i];
							resRef[count] = progRefDevice[i];
							
							// A kept action with no reference gets one built from its identify,
							// marked with intExtra01 set to -1.
							if (resRef[count] == null)
							{
								resRef[count] = new CSTBDeviceInfo((short) 0);
								resRef[count].importPKG(res[count].identify);
								resRef[count].intExtra01 = -1;
							}
							count++;
						}
					}
				}
				
				// Positions past the kept ones get fresh disabled actions so no entry stays null;
				// their reference entries stay null.
				for (i = 0; i < dsize; i++)
				{
					if (res[i] == null)
					{
						res[i] = new CSTBCore.IOTProgramAction();
						res[i].enable = 0;
						res[i].identify.device_type = 0;
					}
				}
				
				// Replaces the arrays on the shared setting object, so every holder of deviceProg
				// sees the compacted order.
				deviceProg.action = res;
				progRefDevice = resRef;
				
				dsize = deviceProg.feedback.length;
				CSTBCore.IOTProgramFeedback[] res2 = new CSTBCore.IOTProgramFeedback[dsize];
				CSTBDeviceInfo[] resRef2 = new CSTBDeviceInfo[dsize];
				
				count = 0;
				for (i = 0; i < dsize; i++)
				{
					if (deviceProg.feedback[i] != null)
					{
						if (deviceProg.feedback[i].enable > 0)
						{
							res2[count] = deviceProg.feedback[i];
							resRef2[count] = feedbackRefDevice[i];
							
							if (resRef2[count] == null)
							{
								resRef2[count] = new CSTBDeviceInfo((short) 0);
								resRef2[count].importPKG(res2[count].identify);
								resRef2[count].intExtra01 = -1;
							}
							count++;
						}
					}
				}
				
				for (i = 0; i < dsize; i++)
				{
					if (res2[i] == null)
					{
						res2[i] = new CSTBCore.IOTProgramFeedback();
						res2[i].enable = 0;
						res2[i].identify.device_type = 0;
					}
				}
				
				deviceProg.feedback = res2;
				feedbackRefDevice = resRef2;
			}
		}
	}
}
