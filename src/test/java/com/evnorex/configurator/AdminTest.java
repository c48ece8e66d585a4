/*
 * Robolectric tests of the admin side, driving real activities against the test database and the
 * shared state that TestSupport provides. Small helpers type into a view found by its id name,
 * click a view and then idle, read the single entry of a table, and open AdminActivity already
 * logged in on a chosen tab. The tests cover the hidden way into admin and its password check, the
 * empty-form rules of AddTrickActivity and UploadActivity, a five-part coloured trick upload
 * followed by a delete from the tricks list, deletes from the status and wallpaper grids, and
 * creating and then editing a tip post.
 */
package com.evnorex.configurator;

import static com.evnorex.configurator.ContentTest.*;
import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    @Before
    public void setUp() {
        // Runs TestSupport's reset before every test, which is what lets a test assert that a
        // table is still absent, as in assertNull(read("tricks")).
        reset();
    }

    /** Types into the view of this id name under root. */
    static void type(View root, String id, String text) {
        ((TextView) root.findViewById(root.getResources().getIdentifier(id, "id", root.getContext().getPackageName()))).setText(text);
    }

    /**
     * The decor view is the root of the window, so a lookup from it reaches every view in the
     * activity's layout.
     */
    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A click can post further work, so idling after each one lets that work finish before the
        // next step or assertion.
        idle();
    }

    /** The only entry of a table. */
    static Map first(String table) {
        Map entries = (Map) read(table);
        // Fails the test unless the table holds exactly one entry; a second upload, for example,
        // would make the size 2.
        assertEquals(1, entries.size());
        // Entries are keyed by generated ids, so the single value is taken without needing to know
        // its key.
        return (Map) entries.values().iterator().next();
    }

    /** Logged in, on this tab of the bottom navigation (unselected tabs hide their labels). */
    static AdminActivity admin(int tab) {
        // Sets the shared static flag, the same one a successful login sets, before AdminActivity
        // starts.
        MySession.loggedIn = true;
        AdminActivity admin = start(AdminActivity.class);
        click(admin, tab);
        return admin;
    }

    static void login(String user, String password) {
        // Both fields live in the custom view of the dialog that is currently showing, which here
        // is the login dialog.
        type(dialog().getCustomView(), "userName", user);
        type(dialog().getCustomView(), "password", password);
        press(DialogAction.POSITIVE);
    }

    @Test
    public void sixTapsOpenAdminWhereOnlyTheRightPasswordLogsIn() {
        // Gives the ads node the five keys that the main screen's ad reads before MainActivity
        // starts.
        for (String key : new String[]{"title", "desc", "subtitle", "icon", "link"})
            db().child("ads/" + key).setValue(key);
        MainActivity main = start(MainActivity.class);
        // Six taps on the percent label start AdminActivity; nextActivity returns that intent
        // without running it.
        for (int i = 0; i < 6; i++)
            main.findViewById(R.id.percent).performClick();
        Intent admin = nextActivity();
        assertEquals(AdminActivity.class.getName(), admin.getComponent().getClassName());

        db().child("admin/a1/username").setValue("boss");
        db().child("admin/a1/password").setValue("secret");
        // The admin credentials are seeded first, then AdminActivity is built from the captured
        // intent, just as MainActivity would launch it.
        Robolectric.buildActivity(AdminActivity.class, admin).setup();
        login("boss", "guess");
        assertEquals("Your password is incorrect!", toast());
        // A wrong password leaves the shared flag false, and only the right one sets it.
        assertFalse(MySession.loggedIn);
        login("boss", "secret");
        assertEquals("Login verified", toast());
        assertTrue(MySession.loggedIn);
    }

    @Test
    public void emptyCardPassesOnlyMarkedAdAndUploadNeedsUrl() {
        AddTrickActivity add = start(AddTrickActivity.class);
        // With no card filled and no ad switch on, nothing is written, which the assertNull below
        // checks.
        click(add, R.id.upload);
        assertEquals("Please fill all fields or mark ad.", toast());
        assertNull(read("tricks"));
        // Marking part 1 as an ad is enough for an otherwise empty form to pass, and the stored
        // part then carries ad set to true.
        add.adSwitch1.setChecked(true);
        click(add, R.id.upload);
        // Parts are stored under the keys "1" to "5" inside the trick entry.
        assertEquals(true, ((Map) first("tricks").get("1")).get("ad"));

        click(start(UploadActivity.class), R.id.upload);
        assertEquals("Image URL cannot be empty!", toast());
        assertNull(read("statuses"));
    }

    @Test
    public void fiveColouredCardsUploadThenTricksListDeletesOneAndStatusUploads() {
        AddTrickActivity add = start(AddTrickActivity.class);
        // Five opaque colours, one per card; toHexString keeps the ff alpha, so the first is
        // expected as "fff44336".
        int[] colors = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3};
        for (int i = 1; i <= 5; i++) {
            // The first card's view ids have no suffix and the others end in 2 to 5, so the names
            // run title, title2, and so on.
            String n = i == 1 ? "" : "" + i;
            type(root(add), "title" + n, "Card " + i);
            type(root(add), "content" + n, "Text " + i);
            // Tapping a card opens the colour chooser; onColorSelection is then called directly
            // with that card's colour instead of tapping a swatch.
            root(add).findViewById(add.getResources().getIdentifier("card" + n, "id", add.getPackageName())).performClick();
            idle();
            add.onColorSelection(ColorChooserDialog.findVisible(add, ColorChooserDialog.TAG_PRIMARY), colors[i - 1]);
        }
        click(add, R.id.upload);
        Map trick = first("tricks");
        for (int i = 1; i <= 5; i++) {
            Map part = (Map) trick.get("" + i);
            assertEquals("Card " + i, part.get("title"));
            // bg holds each part's colour as the toHexString form of the chosen int.
            assertEquals(Integer.toHexString(colors[i - 1]), part.get("bg"));
        }

        // seedTrick adds a second trick with the key Old, so the delete below has to leave that
        // one in place.
        seedTrick("Old");
        // The tricks list sits on the home tab, and tapping the row titled Card 1 opens its delete
        // dialog.
        clickText(admin(R.id.navigation_home), "Card 1");
        press(DialogAction.POSITIVE);
        assertNull(read("tricks/" + trick.get("id")));
        assertNotNull(read("tricks/Old"));

        UploadActivity upload = start(UploadActivity.class);
        type(root(upload), "image", "http://img/s.png");
        click(upload, R.id.upload);
        Map status = first("statuses");
        assertEquals("http://img/s.png", status.get("image"));
        // The stored id equals the entry's key, so reading statuses/<id> finds the entry.
        assertNotNull(read("statuses/" + status.get("id")));
    }

    @Test
    public void adminGridsDeleteTheTappedStatusAndWallpaper() {
        String[] tables = {"statuses", "wallpapers"};
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_posts};
        for (String table : tables)
            for (String key : new String[]{"a", "b"}) {
                db().child(table + "/" + key + "/id").setValue(key);
                // Empty image strings still give each entry a cell in the grid to tap.
                db().child(table + "/" + key + "/image").setValue("");
            }
        // Starts on the statuses tab; the loop then clicks each tab in turn, clicking the statuses
        // tab again on its first pass.
        AdminActivity admin = admin(tabs[0]);
        for (int i = 0; i < 2; i++) {
            click(admin, tabs[i]);
            assertEquals(2, list(admin).getChildCount());
            // Child 0 is entry a, since the children come in key order, so a must be removed and b
            // must stay.
            list(admin).getChildAt(0).performClick();
            press(DialogAction.POSITIVE);
            assertNull(read(tables[i] + "/a"));
            assertNotNull(read(tables[i] + "/b"));
        }
    }

    @Test
    public void newPostSavedToTipsAndEditedFromPostsList() {
        AddPostActivity add = start(AddPostActivity.class);
        type(root(add), "title", "Hello");
        type(root(add), "desc", "World");
        click(add, R.id.submit);
        // AddPostActivity stores the post under tips, with the description saved as content.
        Map post = first("tips");
        assertEquals("World", post.get("content"));

        // The posts list sits on the notifications tab; tapping a title there starts
        // AddPostActivity with the edit extra set to true.
        clickText(admin(R.id.navigation_notifications), "Hello");
        Intent edit = nextActivity();
        assertTrue(edit.getBooleanExtra("edit", false));
        AddPostActivity editor = Robolectric.buildActivity(AddPostActivity.class, edit).setup().get();
        type(root(editor), "title", "Hello again");
        click(editor, R.id.submit);
        // first still finds exactly one entry, so the edit overwrote the post under its own id
        // instead of adding a new one.
        assertEquals("Hello again", first("tips").get("title"));
        // Only the title was typed in the editor, and the content kept the value World.
        assertEquals("World", read("tips/" + post.get("id") + "/content"));
        // The emptied form then takes a new post.
        type(root(editor), "title", "Second");
        type(root(editor), "desc", "Post");
        click(editor, R.id.submit);
        // Two entries now exist, because after the edit the form's next submit adds a new post
        // rather than editing the first again.
        assertEquals(2, ((Map) read("tips")).size());
    }
}
