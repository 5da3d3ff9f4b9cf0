/*
 * Keeps a list of device records keyed by mac, main type and device id, and drops records that
 * stop being reported. updateDevice is the entry point for incoming records: it checks the record,
 * refreshes or appends the matching entry, ages every entry through a duty counter and removes
 * stale or duplicate entries. show_type decides which main types are visible, and any change to a
 * visible entry sets a shared refresh flag that stays set until clearFreshFlag or clear is called.
 * getOutList builds the visible view into one reused list, and Position reports where the last
 * updated device sits in that view.
 */
package com.box.satrizon.netclient;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: CSTBDeviceInfoManager </p>
 * <p>Description: 管理器，控制裝置的更新 </p>
 */
public class CSTBDeviceInfoManager implements Serializable
{
	private static final long serialVersionUID = 6538620042189472191L;
	public final static String TAG = "CSTBDeviceInfoManager";
	
	/**
	 * When non-zero, getOutList() leaves out every entry with this mac; 0 turns the filter off.
	 */
	public long removeMac;
	/**
	 * dataList and dataList_dutyCount are parallel, with index i of the count list holding the age
	 * of entry i, so every add and remove must touch both lists.
	 */
	public ArrayList<CSTBDeviceInfo> dataList;
	public ArrayList<Integer> dataList_dutyCount;
	/**
	 * Both getOutList overloads reuse this list and return it as is, so a caller's earlier result
	 * changes on the next call.
	 */
	private ArrayList<CSTBDeviceInfo> outdataList;
	/**
	 * Stays set once any visible change happens; only clearFreshFlag() or clear() resets it.
	 */
	private boolean blnIsNeedFresh;
	/**
	 * Index of the last matched device among visible entries, or -1 when that device was new or
	 * its type is hidden.
	 */
	public int Position;
	/**
	 * Indexed by main_type; updateDevice only accepts types 1 to 331, so these lookups stay in
	 * range.
	 */
	public boolean[] show_type;

	/**
	 * Constructor
	 * @param lstDefaultDevice : 預設裝置清單, 可為 null
	 */
	public CSTBDeviceInfoManager(ArrayList<CSTBDeviceInfo> lstDefaultDevice)
	{
		removeMac = 0;
		if (lstDefaultDevice != null)
		{
			// The given list is used directly, not copied, and each entry already in it gets a
			// zero duty count.
			dataList = lstDefaultDevice;
			dataList_dutyCount = new ArrayList<Integer>();
			
			if (!dataList.isEmpty())
			{
				int intEleSize = dataList.size();
				for (int i = 0; i < intEleSize; i++)
				{
					dataList_dutyCount.add(Integer.valueOf(0));
				}
			}
		}
		else
		{
			dataList = new ArrayList<CSTBDeviceInfo>();
			dataList_dutyCount = new ArrayList<Integer>();
		}
		outdataList = new ArrayList<CSTBDeviceInfo>();
		blnIsNeedFresh = false;
		Position = -1;
		show_type = new boolean[332];
		for (int i=0;i <332 ; i++)
		{
			show_type[i] = false;
		}
	}
	
	public CSTBDeviceInfoManager()
	{
		this(null);
	}

	/**
	 * delete all of list info
	 */
	public void clear()
	{
		dataList.clear();
		dataList_dutyCount.clear();
		outdataList.clear();
		blnIsNeedFresh = false;
		Position = -1;
	}
	
	public void clearFreshFlag()
	{
		blnIsNeedFresh = false;
	}
	
	public boolean IsNeedFresh()
	{
		return blnIsNeedFresh;
	}
	
	public boolean[] getShowType()
	{
		return show_type;
	}
	
	public void setShowType(boolean[] newtype)
	{
		// Only the first 332 values are read, and the flag is raised only if at least one of them
		// differs.
		if (newtype!=null && (newtype.length >= 332))
		{	
			for (int i=0;i <show_type.length ; i++)
			{
				if (show_type[i]!=newtype[i])
				{
					show_type[i] = newtype[i];
					blnIsNeedFresh = true;
				}
			}
		}
	}
	
	/**
	 * 基本更新裝置資料
	 * @param iPkg
	 * @param needDutyCount
	 * @return 若資料不異動則為false，若有更新或需要更新則為true
	 */
	public boolean updateDevice(CSTBDeviceInfo iPkg, boolean needDutyCount)
	{
		boolean blnRes = false;
		
		if (iPkg==null)
			return blnRes;
		
		// Records with a zero box mac or mac, or a type outside 1 to 331, make the method return
		// false without touching any state.
		if (iPkg.box_mac==0 || iPkg.mac==0)
			return blnRes;
		
		if (iPkg.main_type<=0 || iPkg.main_type>=332)
			return blnRes;
		
		if (dataList.size()==0)
		{
			Position = -1;
			dataList.add(iPkg);
			dataList_dutyCount.add(Integer.valueOf(0));
			if (show_type[iPkg.main_type])
			{
				blnIsNeedFresh = true;
			}
			return blnIsNeedFresh;
		}
		else
		{
			Boolean blnMatch = false;
			//update
			int visibleListidx = 0;
			// A device is identified by mac, main_type and device_id; box_mac is not compared.
			// visibleListidx grows per earlier entry whose type is shown.
			for (int i =0;i<dataList.size(); i++)
			{
				CSTBDeviceInfo clsTarget = dataList.get(i);
				Integer clsTarget_duty = dataList_dutyCount.get(i);
				
				if ((clsTarget.mac==iPkg.mac) &&
						(clsTarget.main_type==iPkg.main_type) &&
						(clsTarget.device_id==iPkg.device_id))
				{
					// A change is detected by comparing the stored entry against a fresh copy of
					// the incoming data; the stored entry is then overwritten in place.
					CSTBDeviceInfo clsNewItem = new CSTBDeviceInfo(iPkg.main_type);
					clsNewItem.importData(iPkg);
					if (!clsTarget.compare(clsNewItem))
					{
						blnIsNeedFresh = true;
					}
					blnMatch = true;
					clsTarget.importData(iPkg);
					
					clsTarget_duty = 0;
					dataList_dutyCount.set(i, clsTarget_duty);
					if (show_type[iPkg.main_type])
					{
						Position = visibleListidx;
					}
					else
					{
						Position = -1;
					}
					break;
				}
				
				if (show_type[clsTarget.main_type])
				{
					visibleListidx++;
				}
			}

			boolean blnIsUsed = false;
			//clean
			ArrayList<Integer> lstRemove = new ArrayList<Integer>();
			int intR;
			int intListSize = dataList.size();
			int duty_out_times;
			
			if (intListSize>0)
			{
				CSTBDeviceInfo clsTarget;
				Integer clsTarget_duty;
				
				// Walks from the end, so the first match met is the last one in the list; earlier
				// entries with the same key are queued as duplicates, and all queued indices come
				// out in descending order.
				for (int i = intListSize-1 ; i>=0 ; i--)
				{
					clsTarget = dataList.get(i);
					clsTarget_duty = dataList_dutyCount.get(i);
					
					if ((clsTarget.mac==iPkg.mac) &&
							(clsTarget.main_type==iPkg.main_type) &&
							(clsTarget.device_id==iPkg.device_id))
					{
						if (blnIsUsed)
						{
							lstRemove.add(Integer.valueOf(i));
							if (show_type[clsTarget.main_type])
							{
								blnIsNeedFresh = true;
							}
							continue;
						}
						else
						{
							blnIsUsed = true;
						}
					}
					
					// The limit grows with the list size taken before removal: with 4 entries it
					// is 4*3+12 = 24, so an entry is dropped once its count passes 24.
					duty_out_times = (intListSize*3) + 12;
					if (needDutyCount)
					{
						// The matched entry was reset to 0 above, so it ends at 1 here; duplicates
						// that hit continue are never counted.
						clsTarget_duty = clsTarget_duty+1;
						dataList_dutyCount.set(i, clsTarget_duty);
					}
					
					if (clsTarget_duty > duty_out_times)
					{
						lstRemove.add(Integer.valueOf(i));
						if (show_type[clsTarget.main_type])
						{
							blnIsNeedFresh = true;
						}
					}
				}
			}
			
			//remove
			if (lstRemove.size()>0)
			{
				// The indices are descending, so removing one never shifts those still to come;
				// remove(int) takes an index, not a value, in both lists.
				for (int i = 0 ; i<lstRemove.size() ; i++)
				{
					intR = lstRemove.get(i);
					
					try
					{
						dataList.remove(intR);
						dataList_dutyCount.remove(intR);
					}
					catch (IndexOutOfBoundsException e)
					{
						e.printStackTrace();
					}
				}
				lstRemove.clear();
			}
			
			// add new
			if (!blnMatch)
			{
				// A new device is appended after cleanup with a count of 0, and Position is set to
				// -1.
				Position = -1;
				dataList.add(iPkg);
				dataList_dutyCount.add(Integer.valueOf(0));
				if (show_type[iPkg.main_type])
				{
					blnIsNeedFresh = true;
				}
			}
		}
		
		// Returns the lasting flag, so true can also come from changes made in earlier calls.
		return blnIsNeedFresh;
	}
	

	
	public boolean updateDevice(CSTBDeviceInfo iPkg)
	{
		return updateDevice(iPkg, true);
	}
	
	
	/**
	 * 刪除裝置
	 * @param target_mac :指定裝置
	 * @return 若資料不異動則為false，若有更新或需要更新則為true
	 */
	public boolean removeDevice(long target_mac)
	{
		//remove
		ArrayList<Integer> lstRemove = new ArrayList<Integer>();
		int intR;
		int intListSize = dataList.size();
		if (intListSize>0)
		{
			CSTBDeviceInfo clsTarget;
			// Removes every entry with this mac, whatever its box mac, type or id; only entries of
			// visible types raise the flag.
			for (int i = dataList.size()-1 ; i>=0 ; i--)
			{
				clsTarget = dataList.get(i);
				if (clsTarget.mac==target_mac)
				{
					lstRemove.add(Integer.valueOf(i));
					if (show_type[clsTarget.main_type])
					{
						blnIsNeedFresh = true;
					}
				}
			}
		}
		
		if (lstRemove.size()>0)
		{
			for (int i = 0 ; i<lstRemove.size() ; i++)
			{
				intR = lstRemove.get(i);
				try
				{
					dataList.remove(intR);
					dataList_dutyCount.remove(intR);
				}
				catch (IndexOutOfBoundsException e)
				{
					e.printStackTrace();
				}
			}	
			lstRemove.clear();
		}
		
		return blnIsNeedFresh;
	}
	
	
	/**
	 * 指定只顯示 ALL 以及需要顯示的裝置資訊
	 * @return show_type 只顯示 ALL以及需要顯示的裝置資訊
	 */
	public ArrayList<CSTBDeviceInfo> getOutList()
	{
		outdataList.clear();
		for (CSTBDeviceInfo element : dataList)
		{
			if (show_type[element.main_type] )
			{
				if (removeMac!=0)
				{
					if (removeMac != element.mac)
					{
						outdataList.add(element);
					}
				}
				else
				{
					outdataList.add(element);
				}
			}
		}	
		return outdataList;
	}
	
	/**
	 * 指定只顯示 ALL 以及需要顯示的裝置資訊
	 * @param type 只顯示 ALL以及需要顯示的裝置資訊
	 * @return null or the Reduced List
	 */
	public ArrayList<CSTBDeviceInfo> getOutList(boolean[] type)
	{
		if (type==null)
			return null;
		
		// This overload ignores removeMac and leaves show_type unchanged.
		if (type.length < 332)
			return null;
		
		outdataList.clear();
		for (CSTBDeviceInfo element : dataList)
		{
			if (type[element.main_type])
			{
				outdataList.add(element);
			}
		}		
		return outdataList;
	}
	

	
	/**
	 * 取回既有OutList
	 * @return outdataList 既有OutList
	 */
	public ArrayList<CSTBDeviceInfo> getOutListHistory()
	{
		return outdataList;
	}
}
