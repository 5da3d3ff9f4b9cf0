/*
 * Modal, untitled dialog that lists the given strings one per row. Tapping a row reports its
 * position to the optional listener and then closes the dialog.
 */
package com.box.satrizon.widget.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.box.satrizon.iotmhomeplusdev.R;

public class CommonListViewDialog extends Dialog
{
    //data
    private Context mContext;
    /**
     * Read at tap time, so it can be set after the dialog is shown; when it is null, a tap only
     * dismisses the dialog.
     */
    private OnItemSelectedListener mOnItemSelectedListener;

    //ui
    private ListView listviewMain;


    public interface OnItemSelectedListener
    {
        /**
         * id is the zero-based position of the tapped row, which is also its index in the
         * constructor's array.
         */
        public void OnItemSelected(int id);
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    public CommonListViewDialog(Context context, String[] straItem)
    {
        super(context, R.style.dialogRestore);
        mContext = context;

        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so the root's layout parameters from XML are not applied; the
        // matching lint warning is suppressed above.
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_listview, null, false);
        setContentView(mainView);

        listviewMain = (ListView)findViewById(R.id.listviewMain_dialog_common_listview);

        ArrayAdapter<String> adapterList = new ArrayAdapter<String>(mContext,
                                                                    android.R.layout.simple_list_item_1,
                                                                    straItem);
        listviewMain.setAdapter(adapterList);

        listviewMain.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                if( mOnItemSelectedListener!= null )
                    mOnItemSelectedListener.OnItemSelected(position);

                dismiss();
            }
        });

    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        mOnItemSelectedListener = listener;
    }
}
