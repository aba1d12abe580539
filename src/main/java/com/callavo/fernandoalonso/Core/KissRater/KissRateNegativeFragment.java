/*
 * Second dialog, shown after the user answers No. It collects a written review, refuses short text
 * with a toast, and sends the trimmed text as the message of a KissRaterEntity through the
 * presenter's negative request.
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
import android.widget.EditText;
import android.widget.Toast;

import com.callavo.fernandoalonso.R;

public class KissRateNegativeFragment extends DialogFragment {

    View rootView;
    Button sendBtn;
    EditText editText;
    KissRateActivity activity;

    KissRaterEntity entity;
    String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the main dialog, message is not reset here; it is only assigned on a valid send.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // transparent background, no title bar
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_kissrater_negative, container, false);
        // Cast assumes the host is KissRateActivity; the activity is also the toast's context.
        activity = (KissRateActivity) getActivity();
        sendBtn = (Button)rootView.findViewById(R.id.button_send);
        editText = (EditText) rootView.findViewById(R.id.editText_review);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reviews shorter than 4 characters, once trimmed, are refused with a toast.
                if(editText.getText().toString().trim().length() < 4){
                    // Example: "  ab " trims to "ab", length 2, so it is refused; "good" has
                    // length 4 and is sent.
                    Toast.makeText(activity, getString(R.string.error_longer_review), Toast.LENGTH_LONG).show();
                }
                else{
                    //Guardar el string que se ha escrito y enviarlo al servidor.
                    message = editText.getText().toString().trim();
                    // Device fields come from the activity's statics, filled in its onCreate.
                    entity = new KissRaterEntity(KissRateActivity.app,KissRateActivity.appVersion,KissRateActivity.so,KissRateActivity.model,KissRateActivity.version,message);
                    activity.getKissRaterPresenter().setKissRaterEntity(entity);
                    // The presenter ignores this call while an earlier negative request is still
                    // pending, so repeated taps send once.
                    activity.getKissRaterPresenter().requestRateAppNegative();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
