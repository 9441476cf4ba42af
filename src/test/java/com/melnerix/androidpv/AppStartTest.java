/*
 * Runs the app's start through StartApp.launch, which pairs the emulated instrument, mounts
 * external storage and grants every requested permission, then checks the main screen:
 * disconnected status, databases and demo files in place, the help and about buttons, and the
 * error dialog when storage is missing.
 */
package com.melnerix.androidpv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.idle;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import IOModule.IoFileManagerPackage.FileManipulator;
import IOModule.IoPhyPackage.FileHelpers;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import start.StartApp;

/** The start job: the app starts from its manifest, copies its data, and the main entries work. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstStartShowsMainScreenDisconnectedWithDatabasesAndDemoFiles() throws Exception {
        Activity main = StartApp.launch();

        assertTrue(main instanceof MainActivity);
        TextView status = main.findViewById(R.id.connected_status_text);
        assertEquals(main.getString(R.string.disconnected_status_AB_sign), status.getText().toString());
        assertTrue(FileHelpers.GetPath(FileHelpers.FileSelected.PublicDb).length() > 0);
        assertTrue(FileHelpers.GetPath(FileHelpers.FileSelected.PrivateDb).length() > 0);
        // File.length() is 0 for a missing file, so one check covers both a missing and an empty
        // demo file.
        for (String demo : new String[]{"stable.aul", "unstable_environment.aul", "shaded_cell.aul", "test.aul"})
            assertTrue(demo, new File(FileManipulator.getSDcardMelnerixDirLocation(), demo).length() > 0);
    }

    @Test
    public void helpOpensThePdfInAViewerAndAboutShowsTheDialog() throws Exception {
        AppCompatActivity main = (AppCompatActivity) StartApp.launch();

        main.findViewById(R.id.button_help).performClick();
        // The next started activity is the PDF viewer request; its content scheme is what a
        // FileProvider URI has, where a plain file URI would fail.
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());

        main.findViewById(R.id.button_about).performClick();
        // The dialog fragment is added only once the main looper runs its pending work, so the
        // lookup by tag "dialog" needs idle() first.
        idle();
        DialogFragment about = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(about.getDialog().isShowing());
    }

    @Test
    public void missingExternalStorageShowsTheErrorDialog() throws Exception {
        // launch() runs and finishes first only for its pairing, storage and permission setup;
        // removing storage afterwards means the fresh MainActivity starts without it.
        StartApp.launch().finish();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppCompatActivity main = Robolectric.setupActivity(MainActivity.class);

        DialogFragment error = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(error);
        assertTrue(error.getDialog().isShowing());
    }
}
