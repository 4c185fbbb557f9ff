/*
 * Shows a small dialog whose image rotates while it is visible. The layout and animation are
 * loaded in onCreate. onStart starts the rotation each time the dialog is shown and onStop clears
 * it, so a hidden dialog stops animating.
 */
package com.prideto.wear.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.prideto.wear.R;

public class LoadingSmallDialog extends AlertDialog {

    private ImageView imageView;
    private Animation rotate;

    public LoadingSmallDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_small_dialog);
        imageView = findViewById(R.id.loading_imgv);
        rotate = AnimationUtils.loadAnimation(getContext(), R.anim.anim_loading_dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // These checks skip the animation if onCreate did not find the view or load the animation.
        if (imageView != null && rotate != null) {
            imageView.setAnimation(rotate);
            imageView.startAnimation(rotate);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (imageView != null) {
            imageView.clearAnimation();
        }
    }
}
