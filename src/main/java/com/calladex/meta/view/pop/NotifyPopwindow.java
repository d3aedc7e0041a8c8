/*
 * Shows a centered, full-screen, focusable popup with a message, an optional reason, a commit
 * button and an optional right button, displayed as soon as it is constructed. Both buttons close
 * the popup and then call the matching NotifyCommitClicListener method if a listener was given. A
 * tap on the outer frame closes it without any callback.
 */
package com.calladex.meta.view.pop;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calladex.meta.R;

@SuppressWarnings("deprecation")
public class NotifyPopwindow extends PopupWindow {



    public NotifyPopwindow(Context mContext, View parent, String notifyContent, String reason, String commitStr, String commitRightStr, final NotifyCommitClicListener clickListener) {
        View view = View.inflate(mContext, R.layout.notify_pop_item, null);


        FrameLayout rl_popup = (FrameLayout) view.findViewById(R.id.rl_notify_pop);

        rl_popup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // A background drawable is needed for outside touches to dismiss the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
        setContentView(view);

        showAtLocation(parent, Gravity.CENTER, 0, 0);
        update();

        TextView tvNotifyContent = (TextView) view.findViewById(R.id.tv_notify);
        TextView tvNotifyReason = (TextView) view.findViewById(R.id.tv_notify_reason);
        TextView tvCommit = (TextView) view.findViewById(R.id.tv_commit);
        TextView tvCommitRight = (TextView) view.findViewById(R.id.tv_commit_right);
        tvNotifyContent.setText(notifyContent);
        // A null or empty reason hides its view rather than showing blank text.
        if (reason == null || reason.length() == 0) {
            tvNotifyReason.setVisibility(View.GONE);
        } else {
            tvNotifyReason.setText(reason);
        }
        tvCommit.setText(commitStr);
        // The right button is made visible and wired only for non-empty text; otherwise its
        // visibility stays as the layout sets it.
        if (commitRightStr != null && commitRightStr.length() > 0) {
            tvCommitRight.setVisibility(View.VISIBLE);
            tvCommitRight.setText(commitRightStr);
            tvCommitRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismisses first, so the callback runs with the popup already closed.
                    dismiss();
                    if (clickListener != null) {
                        clickListener.rightClickListener();
                    }
                }
            });
        }

        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (clickListener != null) {
                    clickListener.commitClickListener();
                }
            }
        });


    }


    /**
     * Callbacks for the commit button and for the optional right button.
     */
    public interface NotifyCommitClicListener {
        public void commitClickListener();
        public void rightClickListener();
    }

}
