/*
 * Robolectric tests of the home screen's start against a StubServer. They cover a splash that
 * ignores back, categories and banners served by the server, content and config cached to files
 * and shown while the server is down, a failed boot fetch retried only after a pause, and images
 * saved under the files directory so a later start downloads none. ContentEndpoints.imagesServed
 * records image downloads across the whole class, so each test compares slices of it taken before
 * and after a step. Some tests stop the server, so it is started again after each test.
 */
package com.callavo.fernandoalonso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavo.fernandoalonso.Common.CategoryImageRequest;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageHandler;
import com.callavo.fernandoalonso.Core.ImageQueue.ImageQueue;
import com.callavo.fernandoalonso.Core.KissRater.Interactor;
import com.callavo.fernandoalonso.Core.KissRater.InteractorQueue;
import com.callavo.fernandoalonso.Interactor.GetBootDataInteractor;
import com.callavo.fernandoalonso.Managers.ConfigurationManager;
import com.callavo.fernandoalonso.Managers.DataManager;
import com.callavo.fernandoalonso.Modules.Home.View.HomeActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ss.com.bannerslider.Slider;
import stubserver.ContentEndpoints;
import stubserver.StubServer;

/** Start, content refresh from the content server, images downloaded once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class HomeStartTest {

    // Before the class, because Robolectric creates MyApplication, which fetches, before @Before.
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void keepServerRunning() throws Exception {
        // Two tests stop the server; starting it again here lets the next test fetch as usual.
        StubServer.start();
    }

    /**
     * index counts laid-out children of the grid, not adapter positions, so it only matches cells
     * that are on screen from the top.
     */
    static String cell(HomeActivity home, int index, int id) {
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        return ((TextView) grid.getChildAt(index).findViewById(id)).getText().toString();
    }

    @Test
    public void splashThenSliderAndServedCategories() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        // While the splash fragment is attached, onBackPressed leaves the activity running.
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("SPLASH_FRAGMENT"));
        home.onBackPressed();
        assertFalse("back is ignored during the splash", home.isFinishing());
        // Turned during the splash: the splash of the old screen ends with it.
        controller.recreate();
        // recreate replaces the activity instance, so the reference is taken again before the
        // checks.
        home = controller.get();

        // Once queued work has run, the splash is gone and the grid shows the two served
        // categories in order, Racing with 6 emojis; the slider holds 3 banners.
        Screens.pump(40);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("SPLASH_FRAGMENT"));
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Racing", cell(home, 0, R.id.categoryName));
        assertEquals("6 emojis", cell(home, 0, R.id.emojisCount));
        assertEquals("Podium", cell(home, 1, R.id.categoryName));
        Slider slider = home.findViewById(R.id.banner_slider1);
        assertEquals(3, slider.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void contentAndConfigAreCachedShownWithoutServerAndAskedAgain() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        Screens.pump(30);
        Application app = RuntimeEnvironment.getApplication();
        // The first start writes both cache files under the app's files directory and applies the
        // served config.
        assertTrue(new File(app.getFilesDir(), "ContentCache/content.json").exists());
        assertTrue(new File(app.getFilesDir(), "ConfigCache/config.json").exists());
        assertTrue(ConfigurationManager.shared.isAdsEnabled());
        assertEquals("com.callavo.fernandoalonso.fullversion", ConfigurationManager.shared.fullVersionPurchaseId);

        // A second start with the server stopped shows the cached content.
        StubServer.stop();
        // Running onCreate again repeats the application's start with the server stopped, so the
        // two categories can only come from the cache files.
        app.onCreate();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.pump(30);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.rv_categories)).getAdapter().getItemCount());
        assertEquals("Podium", cell(home, 1, R.id.categoryName));

        // The failed fetch is asked again after a pause, not at once, until the server answers.
        DataManager cached = DataManager.shared;
        List<Interactor> fetches = new CopyOnWriteArrayList<>();
        InteractorQueue queue = InteractorQueue.shared;
        // Replaces the shared queue with one that records each GetBootDataInteractor passed to
        // perform and then runs it as before.
        InteractorQueue.shared = new InteractorQueue() {
            @Override
            public void perform(Interactor interactor) {
                if (interactor instanceof GetBootDataInteractor) fetches.add(interactor);
                super.perform(interactor);
            }
        };
        // Moving the main looper's clock 10 seconds ahead makes the delayed retry due at least
        // once.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int asked = fetches.size();
        // A real second passes without moving the looper's clock, and no fetch is added in that
        // time, so a retry waits for the looper delay instead of firing again right after a
        // failure.
        Thread.sleep(1000);
        assertTrue(asked > 0);
        assertEquals("no new fetch while the pause has not passed", asked, fetches.size());
        StubServer.start();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Screens.pump(20);
        // The original queue is put back before the final assertion, so a failure there still
        // leaves later tests the shared queue.
        InteractorQueue.shared = queue;
        assertEquals("https://content.example/videos/app.mp4", cached.getVideoURL());
    }

    @Test
    public void imagesAreDownloadedOnceThenReadFromDisk() throws Exception {
        // Everything before this index was downloaded by earlier starts; only later entries belong
        // to this test.
        int before = ContentEndpoints.imagesServed.size();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.pump(40);
        File racing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Content/v1/cat_racing.png");
        assertTrue(racing.exists());
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.background_image_cv)).getDrawable());

        // The slider binds its other banners as it moves on.
        List<String> banners = Arrays.asList("/images/banner_web.png", "/images/banner_deeplink.png", "/images/banner_mask.png");
        // Pumps one step at a time, at most 150, until all three banner paths appear among this
        // test's downloads, because the slider binds the other banners only as it moves on.
        for (int i = 0; i < 150 && !ContentEndpoints.imagesServed.subList(before, ContentEndpoints.imagesServed.size()).containsAll(banners); i++) {
            Screens.pump(1);
        }
        assertTrue(ContentEndpoints.imagesServed.subList(before, ContentEndpoints.imagesServed.size()).containsAll(banners));
        // served marks the end of the first start's downloads.
        int served = ContentEndpoints.imagesServed.size();

        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.pump(20);
        // Comparing the joined slice rather than its size puts any path downloaded again into the
        // failure message.
        assertEquals("read from disk, not downloaded again", "", String.join(",", ContentEndpoints.imagesServed.subList(served, ContentEndpoints.imagesServed.size())));
        grid = home.findViewById(R.id.rv_categories);
        assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.background_image_cv)).getDrawable());
    }

    @Test
    public void imageQueueAnswersOnTheMainThreadWithWhatWasAskedFor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Screens.pump(40);
        List<String> answers = new CopyOnWriteArrayList<>();
        // Each answer records whether it arrived on the main looper, so both expected strings end
        // in true.
        ImageHandler handler = new ImageHandler() {
            public void imageBitmapDownloadSuccess(String uuid, Bitmap bitmap) {
                answers.add("bitmap " + bitmap.getWidth() + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }
            public void imageDrawableDownloadSuccess(String uuid, Drawable drawable) {
                answers.add("drawable");
            }
            public void imageDownloadError(String uuid) {
                answers.add("error " + (Looper.myLooper() == Looper.getMainLooper()));
            }
        };
        // The expected width of 128 equals the request's last argument; the path is one the server
        // serves.
        ImageQueue.shared.performDownloadBitmap(home, new CategoryImageRequest("https://content.example/images/mask_x.png", new String[]{"Content", "v9"}, "mask_x.png", 128), handler);
        // This path is not served, so the drawable request ends in imageDownloadError.
        ImageQueue.shared.performDownloadDrawable(home, new CategoryImageRequest("https://content.example/missing/gone.png", new String[]{"Content", "v9"}, "gone.png", 128), handler);
        // Polls up to 100 pumps for both answers, then compares them as a set, since the two
        // answers can arrive in either order.
        for (int i = 0; i < 100 && answers.size() < 2; i++) Screens.pump(1);
        assertEquals(new HashSet<>(Arrays.asList("bitmap 128 true", "error true")), new HashSet<>(answers));
        // A failed download leaves no file at the requested path.
        assertFalse("an error status is not kept as the image", new File(home.getFilesDir(), "Content/v9/gone.png").exists());

        // A card rebound to a category whose image is not on disk shows no earlier image meanwhile.
        StubServer.stop();
        // With the server down and Podium's file deleted, binding that card cannot finish loading
        // its image.
        assertTrue(new File(home.getFilesDir(), "Content/v1/cat_podium.png").delete());
        RecyclerView grid = home.findViewById(R.id.rv_categories);
        RecyclerView.ViewHolder card = grid.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(card, 1);
        assertNull(((ImageView) card.itemView.findViewById(R.id.background_image_cv)).getDrawable());
        assertEquals(View.VISIBLE, card.itemView.findViewById(R.id.pb_cv).getVisibility());
    }
}
