/*
 * Checks the content screens against data written straight into the Firebase database: tips with
 * search and part dialogs, groups and their links, status sharing, the updater option, and
 * wallpaper downloads. Helpers seed the database, start a screen, drain the main looper, and poll
 * while Glide works on its own threads. Assertions then read the list rows, the latest dialog, the
 * started intent or the latest toast.
 */
package com.evnorex.configurator;

import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    @Before
    public void setUp() {
        reset();
    }

    /** A real PNG file, so that Glide can load it by its path. */
    static String png() throws Exception {
        // A temp file gives each call its own path, and a 4x4 image is enough to be a decodable
        // PNG.
        File file = File.createTempFile("img", ".png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getAbsolutePath();
    }

    static <T extends Activity> T start(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        // Drains the main looper so the database answers requested in onCreate reach the screen
        // before the caller reads its views.
        idle();
        return activity;
    }

    static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    /** Glide decodes on its own threads and answers on the main looper. */
    static void awaitGlide(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Polls at most 200 times, sleeping 10 ms and draining the looper each round, which is
        // about two seconds in all. When time runs out it returns without failing, and the
        // assertion that follows reports the problem.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    /** A trick of the shape AddTrickActivity writes; its third part is an ad. */
    static void seedTrick(String name) {
        for (int i = 1; i <= 5; i++) {
            String part = "tricks/" + name + "/" + i + "/";
            // Each trick has five numbered parts under tricks/<name>/<i>. For "Beta", part 2 gets
            // title "Beta title 2" and content "Beta content 2".
            db().child(part + "title").setValue(name + " title " + i);
            db().child(part + "content").setValue(name + " content " + i);
            db().child(part + "image").setValue("");
            db().child(part + "bg").setValue("ff2196f3");
            // Only part 3 is an ad, so the parts dialog must leave out "title 3" while still
            // showing parts 2 and 5 as title and content joined by a newline.
            db().child(part + "ad").setValue(i == 3);
        }
        db().child("tricks/" + name + "/id").setValue(name);
    }

    @Test
    public void tipsListSearchAndPartsWithoutAds() {
        seedTrick("Alpha");
        seedTrick("Beta");
        PrivacyTipsActivity tips = start(PrivacyTipsActivity.class);
        assertEquals(2, list(tips).getChildCount());

        ((EditText) tips.findViewById(R.id.search)).setText("BET");
        idle();
        assertEquals(1, list(tips).getChildCount());
        clickText(tips, "Beta title 1");
        String parts = dialog().getContentView().getText().toString();
        assertTrue(parts.contains("Beta title 2\nBeta content 2"));
        assertTrue(parts.contains("Beta content 5"));
        assertFalse(parts.contains("title 3"));
    }

    @Test
    public void groupsShowAndOpenTheirLink() {
        db().child("groups/g1/id").setValue("g1");
        db().child("groups/g1/image").setValue("");
        db().child("groups/g1/link").setValue("https://chat.whatsapp.com/abc");
        db().child("groups/g1/title").setValue("Cooks");
        // The controller is kept so the screen can be destroyed later in the test.
        ActivityController<GroupsListActivity> screen = Robolectric.buildActivity(GroupsListActivity.class).setup();
        idle();
        clickText(screen.get(), "Cooks");
        Intent open = nextActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://chat.whatsapp.com/abc", open.getDataString());

        // A closed screen no longer follows the table.
        screen.destroy();
        // This group is written after destroy and must not reach the list, so the list keeps only
        // the one group loaded before.
        db().child("groups/g2").setValue(Map.of("id", "g2", "image", "", "link", "l", "title", "Bakers"));
        idle();
        assertEquals(1, screen.get().groups.size());
    }

    @Test
    public void powerToolsStatusSharesToWhatsappAndUpdaterStoresNotifier() throws Exception {
        PowerToolsActivity tools = start(PowerToolsActivity.class);
        assertEquals("Power Tools", tools.getSupportActionBar().getTitle());
        clickText(tools, "Status Downloader");
        assertEquals(WhatsappStatuses.class.getName(), nextActivity().getComponent().getClassName());

        db().child("statuses/s1/id").setValue("s1");
        db().child("statuses/s1/image").setValue(png());
        // Clicking a status row opens a "Use As" dialog. Its positive button has Glide load the
        // image before the share is started, which is why the test waits.
        list(start(WhatsappStatuses.class)).getChildAt(0).performClick();
        assertEquals("Use As", dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        final Intent[] share = new Intent[1];
        // The lambda keeps the intent in the array because nextActivity() removes it from the
        // queue, and a second call would return the next one.
        awaitGlide(() -> (share[0] = nextActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, share[0].getAction());
        Intent send = share[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The chooser wraps an ACTION_SEND aimed at the "com.whatsapp" package.
        assertEquals("com.whatsapp", send.getPackage());

        clickText(tools, "Updater");
        // The prompt box must be ticked before the positive button is pressed for the "notifier"
        // flag to be stored.
        dialog().setPromptCheckBoxChecked(true);
        press(DialogAction.POSITIVE);
        assertTrue(MyUtil.getBoolean(tools, "notifier"));
    }

    @Test
    public void wallpaperDownloadSavesToGalleryOrSaysItFailed() throws Exception {
        // w0 points at a path with no file, so its download must fail, while w1 points at a real
        // PNG. The test expects row 0 to be w0 and row 1 to be w1.
        db().child("wallpapers/w0").setValue(Map.of("id", "w0", "image", "/no/such/image.png"));
        db().child("wallpapers/w1/id").setValue("w1");
        db().child("wallpapers/w1/image").setValue(png());
        DownloadStatusActivity wallpapers = start(DownloadStatusActivity.class);
        list(wallpapers).getChildAt(0).performClick();
        press(DialogAction.POSITIVE);
        MaterialDialog preparing = dialog();
        // The preparing dialog closes once the load of the missing file fails, and the failure
        // toast follows.
        awaitGlide(() -> !preparing.isShowing());
        assertFalse(preparing.isShowing());
        assertEquals("Could not download the file!", toast());

        list(wallpapers).getChildAt(1).performClick();
        press(DialogAction.POSITIVE);
        awaitGlide(() -> "File downloaded to gallery!".equals(toast()));
        assertEquals("File downloaded to gallery!", toast());
        // A successful save puts a .jpg file in a folder named after the app, inside the public
        // Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        assertTrue(dir.listFiles()[0].getName().endsWith(".jpg"));
    }
}
