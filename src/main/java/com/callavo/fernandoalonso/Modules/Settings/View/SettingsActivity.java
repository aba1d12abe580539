/*
 * Settings screen whose rows are icon-font text views, each opening another screen, app or dialog
 * when tapped. onCreate inflates the layout, takes the shared icon font, then finds and styles the
 * views before attaching click listeners, since the listeners need the fields that initViews sets.
 * On every resume the screen closes itself if the shared external invocation manager holds an
 * unhandled event. Rating, contact, share, legal, purchase, tutorial video and keyboard-setup
 * actions are all started from here through intents.
 */
package com.callavo.fernandoalonso.Modules.Settings.View;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.callavo.fernandoalonso.BaseAdActivity;
import com.callavo.fernandoalonso.Core.InApp.BuyFullVersionActivity;
import com.callavo.fernandoalonso.Core.KissRater.KissRateActivity;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationEvent;
import com.callavo.fernandoalonso.Managers.ExternalInvocationManager.ExternalInvocationManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.Modules.Tutorial.View.TutorialActivity;
import com.callavo.fernandoalonso.R;

public class SettingsActivity extends BaseAdActivity {

    //ELEMENTS
    Button closeButton;
    /**
     * Filled once by initViews; each field keeps its view for the life of the activity.
     */
    TextView rate_ic, contact_ic,share_ic, legal_ic, store_ic,
            app_ic, keyboard_ic;

    //FONT
    Typeface ICON_FONT;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Reuses the static icon font held by HomeActivity instead of loading one from assets, and
        // every view styled in initViews takes this value.
        ICON_FONT = HomeActivity.ICON_FONT;

        // initViews must run before addEvents, which calls setOnClickListener on the fields that
        // initViews fills.
        initViews();
        addEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first, so a pending event also closes this screen
        // when it comes back to the front.
        checkUnhandledExternalEvent();
    }

    /**
     * Only finishes the activity; this method does not clear the event from the manager.
     */
    private void checkUnhandledExternalEvent() {
        ExternalInvocationEvent event = ExternalInvocationManager.shared.unhandledEvent;
        if (event != null) {
            finish();
        }
    }

    // region View
    private void initViews() {
        closeButton = (Button) findViewById(R.id.closeActivityButton);
        closeButton.setTypeface(ICON_FONT);

        // The rate row is bound to the view with id tutorial_ib and the contact row to restore_ib;
        // these ids, not the field names, decide which layout item gets which action.
        rate_ic = (TextView) findViewById(R.id.tutorial_ib);
        rate_ic.setTypeface(ICON_FONT);

        contact_ic = (TextView) findViewById(R.id.restore_ib);
        contact_ic.setTypeface(ICON_FONT);

        share_ic = (TextView) findViewById(R.id.share_ic);
        share_ic.setTypeface(ICON_FONT);

        legal_ic = (TextView) findViewById(R.id.legal_ic);
        legal_ic.setTypeface(ICON_FONT);

        store_ic = (TextView) findViewById(R.id.purchases_ic);
        store_ic.setTypeface(ICON_FONT);

        app_ic = (TextView) findViewById(R.id.tutorial_app_icon);
        app_ic.setTypeface(ICON_FONT);

        keyboard_ic = (TextView) findViewById(R.id.tutorial_keyboard_icon);
        keyboard_ic.setTypeface(ICON_FONT);


    }

    private void addEvents() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rate_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(SettingsActivity.this, KissRateActivity.class);
                    // Opens the in-app rating screen with request code 999.
                    startActivityForResult(intent, 999);
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        contact_ic.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                // A SENDTO intent with a mailto URI for the address in the email_address string,
                // so the chooser offers apps that handle mail links.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",getString(R.string.email_address), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                startActivity(Intent.createChooser(emailIntent, "Send email..."));
            }
        });

        share_ic.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The share_keyboard_link template has %@ replaced by the app name and %∞ by the
                // share_keyboard_link_app string followed by the package name; a template "Get %@
                // at %∞" with name N, prefix P and package p yields "Get N at Pp".
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_keyboard_link).replace("%@", getString(R.string.app_name)).replace("%\u221e", getString(R.string.share_keyboard_link_app) + getPackageName()));
                startActivity(Intent.createChooser(intent, getString(R.string.share_using)));
            }
        });

        legal_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the URL stored in the callavo_legal string with an app that handles
                // ACTION_VIEW for it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.callavo_legal))));
            }
        });

        store_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, BuyFullVersionActivity.class));
            }
        });

        app_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // TutorialActivity gets the video under the videoURL extra; this row passes the
                // app tutorial URL, and the keyboard dialog's negative button passes the keyboard
                // URL under the same key.
                startActivity(new Intent(SettingsActivity.this, TutorialActivity.class).putExtra("videoURL", DataManager.shared.getVideoURL()));
            }
        });

        keyboard_ic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SettingsActivity.this);
                // The back key can dismiss the dialog without running either button.
                alertDialogBuilder.setCancelable(true);
                alertDialogBuilder.setTitle(getString(R.string.keyboard_tut_title));
                alertDialogBuilder.setMessage(getString(R.string.keyboard_tut_msg1));
                alertDialogBuilder.setPositiveButton(getString(R.string.keyboard_tut_msg3), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the user to the system input method settings, where keyboards are
                        // enabled.
                        startActivity(new Intent(android.provider.Settings.ACTION_INPUT_METHOD_SETTINGS));
                    }
                });

                alertDialogBuilder.setNegativeButton(getString(R.string.keyboard_tut_msg2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(SettingsActivity.this, TutorialActivity.class).putExtra("videoURL", DataManager.shared.getKbVideoURL()));
                    }
                });

                // A new dialog is built and shown on each tap; no reference to it is kept.
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
            }
        });

    }

    // endregion

}
