/*
 * Robolectric tests of the SoftKeyboard input method service, driven the way Android would drive
 * it through startKeyboard, against a real EditText. Its input connection is wrapped so that each
 * committed content URI is recorded in received. One test checks the pager's three pages and
 * icons, and that tapping a recent emoji puts its FileProvider URI on the clipboard and commits
 * it. Another types keys, shift, delete and layout changes and checks that the picker request
 * reaches the system input method manager. The last covers when a file is shared by intent
 * instead, and when it is dropped. setUp installs the editor package under the uid that
 * startKeyboard binds.
 */
package com.callavo.fernandoalonso.Keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.callavo.fernandoalonso.Entity.EmojiEntity;
import com.callavo.fernandoalonso.Keyboard.View.KeyboardPagerAdapter;
import com.callavo.fernandoalonso.Keyboard.View.LatinKeyboardView;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Managers.RecentsManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;
import com.callavo.fernandoalonso.R;
import com.callavo.fernandoalonso.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    /**
     * Package and uid of the editor app; setUp installs this package under this uid, and
     * startKeyboard always binds input with the same uid.
     */
    private static final String EDITOR = "org.example.notes";
    private static final int EDITOR_UID = 10123;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * URIs the editor accepted through commitContent, in order; the list is kept across several
     * startKeyboard calls within one test.
     */
    private final List<Uri> received = new ArrayList<>();
    private SoftKeyboard keyboard;
    private EditText editor;

    @Before
    public void setUp() {
        PackageInfo editorApp = new PackageInfo();
        editorApp.packageName = EDITOR;
        editorApp.applicationInfo = new ApplicationInfo();
        editorApp.applicationInfo.packageName = EDITOR;
        editorApp.applicationInfo.uid = EDITOR_UID;
        // Installing the package lets the package manager answer for EDITOR and EDITOR_UID.
        Shadows.shadowOf(app.getPackageManager()).installPackage(editorApp);
        // FileProvider keeps each authority's roots in a static cache, and every test has its own
        // files directory.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Android's side: creates the service, binds an editor of the given package accepting the
     * given MIME types, starts input there and shows the input view.
     */
    private void startKeyboard(String editorPackage, String... mimeTypes) {
        ServiceController<SoftKeyboard> controller = Robolectric.buildService(SoftKeyboard.class);
        // As in ActivityThread.handleCreateService, the service is the outer context of its own
        // base context, so its layout inflater hands the views the SoftKeyboard.
        Context base = app.getBaseContext().createConfigurationContext(app.getResources().getConfiguration());
        // The outer context and mBase are set before create(), so the service's onCreate already
        // runs on this base context.
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ClassParameter.from(Context.class, controller.get()));
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", base);
        keyboard = controller.create().get();
        // Gives the service's window a binder token, as the system does when it attaches an input
        // method.
        ReflectionHelpers.callInstanceMethod(keyboard.getWindow(), "setToken", ClassParameter.from(IBinder.class, new Binder()));

        editor = new EditText(app);
        EditorInfo info = new EditorInfo();
        info.packageName = editorPackage;
        InputConnection connection = editor.onCreateInputConnection(info);
        // The MIME types are set on info after the input connection filled it and before the
        // wrapper is built; the lambda records each committed URI.
        EditorInfoCompat.setContentMimeTypes(info, mimeTypes);
        connection = InputConnectionCompat.createWrapper(connection, info, (content, flags, opts) -> received.add(content.getContentUri()));
        InputMethod ime = (InputMethod) keyboard.onCreateInputMethodInterface();
        // Binds, starts input and shows the view in Android's order; the binding's uid is
        // EDITOR_UID whatever package the editor reports.
        ime.bindInput(new InputBinding(connection, null, EDITOR_UID, 1));
        ime.startInput(connection, info);
        ime.showSoftInput(0, null);
    }

    @Test
    public void keyboardShowsItsPagesAndCommitsATappedRecentToAPngEditor() throws Exception {
        StubServer.start();
        // Waits for categories to load so the first emoji exists before it is added to recents.
        Screens.pumpUntil(() -> !DataManager.shared.getCategories().isEmpty());
        EmojiEntity emoji = DataManager.shared.getCategories().get(0).getEmojis().get(0);
        RecentsManager.shared.addIfNeeded(emoji);
        startKeyboard(EDITOR, "image/png");

        View root = keyboard.getWindow().getWindow().getDecorView();
        ViewPager pager = root.findViewById(R.id.emojiKeyboard);
        KeyboardPagerAdapter adapter = (KeyboardPagerAdapter) pager.getAdapter();
        // pages is read by reflection; its order is keyboard, recents, favourites, matching the
        // three icons.
        List<View> pages = ReflectionHelpers.getField(adapter, "pages");
        assertEquals(3, adapter.getCount());
        assertEquals(Arrays.asList(R.mipmap.ic_keyboard_keyboard, R.mipmap.ic_recent_keyboard, R.mipmap.ic_favs_keyboard),
                Arrays.asList(adapter.getPageIconResId(0), adapter.getPageIconResId(1), adapter.getPageIconResId(2)));
        assertSame(keyboard.getLatinKeyboardView(), pages.get(0));
        // With no favourites, the third page is only the empty text.
        assertEquals(app.getString(R.string.a_fav_empty), ((TextView) pages.get(2)).getText().toString());

        pager.setCurrentItem(1, false);
        // The image is stored as Content/v<image version>/<last URL segment>; the test waits for
        // that file and for a bound cell before tapping.
        File file = new File(app.getFilesDir(), "Content/v" + emoji.getImageVersion() + "/" + Uri.parse(emoji.getImageURL()).getLastPathSegment());
        RecyclerView recents = (RecyclerView) pages.get(1);
        Screens.pumpUntil(() -> file.exists() && recents.getChildCount() > 0);
        recents.getChildAt(0).performClick();

        // Expected URI for the file; it matches because the emoji's image version is 1.
        Uri uri = Uri.parse("content://com.callavo.fernandoalonso.fileprovider/content/v1/" + file.getName());
        assertEquals(uri, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getUri());
        // One tap puts the URI on the clipboard and commits it exactly once to the editor that
        // accepts PNG.
        assertEquals(Arrays.asList(uri), received);
        root.findViewById(R.id.share_tv).performClick();
        // The share key types text into the editor that ends in an id query naming the app's
        // package.
        assertTrue(editor.getText().toString().endsWith("?id=com.callavo.fernandoalonso"));
        root.findViewById(R.id.image_dl).performClick();
        // The download button starts HomeActivity.
        assertEquals(HomeActivity.class.getName(), Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keysTypeShiftDeleteSwitchLayoutsAndOpenThePicker() throws Exception {
        // Records the calls that reach the system's input method manager.
        Class<?> invoker = Class.forName("android.view.inputmethod.IInputMethodManagerGlobalInvoker");
        Class<?> service = Class.forName("com.android.internal.view.IInputMethodManager");
        // The real service is kept so every call is passed through to it; it is put back at the
        // end of the test.
        Object system = ReflectionHelpers.callStaticMethod(invoker, "getService");
        List<String> systemCalls = new ArrayList<>();
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", Proxy.newProxyInstance(service.getClassLoader(),
                new Class<?>[]{service}, (proxy, method, args) -> {
                    systemCalls.add(method.getName());
                    return method.invoke(system, args);
                }));
        startKeyboard(EDITOR);
        LatinKeyboardView view = keyboard.getLatinKeyboardView();

        // 104, 105 and 106 are the character codes of h, i and j; shift before 106 makes it J, so
        // the text is hiJ.
        for (int code : new int[]{104, 105, Keyboard.KEYCODE_SHIFT, 106}) keyboard.onKey(code, null);
        assertEquals("hiJ", editor.getText().toString());
        Keyboard.Key shift = view.getKeyboard().getKeys().get(view.getKeyboard().getShiftKeyIndex());
        // The shift key's state is checked through the resource id of the drawable its icon was
        // created from.
        assertEquals(R.mipmap.ic_key_caps_shifted, Shadows.shadowOf(shift.icon).getCreatedFromResId());
        // The first delete removes J, leaving hi; the second runs with h selected and removes the
        // selection, leaving i.
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        editor.setSelection(0, 1);
        keyboard.onKey(Keyboard.KEYCODE_DELETE, null);
        assertEquals("i", editor.getText().toString());
        // Mode change switches to the layout whose first key is 1, and a second mode change
        // switches back to the one starting with q.
        keyboard.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals("1", view.getKeyboard().getKeys().get(0).label);
        keyboard.onKey(Keyboard.KEYCODE_MODE_CHANGE, null);
        assertEquals("q", view.getKeyboard().getKeys().get(0).label);
        // -101 is the key that opens the input method picker; it shows up as
        // showInputMethodPickerFromClient on the system side.
        keyboard.onKey(-101, null);
        assertTrue(systemCalls.contains("showInputMethodPickerFromClient"));
        // Puts the cached service back so later code reaches the real one.
        ReflectionHelpers.setStaticField(invoker, "sServiceCache", system);
    }

    @Test
    public void emojiIsSharedWhenTheEditorTakesNoPngAndDroppedWhenItsPackageIsFalse() throws Exception {
        File file = new File(app.getFilesDir(), "Content/v1/a.png");
        file.getParentFile().mkdirs();
        // Creates an empty file where downloaded images are kept, under the provider's files root.
        new FileOutputStream(file).close();

        // This editor advertises no MIME types, so the PNG is not committed; the intent started
        // instead wraps, in EXTRA_INTENT, a send intent whose stream is the file's content URI.
        startKeyboard(EDITOR);
        keyboard.doCommitContent("", "image/png", file);
        Intent send = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("content://com.callavo.fernandoalonso.fileprovider/content/v1/a.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // A GIF for an editor that takes PNG only is shared, as a GIF.
        File gif = new File(app.getFilesDir(), "Content/v1/b.gif");
        new FileOutputStream(gif).close();
        startKeyboard(EDITOR, "image/png");
        keyboard.doCommitContent("", "image/gif", gif);
        // received stays empty, so the GIF was not committed to the editor that takes PNG only.
        assertTrue(received.isEmpty());
        send = Shadows.shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());

        // The editor reports a package other than the one installed for the bound uid, so nothing
        // is committed and no activity starts.
        startKeyboard("org.example.other", "image/png");
        keyboard.doCommitContent("", "image/png", file);
        assertTrue(received.isEmpty());
        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
