/*
 * First dialog of the flow. Yes builds an entity from the activity's static fields and starts the
 * positive request through the presenter; No replaces this dialog with the negative one.
 */
package com.callavo.fernandoalonso.Core.KissRater;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.callavo.fernandoalonso.R;

public class KissRateMainFragment extends DialogFragment {

    View rootView;
    Button yesBtn, noBtn;
    KissRateActivity activity;

    KissRaterEntity entity;

    String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Nothing else here assigns message, so every positive vote carries an empty message.
        message = "";
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // transparent background, no title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Android requires requestFeature before the window's content is set, which DialogFragment
        // does after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kissrate_main, container, false);
        // Cast assumes the host is KissRateActivity; any other host throws ClassCastException.
        activity = (KissRateActivity) getActivity();
        yesBtn = (Button)rootView.findViewById(R.id.button_yes);
        noBtn = (Button)rootView.findViewById(R.id.button_no);

        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Enviar tanto el mensaje como el app y versión al servidor de Kiss Rater. Para guardar la info.
                entity = new KissRaterEntity(KissRateActivity.app,KissRateActivity.appVersion,KissRateActivity.so,KissRateActivity.model,KissRateActivity.version,message);
                // The entity must be set first, because the presenter builds its interactor from
                // whatever entity it currently holds. Repeat taps while a request is pending are
                // ignored by the presenter.
                activity.getKissRaterPresenter().setKissRaterEntity(entity);
                activity.getKissRaterPresenter().requestRateApp();
            }
        });

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The negative dialog is shown on the same fragment manager before this one is
                // dismissed, so the activity always has a dialog on screen.
                KissRateNegativeFragment kissRateNoFragment = new KissRateNegativeFragment();
                kissRateNoFragment.show(getFragmentManager(), "KISS_RATE_NO_FRAGMENT");
                kissRateNoFragment.setCancelable(false);
                dismiss();
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
