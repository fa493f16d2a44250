/*
 * Shows a dialog anchored to the bottom of the window with camera, photo and cancel options. init
 * inflates the layout and connects each option to the matching OnButtonClick method. No option
 * dismisses the dialog, cancel included, so the callback has to close it. With no callback set,
 * clicks do nothing.
 */
package com.dortanor.meitao.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dortanor.meitao.R;

public class UploadImageDialog extends Dialog{

    private Context context;
    private OnButtonClick onButtonClick;
    private TextView cameraView;
    private TextView photoView;
    private TextView cancelView;

    public UploadImageDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        init();
    }

    /**
     * The callback is read at click time, so it can be set or replaced after construction.
     */
    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    private void init() {
        View view = View.inflate(context, R.layout.upload_image_dialog, null);
        cameraView = (TextView) view.findViewById(R.id.upload_image_camera);
        photoView = (TextView) view.findViewById(R.id.upload_image_photo);
        cancelView = (TextView) view.findViewById(R.id.upload_image_cancel);
        setContentView(view);
        // getWindow is used after setContentView; Gravity.BOTTOM pins the dialog's window to the
        // bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        cameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onCameraButtonClick();
                }
            }
        });

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onPhotoButtonClick();
                }
            }
        });

        // Cancel only notifies the callback; the dialog stays open until someone calls dismiss.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClick != null) {
                    onButtonClick.onCancelButtonClick();
                }
            }
        });

    }

    public interface OnButtonClick {
        void onCameraButtonClick();
        void onPhotoButtonClick();
        void onCancelButtonClick();
    }
}
