/*
 * Builds a bottom popup with a number wheel of cycle lengths from 20 to 45, and shows it from the
 * constructor, so creating one displays it. The wheel's listener keeps the latest item in
 * selected. The commit button passes that value to CyclePickerListener and the don't-know button
 * passes a fixed text instead. Each of the three buttons, and a tap on the background, dismisses
 * the popup.
 */
package com.calladex.meta.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.meta.R;
import com.calladex.meta.view.NumPicker;

import java.util.ArrayList;
import java.util.List;

public class CyclePickerPop extends PopupWindow {
    private CyclePickerListener mListener;
    /**
     * These are inclusive bounds for the wheel's items, giving 26 entries from "20" to "45".
     */
    private static final int MINCYCLE = 20;
    private static final int MAXCYCLE = 45;
    private String selected;

    @SuppressWarnings("deprecation")
    public CyclePickerPop(Context mContext, View parent, CyclePickerListener listener) {
        mListener = listener;
        View view = View.inflate(mContext, R.layout.cyclepicker, null);
        view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_reply_pop);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        // PopupWindow needs a background drawable for outside touches to dismiss it.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setContentView(view);

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        update();

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        List<String> PLANETS = new ArrayList<String>();
        for (int i = MINCYCLE; i <= MAXCYCLE; i++) {
            PLANETS.add(i + "");
        }

        NumPicker cyclePicker = (NumPicker) view.findViewById(R.id.cyclepicker);
        cyclePicker.setOffset(2);
        cyclePicker.setItems(PLANETS);
        // Index 12 of the 20 to 45 list is 32, so selected starts as "32" to match; change both
        // together if the default moves.
        cyclePicker.setSeletion(12);
        selected = "32";
        cyclePicker.setOnWheelViewListener(new NumPicker.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selected = item;

            }


        });


        TextView btnDontKnow = (TextView) view.findViewById(R.id.tv_dont_know);
        TextView btnCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView btnCommit = (TextView) view.findViewById(R.id.tv_commit);

        btnDontKnow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener may be null or replaced later through setCyclePickerListener; a
                // null one just skips reporting.
                if (mListener != null) {
                    mListener.onChoosed("不清楚");
                }
                dismiss();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Passes the last value the wheel listener reported, or "32" until it reports
                    // one.
                    mListener.onChoosed(selected);
                }
                dismiss();
            }
        });



        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

    public void setCyclePickerListener(CyclePickerListener listener) {
        mListener = listener;
    }

    /**
     * Receives the choice as text, either a number string or the don't-know text.
     */
    public interface CyclePickerListener {
        void onChoosed(String choice);
    }
}
