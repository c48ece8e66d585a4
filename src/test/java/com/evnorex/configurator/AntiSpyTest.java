/*
 * Robolectric tests of the main user screen: the startup ad dialog and the scan percentage, the
 * exit prompt, cleaning one WhatsApp media folder, and setting a pin with an alert email. Each
 * test starts from TestSupport's reset, and ScanApps' AsyncTask is made to run inline. start
 * builds MainActivity and idles, so that the startup work and dialogs are in place before a test
 * asserts anything.
 */
package com.evnorex.configurator;

import static com.evnorex.configurator.TestSupport.*;
import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AntiSpyTest {

    /**
     * The test application, used to read back the values saved through MyUtil.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        reset();
        // ScanApps runs in place; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets the posted scan result and the ad dialog appear before a test inspects the
        // screen.
        idle();
        return main;
    }

    static String text(View root, int id) {
        // Reads a TextView's text by id under any root, such as the ad dialog's custom view or the
        // activity's decor view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void adsShowAndScanLabelsPercent() {
        HashMap<String, Object> server = new HashMap<>();
        server.put("title", "Ad title");
        server.put("desc", "Ad desc");
        server.put("subtitle", "Ad sub");
        server.put("icon", "http://x/icon.png");
        server.put("link", "http://x/app");
        db().child("ads").setValue(server);
        // The fake installed app requests six permissions, and with it installed the test expects
        // the percent label to read 50%.
        install("com.spy", "Spy", Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = start();
        View ad = dialog().getCustomView();
        assertEquals("Ad title", text(ad, R.id.title));
        assertEquals("Ad sub", text(ad, R.id.subtitle));
        assertEquals("Ad desc", text(ad, R.id.desc));
        assertEquals("50%", text(main.getWindow().getDecorView(), R.id.percent));
        // Dismisses the ad dialog so that the back presses reach the activity.
        press(DialogAction.POSITIVE);

        // Two back presses are made before the exit prompt is checked.
        main.onBackPressed();
        main.onBackPressed();
        assertEquals("Sure you wanna exit?", dialog().getTitleView().getText().toString());
        // The negative button of the exit prompt is the one that saves the ad link as exit_vid and
        // opens it with ACTION_VIEW.
        press(DialogAction.NEGATIVE);
        assertEquals("http://x/app", MyUtil.getString(app, "exit_vid"));
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://x/app", view.getDataString());
    }

    @Test
    public void cleanDeletesOnlyTheChosenFolder() {
        // Both folders sit under the WhatsApp media path that the clean dialog lists.
        String media = Environment.getExternalStorageDirectory() + "/WhatsApp/Media/";
        File audio = new File(media + "WhatsApp Audio"), images = new File(media + "WhatsApp Images");
        // Audio holds an empty subfolder, so it has contents to remove along with it; with no
        // files in it, it is listed as 0MB.
        assertTrue(new File(audio, "a").mkdirs() && images.mkdirs());
        // With no "ads" node on the server there is no ad, and the screen still opens.
        MainActivity main = start();
        clickText(main, "Clean WhatsApp");
        assertEquals("Audio (0MB)", dialog().getItems().get(0).toString());
        // Index 0 is Audio, as the label check above confirms.
        dialog().setSelectedIndices(new Integer[]{0});
        press(DialogAction.POSITIVE);
        // A second positive press answers the dialog that follows the folder choice.
        press(DialogAction.POSITIVE);
        assertFalse(audio.exists());
        assertTrue(images.exists());
    }

    @Test
    public void alertsPinSetupSavesPinAndEmail() {
        MainActivity main = start();
        clickText(main, "Pin and Alerts");
        Intent intent = nextActivity();
        assertEquals(PinActivity.class.getName(), intent.getComponent().getClassName());
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, intent).setup().get();
        // The pin is entered twice, once to set it and once to confirm it.
        enterPin(pin, "1234");
        enterPin(pin, "1234");
        assertEquals("1234", MyUtil.getString(app, "pin"));
        assertEquals("Send Pincode", dialog().getTitleView().getText().toString());
        press(DialogAction.POSITIVE);
        // The email prompt starts empty because no email has been saved yet.
        assertEquals("", dialog().getInputEditText().getText().toString());
        dialog().getInputEditText().setText("a.b@x.com");
        dialog().setPromptCheckBoxChecked(true);
        press(DialogAction.POSITIVE);
        assertEquals("a.b@x.com", MyUtil.getString(app, "email"));
        assertTrue(MyUtil.getBoolean(app, "notify"));
        assertEquals("a.b@x.com", read("emails/a08b8x08com/email"));
        assertEquals("a08b8x08com", read("emails/a08b8x08com/id"));
        // After the email is saved, a chooser intent is started.
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());

        // With a pin set, the right pin opens the alert settings; leaving them closes the screen.
        clickText(main, "Pin and Alerts");
        // The second visit goes through the pin screen, which now checks the stored pin.
        PinActivity unlock = Robolectric.buildActivity(PinActivity.class, nextActivity()).setup().get();
        enterPin(unlock, "1234");
        press(DialogAction.NEGATIVE);
        assertTrue(unlock.isFinishing());
    }
}
