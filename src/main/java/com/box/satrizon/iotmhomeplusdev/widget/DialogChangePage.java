/*
 * Shows a title-less popup list placed just below an anchor view. Its screen position is found by
 * adding the offsets of the anchor's ancestors up to a chosen root view. Tapping a row passes the
 * row position to an optional listener and then closes the dialog.
 */
package com.box.satrizon.iotmhomeplusdev.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.box.satrizon.iotmhomeplusdev.R;

@SuppressWarnings("unused")
public class DialogChangePage extends Dialog {

    public interface OnItemSelectedListener {
        void OnItemSelected(int index);
    }

    private ListView listviewMain;
    private Context mContext;

    private OnItemSelectedListener mOnItemSelectedListener;
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    @SuppressLint({"RtlHardcoded", "InflateParams"})
    public DialogChangePage(Context context, View parent, int parentRoot_ID, ListAdapter adapter) {
        super(context, R.style.dialogRestore);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //布置dialog
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();//获取对话框当前的参数值
        //对话框属性
        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);//设定靠边起点 - 出现Hint位置
        // The anchor's left edge and bottom edge, in its parent's coordinates, are the starting
        // point, so the dialog opens directly beneath the anchor.
        int new_x = parent.getLeft();
        int new_y = parent.getBottom();
        //累加各層父View的位置，直到指定的根View
        View vp = (View)parent.getParent();
        // Each ancestor's left and top are added, and the loop stops before adding the first
        // ancestor above the anchor's parent whose id is parentRoot_ID. For example, an anchor
        // bottom of 40 inside a parent at top 100, whose own parent is the root, gives y = 140.
        while (vp != null) {
            new_x += vp.getLeft();
            new_y += vp.getTop();
            View vp2 = (View)vp.getParent();
            vp = vp2;
            if ((vp != null) && (vp.getId() == parentRoot_ID)) break;
        }
        // Because gravity is TOP|LEFT, these values are offsets from the window's top-left corner.
        lp.x = new_x;  //新位置x坐标
        lp.y = new_y;   //新位置y坐标
        //放上Layout
        View mainView = LayoutInflater.from(mContext).inflate(R.layout.dialog_common_listview, null, false);
        setContentView(mainView);
        listviewMain = (ListView)findViewById(R.id.listviewMain_dialog_common_listview);
        listviewMain.setAdapter(adapter);
        listviewMain.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The index is the adapter position of the tapped row, and the dialog is
                        // dismissed even when no listener is set.
                        if (mOnItemSelectedListener != null) mOnItemSelectedListener.OnItemSelected(position);
                        dismiss();
                    }
                }
        );
    }
}
