/*
 * Runs the I-U curve viewer the way a user does: starting the app, tapping through MainActivity,
 * the viewer, the file explorer and the start-measurement screen, with Robolectric standing in for
 * the device and an emulated instrument behind the Bluetooth shadow. Because Robolectric only
 * records the intents a screen starts, each next activity is built from that intent and results
 * are passed back with receiveResult. The checks cover shown values, cell colours, chart data read
 * by reflection from each chart fragment's mDataset, saving and file actions, and that lost links,
 * leaving a screen or turning it raise no stray errors. UserSteps supplies the shared connect,
 * idle and waitFor steps.
 */
package mitano.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.comm;
import static testsupport.UserSteps.answerWith;
import static testsupport.UserSteps.connect;
import static testsupport.UserSteps.idle;
import static testsupport.UserSteps.waitFor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnerix.androidPV.R;
import com.melnerix.androidpv.ApplicationPV;
import com.melnerix.androidpv.MainActivity;

import IOModule.IoFileManagerPackage.FileManipulator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import instrument.InstrumentEmulator;

import io.reactivex.plugins.RxJavaPlugins;

import measurements.MeasurementResults;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import privaro.instrumentFileListExplorerActivity;
import start.InstrumentPairing;
import start.ShadowInstrumentDevice;
import start.StartApp;
import startmeasurement.StartMeasurementActivity;
import testsupport.UserSteps;

/** The I-U curve viewer's jobs, run from the app's start as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstrumentDevice.class)
public class CurveViewerJobsTest {

    /**
     * Opaque ARGB green and red, compared with the ColorDrawable backgrounds of the result cells.
     */
    private static final int GREEN = 0xff00ff00, RED = 0xffff0000;

    /**
     * Runs before every test so no viewer opens showing a result that an earlier test opened or
     * read.
     */
    @Before
    public void noResultYet() {
        // the app keeps the shown result in a static, which outlives one test
        ApplicationPV.setMeasurementResult(new MeasurementResults(""));
    }

    /**
     * Disconnects the shared link from UserSteps, including after tests that never connected, so
     * the next test's connect starts fresh.
     */
    @After
    public void tearDown() {
        comm().disconnect_onRequest();
    }

    @Test
    public void openedFileShowsTableChartsAndParameters() throws Exception {
        MeasurementTabViewerActivity viewer = openViewer(launch());
        openFile(viewer, "stable.aul");
        assertEquals("35.47 V", text(viewer, R.id.measurementview_Uoc));
        // For stable.aul, the STC Umpp, Impp and Pmpp cells and the nominal Pmpp cell must all be
        // green.
        for (int id : new int[]{R.id.measurementview_Umpp_stc, R.id.measurementview_Impp_stc, R.id.measurementview_Pmpp_stc, R.id.measurementview_Pmpp_nom})
            assertEquals(GREEN, colour(viewer, id));

        // Umpp -8.9 %, Impp +12.0 %, Pmpp +2.0 % from nominal: the colours follow the criterion
        openFile(viewer, "unstable_environment.aul");
        assertEquals(UserSteps.text(R.string.warning_Irr), text(viewer, R.id.warningText));
        // Colours come in groups of three per spinner position, for the Umpp cells, the Impp STC
        // cell and the nominal Pmpp cell; criterion 0 reads indices 0 to 2 (red, red, green),
        // criterion 1 reads 3 to 5 (green, red, green), and criterion 2 finds all three green.
        int[] expected = {RED, RED, GREEN, GREEN, RED, GREEN, GREEN, GREEN, GREEN};
        for (int criterion = 0; criterion < 3; criterion++) {
            ((Spinner) viewer.findViewById(R.id.spinner)).setSelection(criterion);
            // idle() lets the spinner's selection callback recolour the cells before they are
            // read.
            idle();
            assertEquals(expected[3 * criterion], colour(viewer, R.id.measurementview_Umpp_stc));
            assertEquals(expected[3 * criterion], colour(viewer, R.id.measurementview_Umpp_nom));
            assertEquals(expected[3 * criterion + 1], colour(viewer, R.id.measurementview_Impp_stc));
            assertEquals(expected[3 * criterion + 2], colour(viewer, R.id.measurementview_Pmpp_nom));
        }

        // stable.aul is reopened so the charts are built from it, and the static result now shown
        // supplies the expected point counts.
        openFile(viewer, "stable.aul");
        MeasurementResults shown = ApplicationPV.getMeasurementResult();
        // Series 0 holds one point per measured pair and starts at X 35.47, the Uoc; series 1
        // holds the STC points; series 2 only has to be non-empty.
        XYMultipleSeriesDataset iv = showChart(viewer, 1, R.id.chartIV);
        assertEquals(shown.getUI_series().size(), iv.getSeriesAt(0).getItemCount());
        assertEquals(35.47, iv.getSeriesAt(0).getX(0), 1e-9);
        assertEquals(shown.getUI_stc_series().size(), iv.getSeriesAt(1).getItemCount());
        assertTrue(iv.getSeriesAt(2).getItemCount() > 0);
        cursorAndZoom(viewer, R.id.seekBarIV, R.id.graphIV_results_text, R.id.zoominIV, R.id.zoomoutIV, R.id.zoomAutoIV);

        XYMultipleSeriesDataset ip = showChart(viewer, 2, R.id.chartIP);
        assertEquals(shown.getPI_series().size(), ip.getSeriesAt(0).getItemCount());
        assertEquals(shown.getPI_stc_series().size(), ip.getSeriesAt(1).getItemCount());
        assertTrue(ip.getSeriesAt(2).getItemCount() > 0);
        cursorAndZoom(viewer, R.id.seekBarIP, R.id.graphIP_results_text, R.id.zoominIP, R.id.zoomoutIP, R.id.zoomAutoIP);

        // Tab 3 is the module settings table, and the module name cell keeps a trailing space.
        selectTab(viewer, 3);
        assertEquals("KPV-275P ", text(viewer, R.id.meas_module_settings_table_row2_col1));
    }

    @Test
    public void screenTurnedWhileReadingOrDrawingKeepsTheViewerWorking() throws Exception {
        // an exception no code catches ends the app on a device
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // The previous handler is kept so that finally can restore it even if the steps throw, and
        // comparing with "[]" makes a failure print every recorded crash.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            turnWhileReadingAndDrawing();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("[]", crashes.toString());
    }

    /**
     * Connects, opens the viewer, and recreates it at two moments: while a read-latest request is
     * still in flight and, for each chart tab, after the chart data is built but before the chart
     * is drawn. Each time, the rebuilt viewer must still finish the job.
     */
    private static void turnWhileReadingAndDrawing() throws Exception {
        MainActivity main = launch();
        connect(main);
        main.findViewById(R.id.button_iv_curve_viewer).performClick();
        // The controller is kept rather than the activity, because recreate() on it simulates a
        // screen turn.
        ActivityController<MeasurementTabViewerActivity> viewer = Robolectric.buildActivity(MeasurementTabViewerActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        // turned while the latest result is on its way, then read again
        shadowOf(viewer.get()).clickMenuItem(R.id.viewer_read_latest);
        // recreate() destroys and rebuilds the activity the way a configuration change does, while
        // the first read may still be pending.
        viewer.recreate();
        shadowOf(viewer.get()).clickMenuItem(R.id.viewer_read_latest);
        // The second read must still fill the STC Uoc cell with the instrument's 37.6 V.
        waitFor(() -> "37.6 V".equals(text(viewer.get(), R.id.measurementview_Uoc_stc)));

        // turned once a chart's data is calculated (7 series for I-U, 3 for P-U) but before the
        // chart is drawn
        for (int tab = 1; tab <= 2; tab++) {
            ((TabLayout) viewer.get().findViewById(R.id.viewer_tabs)).getTabAt(tab).select();
            // executePendingTransactions makes the selected tab's fragment present before it is
            // looked up.
            viewer.get().getSupportFragmentManager().executePendingTransactions();
            Fragment fragment = viewer.get().getSupportFragmentManager().findFragmentById(R.id.viewer_tab_content);
            Field dataset = fragment.getClass().getDeclaredField("mDataset");
            dataset.setAccessible(true);
            int series = tab == 1 ? 7 : 3;
            // The 30-second deadline keeps the polling from hanging the run, since the assertion
            // fails once that time is past.
            long end = System.currentTimeMillis() + 30000;
            while (dataset.get(fragment) == null || ((XYMultipleSeriesDataset) dataset.get(fragment)).getSeriesCount() < series) {
                assertTrue(System.currentTimeMillis() < end);
                Thread.sleep(10);
            }
            // The short pause places the turn after the data is complete; the rebuilt tab must
            // still end with a chart view added to its layout.
            Thread.sleep(200);
            viewer.recreate();
            int chart = tab == 1 ? R.id.chartIV : R.id.chartIP;
            waitFor(() -> ((LinearLayout) viewer.get().findViewById(chart)).getChildCount() > 0);
        }
    }

    @Test
    public void readLatestShowsTheInstrumentsResultOrTheError() throws Exception {
        MainActivity main = launch();
        MeasurementTabViewerActivity viewer = openViewer(main);
        // Before any connection, read latest must end in the error alert.
        shadowOf(viewer).clickMenuItem(R.id.viewer_read_latest);
        waitFor(() -> alertShowing("Error getting latest result"));

        // Once connected, the same menu item fills the viewer with the emulated instrument's
        // latest result and its module.
        connect(main);
        shadowOf(viewer).clickMenuItem(R.id.viewer_read_latest);
        waitFor(() -> "37.6 V".equals(text(viewer, R.id.measurementview_Uoc_stc)));
        selectTab(viewer, 3);
        assertEquals("PV-250 Poly ", text(viewer, R.id.meas_module_settings_table_row2_col1));
    }

    @Test
    public void newMeasurementWithCountsComesBackToTheViewer() throws Exception {
        MainActivity main = launch();
        connect(main);
        MeasurementTabViewerActivity viewer = openViewer(main);
        // New measurement is started for a result with REQUEST_START_MEASUREMENT, and the start
        // screen is built from that request's intent.
        shadowOf(viewer).clickMenuItem(R.id.viewer_new_measurement);
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(MeasurementTabViewerActivity.REQUEST_START_MEASUREMENT, request.requestCode);
        StartMeasurementActivity start = Robolectric.buildActivity(StartMeasurementActivity.class, request.intent).setup().get();

        // Starting with no module selected must show the no-module message on screen.
        start.findViewById(R.id.button_start_IV).performClick();
        idle();
        assertNotNull(findText(start.getWindow().getDecorView(), UserSteps.text(R.string.startmeasure_no_module_selected)));

        // Sync fills the module list from the instrument; once three rows are there, the second
        // one is picked.
        start.findViewById(R.id.button_sync_modules).performClick();
        ListView modules = start.findViewById(R.id.modulList);
        waitFor(() -> modules.getCount() == 3);
        modules.performItemClick(modules.getAdapter().getView(1, null, modules), 1, modules.getItemIdAtPosition(1));
        ((NumberPicker) start.findViewById(R.id.n_ser)).setValue(2);
        ((NumberPicker) start.findViewById(R.id.n_par)).setValue(3);
        // With 2 in series and 3 in parallel set on the pickers, starting runs the measurement,
        // and the screen finishes once it has a result.
        start.findViewById(R.id.button_start_IV).performClick();
        waitFor(start::isFinishing);

        // The start screen's result code and intent go back under the original request; the shown
        // values then scale with the pickers: 39.8 V × 2 = 79.6 V and 9.78 A × 3 = 29.34 A.
        shadowOf(viewer).receiveResult(request.intent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
        idle();
        // PV-300 Mono: Uoc 39.8 V, Isc 9.78 A
        assertEquals("79.6 V", text(viewer, R.id.measurementview_Uoc_stc));
        assertEquals("29.34 A", text(viewer, R.id.measurementview_Isc_nom));
        selectTab(viewer, 3);
        assertEquals("PV-300 Mono ", text(viewer, R.id.meas_module_settings_table_row2_col1));
    }

    @Test
    public void linkLostDuringMeasurementGivesOneError() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        // RxJava passes errors that no subscriber can take to the plugin error handler, so
        // collecting them shows whether the lost link caused a second, undelivered error; finally
        // resets the plugins for later tests.
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            MainActivity main = launch();
            // This emulator drops the link as soon as the START_IV command arrives, then answers
            // as usual.
            answerWith(new InstrumentEmulator() {
                @Override
                public synchronized String answer(String line) {
                    // the instrument goes out of range as the measurement starts
                    if (line.startsWith("START_IV"))
                        InstrumentPairing.dropLink();
                    return super.answer(line);
                }
            });
            StartMeasurementActivity start = openStartScreen(main).get();
            start.findViewById(R.id.button_sync_modules).performClick();
            ListView modules = start.findViewById(R.id.modulList);
            waitFor(() -> modules.getCount() == 3);
            modules.performItemClick(modules.getAdapter().getView(0, null, modules), 0, modules.getItemIdAtPosition(0));
            start.findViewById(R.id.button_start_IV).performClick();
            // The lost link must surface as "Connection lost" text somewhere in the start screen's
            // view tree.
            waitFor(() -> findText(start.getWindow().getDecorView(), "Connection lost") != null);
            // The pause and idle give any late error from the follow-up command time to reach the
            // handler before the list is checked.
            Thread.sleep(500);
            idle();
            // the failed disable command after the failed start is no second error
            assertEquals("[]", undelivered.toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void leavingTheStartScreenDuringSyncEndsItQuietly() throws Exception {
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        try {
            MainActivity main = launch();
            // The latch lets the test leave the screen only once the slow MM1;2 request is
            // actually being answered.
            CountDownLatch asked = new CountDownLatch(1);
            answerWith(new InstrumentEmulator() {
                @Override
                public synchronized String answer(String line) {
                    // a slow answer: the user leaves while the app waits for it
                    if (line.startsWith("MM1;2")) {
                        asked.countDown();
                        try {
                            // The one-second delay keeps the request pending while the screen is
                            // torn down, and an interrupt is flagged again on the thread.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                        }
                    }
                    return super.answer(line);
                }
            });
            ActivityController<StartMeasurementActivity> start = openStartScreen(main);
            start.get().findViewById(R.id.button_sync_modules).performClick();
            assertTrue(asked.await(30, TimeUnit.SECONDS));
            // pause, stop and destroy take the screen through the user leaving it while the answer
            // is still outstanding.
            start.pause().stop().destroy();
            // Waiting past the delay lets the late answer arrive after the screen is gone, and it
            // must end the sync without an undelivered error.
            Thread.sleep(1500);
            idle();
            assertEquals("[]", undelivered.toString());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void syncWithoutTheInstrumentEndsWithTheError() throws Exception {
        // No connect step runs in this test, so sync has no instrument to reach.
        MeasurementTabViewerActivity viewer = openViewer(launch());
        shadowOf(viewer).clickMenuItem(R.id.viewer_new_measurement);
        StartMeasurementActivity start = Robolectric.buildActivity(StartMeasurementActivity.class, shadowOf(viewer).getNextStartedActivity()).setup().get();
        start.findViewById(R.id.button_sync_modules).performClick();
        waitFor(() -> findText(start.getWindow().getDecorView(), "Not connected") != null);
        // By the time the error text shows, the latest dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveOpenRenameDeleteAndSaveChart() throws Exception {
        MeasurementTabViewerActivity viewer = openViewer(launch());
        openFile(viewer, "shaded_cell.aul");
        // saveString is the packet text that must reach the save dialog's extra and the file
        // unchanged.
        String packet = ApplicationPV.getMeasurementResult().saveString();

        instrumentFileListExplorerActivity saver = saveDialog(viewer, R.id.viewer_save_measurement, "Text");
        assertEquals(packet, saver.getIntent().getStringExtra("newFileContentToText"));
        assertTrue(save(saver, "my_result"));
        // The typed name gets ".aul" in the app's directory, and reading the file back as
        // ISO-8859-1 keeps each byte as one char for the comparison.
        File saved = new File(FileManipulator.getSDcardMelnerixDirLocation(), "my_result.aul");
        assertEquals(packet, new String(Files.readAllBytes(saved.toPath()), "ISO-8859-1"));

        // Clearing the static result makes the reopened file, not the result still held, the
        // source of the shown Uoc.
        ApplicationPV.setMeasurementResult(new MeasurementResults(""));
        openFile(viewer, "my_result.aul");
        assertEquals("34.93 V", text(viewer, R.id.measurementview_Uoc));

        // A second save under an existing name is refused with an alert and leaves the explorer
        // open, as is a one-letter name, which the alert calls too short.
        saver = saveDialog(viewer, R.id.viewer_save_measurement, "Text");
        assertFalse(save(saver, "my_result"));
        assertTrue(alertShowing(UserSteps.text(R.string.application_file_already_exists)));
        assertFalse(save(saver, "a"));
        assertTrue(alertShowing(UserSteps.text(R.string.application_file_write_filename_to_short)));

        // the file goes away outside the app: its delete fails, the mode stays open, and rename still has it
        File moved = new File(saved.getPath() + ".moved");
        assertTrue(saved.renameTo(moved));
        ActionMode mode = longClick(saver, "my_result.aul");
        // With the file gone, the delete action returns false and shows the cannot-be-deleted
        // alert, while the same action mode stays usable.
        assertFalse(mode.getMenu().performIdentifierAction(R.id.save_to_file_fs_delete, 0));
        assertTrue(alertShowing(UserSteps.text(R.string.application_file_write_filename_cannot_be_deleted)));
        // Putting the file back lets rename work from the mode whose delete just failed.
        assertTrue(moved.renameTo(saved));
        assertTrue(mode.getMenu().performIdentifierAction(R.id.save_to_file_fs_rename, 0));
        idle();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The rename dialog's view is a group whose first child is the name field.
        EditText name = (EditText) ((ViewGroup) shadowOf(rename).getView()).getChildAt(0);
        name.setText("renamed");
        // After the positive button, the file carries the new name with .aul kept, and the old
        // name no longer exists.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        File renamed = new File(FileManipulator.getSDcardMelnerixDirLocation(), "renamed.aul");
        assertTrue(renamed.exists());
        assertFalse(saved.exists());
        // Deleting through a fresh long-click removes both the file and its row in the list.
        actionOnRow(saver, "renamed.aul", R.id.save_to_file_fs_delete);
        assertFalse(renamed.exists());
        assertEquals(-1, row(saver, "renamed.aul"));

        // Saving a chart needs a drawn chart, so the P-U tab is shown first; the explorer then
        // opens in binary mode, and the written PNG must decode with a positive width.
        showChart(viewer, 2, R.id.chartIP);
        instrumentFileListExplorerActivity chartSaver = saveDialog(viewer, R.id.viewer_save_chart, "Binary");
        assertTrue(save(chartSaver, "my_chart"));
        File png = new File(FileManipulator.getSDcardMelnerixDirLocation(), "my_chart.png");
        assertTrue(BitmapFactory.decodeFile(png.getPath()).getWidth() > 0);
    }

    // --- the user's steps ---

    private static MainActivity launch() throws Exception {
        // The cast expects the launched app to land on MainActivity.
        return (MainActivity) StartApp.launch();
    }

    /** Connects, opens the viewer and its New measurement screen. */
    private static ActivityController<StartMeasurementActivity> openStartScreen(MainActivity main) {
        connect(main);
        MeasurementTabViewerActivity viewer = openViewer(main);
        shadowOf(viewer).clickMenuItem(R.id.viewer_new_measurement);
        return Robolectric.buildActivity(StartMeasurementActivity.class, shadowOf(viewer).getNextStartedActivityForResult().intent).setup();
    }

    private static MeasurementTabViewerActivity openViewer(MainActivity main) {
        // Robolectric only records the started intent, so the viewer is built from it, and idle()
        // runs its pending start-up work.
        main.findViewById(R.id.button_iv_curve_viewer).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        MeasurementTabViewerActivity viewer = Robolectric.buildActivity(MeasurementTabViewerActivity.class, intent).setup().get();
        idle();
        return viewer;
    }

    /** Menu Open, then the file's row in the explorer; the viewer gets the explorer's result. */
    private static void openFile(MeasurementTabViewerActivity viewer, String fileName) {
        shadowOf(viewer).clickMenuItem(R.id.viewer_open_measurement);
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        // The explorer is requested with code 20001, mode 10005 in the OpenSaveFileDialog extra,
        // and text content.
        assertEquals(20001, request.requestCode);
        assertEquals(10005, request.intent.getIntExtra("OpenSaveFileDialog", 0));
        assertEquals("Text", request.intent.getStringExtra("fileContentType"));
        instrumentFileListExplorerActivity explorer = Robolectric.buildActivity(instrumentFileListExplorerActivity.class, request.intent).setup().get();
        ListView list = explorer.findViewById(android.R.id.list);
        int row = row(explorer, fileName);
        assertTrue(fileName + " listed", row >= 0);
        // Clicking the row picks the file, after which the explorer must finish; its result goes
        // back to the viewer under the same request.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
        assertTrue(explorer.isFinishing());
        shadowOf(viewer).receiveResult(request.intent, shadowOf(explorer).getResultCode(), shadowOf(explorer).getResultIntent());
        idle();
    }

    private static instrumentFileListExplorerActivity saveDialog(MeasurementTabViewerActivity viewer, int menuItem, String type) {
        shadowOf(viewer).clickMenuItem(menuItem);
        ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        assertEquals(20001, request.requestCode);
        // Saving uses the same request code, with mode 10004 and the content type given by the
        // caller.
        assertEquals(10004, request.intent.getIntExtra("OpenSaveFileDialog", 0));
        assertEquals(type, request.intent.getStringExtra("fileContentType"));
        return Robolectric.buildActivity(instrumentFileListExplorerActivity.class, request.intent).setup().get();
    }

    /** Types the name and taps Save; true when the explorer wrote the file and closed. */
    private static boolean save(instrumentFileListExplorerActivity saver, String name) {
        ((TextView) saver.findViewById(R.id.editTextInstrumentFileLisSaveFilename)).setText(name);
        // Save is a menu item, and the explorer closes only after a successful write; a refused
        // name leaves it open with an alert.
        shadowOf(saver).clickMenuItem(R.id.save_content_to_file_on_fs);
        idle();
        return saver.isFinishing();
    }

    /** Long-clicks the file's row and picks an item of the action mode it opens. */
    private static void actionOnRow(instrumentFileListExplorerActivity explorer, String fileName, int item) throws Exception {
        assertTrue(longClick(explorer, fileName).getMenu().performIdentifierAction(item, 0));
        idle();
    }

    /** Long-clicks the file's row; returns the action mode it opens. */
    private static ActionMode longClick(instrumentFileListExplorerActivity explorer, String fileName) throws Exception {
        ListView list = explorer.findViewById(android.R.id.list);
        int row = row(explorer, fileName);
        assertTrue(fileName + " listed", row >= 0);
        // The listener is called directly with the row as both position and id, and the action
        // mode it starts is read from the private mMode field.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
        Field mode = instrumentFileListExplorerActivity.class.getDeclaredField("mMode");
        mode.setAccessible(true);
        return (ActionMode) mode.get(explorer);
    }

    private static int row(Activity explorer, String fileName) {
        ListView list = explorer.findViewById(android.R.id.list);
        // Rows hold File objects, and only the name is matched; -1 means no row matched.
        for (int i = 0; i < list.getCount(); i++)
            if (((File) list.getItemAtPosition(i)).getName().equals(fileName))
                return i;
        return -1;
    }

    private static void selectTab(MeasurementTabViewerActivity viewer, int index) {
        ((TabLayout) viewer.findViewById(R.id.viewer_tabs)).getTabAt(index).select();
        idle();
    }

    /** Selects a chart tab, waits for its chart and returns the chart's data. */
    private static XYMultipleSeriesDataset showChart(MeasurementTabViewerActivity viewer, int tab, int chartLayout) throws Exception {
        selectTab(viewer, tab);
        // The layout gains a child only once the chart view is added, so waiting for it means the
        // dataset is ready to read.
        waitFor(() -> viewer.findViewById(chartLayout) != null && ((LinearLayout) viewer.findViewById(chartLayout)).getChildCount() > 0);
        Fragment fragment = viewer.getSupportFragmentManager().findFragmentById(R.id.viewer_tab_content);
        Field dataset = fragment.getClass().getDeclaredField("mDataset");
        dataset.setAccessible(true);
        return (XYMultipleSeriesDataset) dataset.get(fragment);
    }

    /** Steps the cursor to the right, then zooms in, out and back. */
    private static void cursorAndZoom(Activity viewer, int seekBar, int readout, int in, int out, int auto) {
        SeekBar bar = viewer.findViewById(seekBar);
        String cleared = text(viewer, readout);
        assertTrue(cleared, cleared.contains("U:0.0"));
        // Each right-button click moves the cursor one step, so 100 clicks must end at progress
        // 100 with a measured value in the readout.
        for (int i = 0; i < 100; i++)
            viewer.findViewById(R.id.button_bar_right).performClick();
        assertEquals(100, bar.getProgress());
        String atCursor = text(viewer, readout);
        assertNotEquals(cleared, atCursor);
        assertFalse(atCursor, atCursor.contains("meas: 0.0 "));

        // The bar's max follows the zoom: zooming in lowers it, two zoom-outs raise it above the
        // start, and auto restores the exact starting max.
        int initial = bar.getMax();
        viewer.findViewById(in).performClick();
        assertTrue(bar.getMax() < initial);
        viewer.findViewById(out).performClick();
        viewer.findViewById(out).performClick();
        assertTrue(bar.getMax() > initial);
        viewer.findViewById(auto).performClick();
        assertEquals(initial, bar.getMax());
    }

    // --- what the user sees ---

    private static boolean alertShowing(String message) {
        // Only the latest alert dialog is checked, and String.valueOf turns a null message into
        // "null" instead of throwing.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert != null && alert.isShowing() && message.equals(String.valueOf(shadowOf(alert).getMessage()));
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string,
     * returning the first match or null.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static int colour(Activity activity, int id) {
        // This expects the cell's background to be a ColorDrawable; any other background makes the
        // cast throw.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
