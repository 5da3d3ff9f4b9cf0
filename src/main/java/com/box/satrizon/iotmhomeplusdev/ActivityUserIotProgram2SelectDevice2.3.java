package com.box.satrizon.iotmhomeplusdev;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import com.box.satrizon.netservice.CSTBCore;
import com.box.satrizon.utility.CommonUtils;

import java.util.ArrayList;

public class ActivityUserIotProgram2SelectDevice2 extends Activity
{
    private class clsAccUnit
    {
        public CSTBCore.KitDeviceIdentify identify= new CSTBCore.KitDeviceIdentify();
        public byte[] device_name = new byte[32];                               // 裝置自己的名稱 ex: SHost
        public byte[] accessory_name = new byte[32];                          // 配件的名稱
        public byte accessory_type;
        public byte[] accessory_id = new byte[11];                              // 指定配件的ID
        public boolean blnIsRelay;                                              // 是否是 relay
        public byte bForceVal=-1;                                               // 強制指定的值(-1表示沒有設定)

        public clsAccUnit() {}
    }

    public class DeviceListAdapter extends BaseAdapter
    {
        // 類別成員變數
        private LayoutInflater mInflater;
        public ArrayList<clsAccUnit> mlstData;

        // Constructor
        public DeviceListAdapter(Context context, ArrayList<clsAccUnit> lstSrc) {
            mInflater = LayoutInflater.from(context);

            // With a null source the adapter starts empty and getCount returns 0. Otherwise it
            // shares the caller's list, so changes there show after notifyDataSetChanged.
            if(null == lstSrc)
                mlstData = new ArrayList<>(); // 表示沒有
            else
                mlstData = lstSrc;
        }

        // 必須覆蓋的函數
        public int getCount() {
            return mlstData.size();
        }

        // 必須覆蓋的函數
        public Object getItem(int position) {
            return mlstData.get(position);
        }

        // 必須覆蓋的函數
        public long getItemId(int position) {
            // The id is only the position, so it changes whenever entries are inserted or removed.
            return position;
        }

        @SuppressLint({"InflateParams", "ViewHolder"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder_Prog holder;
            // 沒有可重用的 view 時才建立新的, 否則沿用保存的 holder
            if(convertView == null)
            {
                // Inflating with a null parent drops the root's layout params from the layout
                // file.
                convertView = mInflater.inflate(R.layout.item_iotprogram_device, null);
                holder = new ViewHolder_Prog();
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon_item_iotprogram_device);
                holder.txtName = (TextView)convertView.findViewById(R.id.txtName_item_iotprogram_device);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder_Prog) convertView.getTag();
            }

            clsAccUnit iAccUnit = mlstData.get(position);
            // A null entry is allowed in the list and shows as the "not selected" placeholder, so
            // callers may keep empty slots.
            if(iAccUnit != null)
            {
                String strName = CommonUtils.getStrFromByteArray(iAccUnit.accessory_name);
                holder.txtName.setText(strName);
                // Relay units get the relay icon. Every other unit gets the sensor icon.
                if(iAccUnit.blnIsRelay)
                    holder.imgIcon.setImageResource(R.drawable.img_hgboxrelay);
                else
                    holder.imgIcon.setImageResource(R.drawable.img_hgbox_sensor);
            }
            else
            {
                // Both text and icon are reset here because a recycled view still shows the
                // previous row's content.
                holder.txtName.setText("未選定裝置");
                holder.imgIcon.setImageResource(R.drawable.img_select_icon00);
            }

            return convertView;
        }

        class ViewHolder_Prog
        {
            ImageView imgIcon;
            TextView txtName;
        }

    }
}
