/*
 * An input method service that builds qwerty and symbols layouts and shows the emoji keyboard view
 * as its input view. It also keeps a Latin keyboard view that the shown code never returns as the
 * input view and only exposes through getLatinKeyboardView. Key events vibrate for 50 ms and are
 * dispatched to delete, shift, mode change, the input method picker (code -101) or character
 * commit. Image files are sent with commitContent when the editor accepts their MIME type, and
 * otherwise through a share chooser. onInitializeInterface must create the keyboards before
 * onCreateInputView assigns qwerty, and onStartInputView refreshes imgCompatibility for each
 * editor that binds.
 */
package com.callavo.fernandoalonso.Keyboard;

import android.app.Dialog;
import android.content.ClipDescription;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.callavo.fernandoalonso.Common.Utils;
import com.callavo.fernandoalonso.Keyboard.View.EmojiKeyboardView;
import com.callavo.fernandoalonso.Keyboard.View.LatinKeyboardView;
import com.callavo.fernandoalonso.R;

import java.io.File;
import java.util.List;

public class SoftKeyboard extends InputMethodService
        implements KeyboardView.OnKeyboardActionListener
{
    /**
     * Matched against the editor's declared content types; PNG support is checked each time input
     * starts.
     */
    public static final String MIME_TYPE_GIF = "image/gif";
    public static final String MIME_TYPE_PNG = "image/png";

    LatinKeyboardView currentInput;
    LatinKeyboard mSymbolsKeyboard;
    LatinKeyboard mQwertyKeyboard;
    private InputMethodManager mInputMethodManager;
    private EmojiKeyboardView emojiKeyboardView;

    /**
     * True only if the editor bound at the last onStartInputView accepts PNG; it stays stale until
     * the next start.
     */
    boolean imgCompatibility = false;

    @Override
    public void onCreate ()
    {
        super.onCreate ();
        // Needed for the picker key, code -101, in onKey.
        mInputMethodManager = (InputMethodManager) getSystemService (INPUT_METHOD_SERVICE);
    }

    @Override
    public void onInitializeInterface ()
    {
        // The framework calls this before onCreateInputView, so both layouts exist when the view
        // is given qwerty.
        mQwertyKeyboard = new LatinKeyboard (this, R.xml.qwerty);
        mSymbolsKeyboard = new LatinKeyboard (this, R.xml.symbols);
    }

    @Override
    public View onCreateInputView ()
    {
        // Inflated with no parent and not returned; the rest of the service reaches it through
        // currentInput.
        currentInput = (LatinKeyboardView) getLayoutInflater ().inflate (R.layout.keyboard_view, null);
        currentInput.setOnKeyboardActionListener (this);
        currentInput.setPreviewEnabled (false);
        currentInput.setKeyboard (mQwertyKeyboard);

        emojiKeyboardView = (EmojiKeyboardView) getLayoutInflater ().inflate (R.layout.emojikeyboard_view, null);
        // Only this view is returned, so it is what the framework shows as the keyboard.
        return emojiKeyboardView.getView ();
    }

    @Override
    public void onStartInputView ( EditorInfo info, boolean restarting )
    {
        super.onStartInputView (info, restarting);
        // Reconfigures the emoji view on every start, including restarts in the same editor.
        emojiKeyboardView.configView ();
        // Stored so doCommitContent can avoid commitContent for editors that do not take PNG.
        this.imgCompatibility = isCommitContentSupported (info, MIME_TYPE_PNG);
    }

    @Override
    public void onPress ( int primaryCode )
    {
        // no key preview for shift, newline, mode change and input method picker keys
        if ( primaryCode != Keyboard.KEYCODE_SHIFT && primaryCode != 10 && primaryCode != Keyboard.KEYCODE_MODE_CHANGE && primaryCode != -101 )
        {
            // The preview is turned on per press and switched off again in onRelease, which keeps
            // it from lingering after a key is let go.
            currentInput.setPreviewEnabled (true);
        }
    }

    @Override
    public void onRelease ( int primaryCode )
    {
        currentInput.setPreviewEnabled (false);
    }

    @Override
    public void onKey ( int primaryCode, int[] keyCodes )
    {
        // This is null when no editor is bound; in that case the key is ignored entirely, with no
        // vibration.
        InputConnection inputConnection = getCurrentInputConnection ();
        if ( inputConnection != null )
        {
            // Vibrate on Keypress
            Vibrator v = (Vibrator) getSystemService (VIBRATOR_SERVICE);
            // The vibration length is in milliseconds.
            v.vibrate (50);
            switch ( primaryCode )
            {
                // DELETE ─────────────────────────────────────────
                case Keyboard.KEYCODE_DELETE:
                    // Flag 0 asks for plain text; a null or empty result means there is no
                    // selection.
                    CharSequence selectedText = inputConnection.getSelectedText (0);
                    if ( TextUtils.isEmpty (selectedText) )
                    {
                        // no selection, so delete previous character
                        inputConnection.deleteSurroundingText (1, 0);
                    }
                    else
                    {
                        // delete the selection
                        inputConnection.commitText ("", 1);
                    }
                    break;

                case Keyboard.KEYCODE_SHIFT:

                    handleShift ();
                    break;
                case Keyboard.KEYCODE_MODE_CHANGE:
                    handleModeChange ();
                    break;
                // change input method
                case -101:
                    mInputMethodManager.showInputMethodPicker ();
                    break;

                // WRITE ──────────────────────────────────────────
                default:
                    handleCharacter (primaryCode, keyCodes);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyUp ( int keyCode, KeyEvent event )
    {
        return super.onKeyUp (keyCode, event);
    }

    private void handleCharacter ( int primaryCode, int[] keyCodes )
    {
        // Casts the key code to a char, e.g. 97 gives "a" or, when shifted, "A". Shift is not
        // cleared afterwards, so it acts like caps lock until it is pressed again.
        char code = (char) primaryCode;
        if ( !currentInput.isShifted () )
        {
            getCurrentInputConnection ().commitText (String.valueOf (code), 1);
        }
        else
        {
            getCurrentInputConnection ().commitText (String.valueOf (Character.toUpperCase (code)), 1);
        }
    }

    /**
     * Fills the shared message template, replacing "%@" with the app name and "%∞" with the link
     * prefix followed by this package name, then types it into the editor.
     */
    public void sendSharePressedEvent ()
    {
        getCurrentInputConnection ().commitText (getString (R.string.share_keyboard_link).replace ("%@", getString (R.string.app_name)).replace ("%∞", getString (R.string.share_keyboard_link_app) + getPackageName ()), 1);
    }

    private void handleShift ()
    {

        // Only the qwerty layout toggles shift; on symbols the icon is still refreshed from that
        // keyboard's own shift state.
        Keyboard currentKeyboard = currentInput.getKeyboard ();
        if ( mQwertyKeyboard == currentKeyboard )
        {
            currentInput.setShifted (!currentInput.isShifted ());
        }
        List<Keyboard.Key> keys = currentInput.getKeyboard ().getKeys ();

        for ( int i = 0; i < keys.size (); i++ )
        {
            // Finds the first key that has no label and whose first code is shift, and updates
            // only that key's icon.
            if ( keys.get (i).label == null && keys.get (i).codes[0] == Keyboard.KEYCODE_SHIFT )
            {
                // Reads the state after the toggle: unshifted shows ic_key_caps, and shifted shows
                // ic_key_caps_shifted.
                if ( !currentKeyboard.isShifted () )
                {
                    keys.get (i).icon = getResources ().getDrawable (R.mipmap.ic_key_caps);
                }
                else
                {
                    keys.get (i).icon = getResources ().getDrawable (R.mipmap.ic_key_caps_shifted);
                }
                break;
            }
        }
    }

    /**
     * Toggles between the two layouts. Symbols is forced unshifted on entry, while qwerty keeps
     * the shift state it had when it was left.
     */
    private void handleModeChange ()
    {
        Keyboard currentKeyboard = currentInput.getKeyboard ();
        if ( mQwertyKeyboard == currentKeyboard )
        {
            currentInput.setKeyboard (mSymbolsKeyboard);
            mSymbolsKeyboard.setShifted (false);
        }
        else
        {
            currentInput.setKeyboard (mQwertyKeyboard);
        }
    }

    /**
     * Multi-character key output is ignored.
     */
    @Override
    public void onText ( CharSequence charSequence )
    {
    }

    /**
     * Returns the token of the IME dialog window's attributes, or null when the dialog or its
     * window is missing.
     */
    private IBinder getToken ()
    {
        IBinder requestToken = null;
        final Dialog dialog = getWindow ();
        if ( dialog != null )
        {
            final Window window = dialog.getWindow ();
            if ( window != null )
            {
                requestToken = window.getAttributes ().token;
            }
        }
        return requestToken;
    }

    /**
     * Swipe gestures on the Latin view have no effect.
     */
    @Override
    public void swipeLeft ()
    {
    }

    @Override
    public void swipeRight ()
    {
    }

    @Override
    public void swipeDown ()
    {

    }

    @Override
    public void swipeUp ()
    {

    }

    /**
     * The Latin keyboard view created in onCreateInputView; it is null before the input view
     * exists.
     */
    public LatinKeyboardView getLatinKeyboardView ()
    {
        return currentInput;
    }

    /**
     * Returns silently when the package check fails; otherwise the file is either committed into
     * the editor or offered through a share chooser.
     */
    public void doCommitContent ( @NonNull String description, @NonNull String mimeType, @NonNull File file )
    {
        EditorInfo editorInfo = getCurrentInputEditorInfo ();
        if ( !Utils.validatePackageName (this, this, editorInfo) )
        {
            return;
        }

        // 获取内容 URI
        final Uri contentUri = FileProvider.getUriForFile (this, getPackageName () + ".fileprovider", file);
        final int flag;

        // 针对版本在 Android 7.1（N MR1）之下的兼容性 workaround
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 )
        {
            // From 7.1 on, passing this flag with commitContent grants the editor temporary read
            // access to the URI.
            flag = InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION;
        }
        else
        {
            flag = 0;
            try
            {
                // Before 7.1 the read grant goes explicitly to the editor's package; a failure is
                // only logged, and the content is still sent.
                grantUriPermission (editorInfo.packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            catch ( Exception e )
            {
                Log.e ("", "grantUriPermission failed packageName=" + editorInfo.packageName + " contentUri=" + contentUri, e);
            }
        }

        // imgCompatibility (PNG) is set in the last onStartInputView; other types, such as GIF, are
        // checked against the editor here, and an editor that does not take them gets the share.
        if ( imgCompatibility && isCommitContentSupported (editorInfo, mimeType) )
        {
            // The description and the single MIME type form the clip description, and no link URI
            // is attached.
            final InputContentInfoCompat inputContentInfoCompat = new InputContentInfoCompat (
                    contentUri,
                    new ClipDescription (description, new String[]{mimeType}),
                    null);
            InputConnectionCompat.commitContent (
                    getCurrentInputConnection (),
                    getCurrentInputEditorInfo (),
                    inputContentInfoCompat,
                    flag,
                    null);
        }
        else
        {

            // Sending through a chooser works for editors that cannot take the content; NEW_TASK
            // is required because the activity is started from a service.
            final Intent sharingIntent = new Intent (Intent.ACTION_SEND);
            sharingIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            sharingIntent.putExtra (Intent.EXTRA_STREAM, contentUri);
            sharingIntent.setType (mimeType);
            final Intent chooserIntent = Intent.createChooser (sharingIntent, getString (R.string.share_using));
            chooserIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity (chooserIntent);
        }
    }

    private boolean isCommitContentSupported ( @Nullable EditorInfo editorInfo, @NonNull String mimeType )
    {
        if ( editorInfo == null )
        {
            return false;
        }

        final InputConnection ic = getCurrentInputConnection ();
        if ( ic == null )
        {
            return false;
        }

        if ( !Utils.validatePackageName (getApplicationContext (), this, editorInfo) )
        {
            return false;
        }

        // An editor that declares no content types gives an empty array, so the loop finds nothing
        // and returns false.
        final String[] supportedMimeTypes = EditorInfoCompat.getContentMimeTypes (editorInfo);
        for ( String supportedMimeType : supportedMimeTypes )
        {
            if ( ClipDescription.compareMimeTypes (mimeType, supportedMimeType) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts this app's own launcher activity with its action changed to VIEW; if the package has
     * no launch intent, nothing happens.
     */
    public void sendDeepLinkIntent ()
    {
        Intent startAppIntent = getPackageManager ().getLaunchIntentForPackage (getPackageName ());
        if ( startAppIntent != null )
        {
            startAppIntent.setAction (Intent.ACTION_VIEW);
            startAppIntent.addFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity (startAppIntent);
        }
    }
}
