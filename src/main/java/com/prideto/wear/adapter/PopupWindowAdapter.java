/*
 * Shows a list of PopupWindowEntity rows for a popup, with the row look chosen by the layout id
 * given at construction. In the default layout each row shows text and an icon. In the white
 * layout the row is highlighted while pressed, and on release the row's position goes to a
 * callback set through setSlectClick. Every row hides its divider when it is the last one.
 */
package com.prideto.wear.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prideto.wear.R;
import com.prideto.wear.bean.PopupWindowEntity;
import com.prideto.wear.util.MyCallBack;
import com.prideto.wear.util.MyUtil;

import java.util.List;

/**
 * Rows are bound through convert, which CommonAdapter calls with a cached ViewHolder for each
 * position.
 */
public class PopupWindowAdapter extends CommonAdapter<PopupWindowEntity> {
    /**
     * Stays null until setSlectClick is called, and releases are then not reported.
     */
    private MyCallBack.slectClick slectClick;

    /**
     * Zero unless the three-argument constructor set it, so it selects the icon branch in convert.
     */
    private int layoutId;

    /**
     * Leaves layoutId at 0, so rows inflate item_pw and take the icon branch.
     */
    public PopupWindowAdapter(Context context, List<? super PopupWindowEntity> datas) {
        super(context, datas, R.layout.item_pw);
    }

    /**
     * With a layout other than item_pw_white, convert sets only the text and the divider, because
     * neither branch matches.
     */
    public PopupWindowAdapter(Context context, List<? super PopupWindowEntity> datas, int layoutID) {
        super(context, datas, layoutID);
        this.layoutId = layoutID;
    }

    @Override
    public void convert(ViewHolder holder, PopupWindowEntity contentBeen, final int position) {
        final TextView tv = (TextView) holder.getView(R.id.tv);
        tv.setText(contentBeen.getText());
        if (layoutId == 0) {
            ImageView img = (ImageView) holder.getView(R.id.img);
            img.setImageResource(contentBeen.getImg());
        } else if (layoutId == R.layout.item_pw_white) {
            // A new listener replaces the earlier one on every bind, so the captured position
            // always matches the current row.
            final View ll_all = holder.getView(R.id.ll_all);
            // Highlight while pressed, restore and report the click on release
            ll_all.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            tv.setTextColor(MyUtil.getColor(R.color.white));
                            ll_all.setBackgroundColor(MyUtil.getColor(R.color.list_view_bg));
                            break;
                        // The click is reported on ACTION_UP only. ACTION_CANCEL restores the
                        // colours and reports nothing.
                        case MotionEvent.ACTION_CANCEL:
                            tv.setTextColor(MyUtil.getColor(R.color.black));
                            ll_all.setBackgroundColor(MyUtil.getColor(R.color.white));
                            break;
                        case MotionEvent.ACTION_UP:
                            tv.setTextColor(MyUtil.getColor(R.color.black));
                            ll_all.setBackgroundColor(MyUtil.getColor(R.color.white));
                            if (slectClick != null) {
                                slectClick.click(position);
                            }
                            break;
                    }
                    // Returning true for every event, ACTION_DOWN included, makes this listener
                    // receive the rest of the gesture, which the ACTION_UP branch relies on.
                    return true;
                }
            });
        }

        View view_division = holder.getView(R.id.view_division);
        // For example, with 4 items only position 3 hides its divider; visibility is set both ways
        // because holders are reused.
        if(position ==getCount()-1){
            view_division.setVisibility(View.GONE);
        }else {
            view_division.setVisibility(View.VISIBLE);
        }
    }

    private void convert_item_pw_white(ViewHolder holder, PopupWindowEntity contentBeen, final int position) {


    }

    public void setSlectClick(MyCallBack.slectClick click) {
        slectClick = click;
    }

}
