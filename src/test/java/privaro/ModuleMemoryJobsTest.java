/*
 * Drives the app from its start screen under Robolectric to test the module memory list, its
 * database editors and the XML catalogue import. Each test resets static state, launches the app
 * and then chains helpers: openMemoryList opens the list, download fills it from the emulated
 * instrument, pickSupplierAndModule and the editor add database modules, and backToList hands the
 * saved module back. The static list instrumentMemoryListActivity._genList holds the shared state.
 * names() and the assertions read it, and it always ends with one empty element. Tests that talk
 * to the instrument must call connect before download, and answerWith must come before connect.
 */
package privaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.UserSteps.ADDRESS;
import static testsupport.UserSteps.comm;
import static testsupport.UserSteps.answerWith;
import static testsupport.UserSteps.connect;
import static testsupport.UserSteps.idle;
import static testsupport.UserSteps.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melnerix.androidPV.R;

import IOModule.IoFileManagerPackage.FileManipulator;
import IOModule.IoPhyPackage.FileHelpers;
import IOModule.IoPhyPackage.GeneralObject;
import IOModule.IoPhyPackage.GeneralObjectsData;

import instrument.InstrumentEmulator;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import start.InstrumentPairing;
import start.StartApp;

/** The module memory, module database and XML import jobs, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMemoryJobsTest {

    /**
     * The activity StartApp.launch() returns; openMemoryList and the XML importer lookup start
     * from it.
     */
    private Activity main;

    /**
     * Static fields keep their values between tests in one JVM, so they are cleared before each
     * launch; otherwise a list or database data from an earlier test would show up in this one's
     * assertions.
     */
    @Before
    public void start() throws Exception {
        // a new process: the app's static state starts empty
        instrumentMemoryListActivity._genList = null;
        instrumentMemoryListActivity.memoryPosition = -1;
        // The field is private and static, so it is opened by reflection and set with a null
        // target.
        Field data = GeneralObjectsData.class.getDeclaredField("_genObjData");
        data.setAccessible(true);
        data.set(null, null);
        main = StartApp.launch();
    }

    @Test
    public void downloadUploadAndDownloadAgain() {
        // The emulator starts with three modules, so the list shows them plus the empty element.
        connect(main);
        instrumentMemoryListActivity list = openMemoryList();
        download(list);
        assertEquals("[PV-250 Poly, PV-300 Mono, PV-100 Thin, " + empty() + "]", names());
        InstrumentEmulator instrument = InstrumentPairing.instrument(ADDRESS);
        // This calls the emulator directly, not over the link; wiping it makes the MNM count below
        // prove the upload refilled the memory.
        instrument.answer("MCP"); // the instrument's memory is wiped

        shadowOf(list).clickMenuItem(R.id.send_modules_to_instrument);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Finished uploading".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("3;SER\r", instrument.answer("MNM"));
        // The second filled slot must hold the uploaded PV-300 Mono, with the reply used as the
        // failure message.
        assertTrue(instrument.answer("MM1;2"), instrument.answer("MM1;2").startsWith("M;PV-300 Mono;300;1%;44;32.5;9.23;9.78;39.8;0.0043;-0.119;"));

        // Emptying the list keeps download's wait for more than one element from passing on the
        // old data.
        instrumentMemoryListActivity._genList.clear();
        download(list);
        assertEquals("[PV-250 Poly, PV-300 Mono, PV-100 Thin, " + empty() + "]", names());
        // The packet carries alpha 0.0043 A/°C, and the list holds it as 4.3, that is 0.0043 ×
        // 1000.
        assertEquals(4.3, instrumentMemoryListActivity._genList.get(1).getCurrent_x0020_coefficient(), 1e-9);
    }

    @Test
    public void withoutConnectionTheMenuSaysNotConnected() {
        // There is no connect, so the update menu must only show the not-connected dialog and
        // leave the list with its empty element.
        instrumentMemoryListActivity list = openMemoryList();
        shadowOf(list).clickMenuItem(R.id.update_modules_from_instrument);
        assertEquals(list.getString(R.string.not_connected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("[" + empty() + "]", names());
    }

    @Test
    public void malformedModuleReplyShowsTheParseError() throws Exception {
        // The replacement is installed before connect, so the link talks to it; only the read of
        // the second module (MM1;2) gets an error reply.
        answerWith(new InstrumentEmulator() {
            @Override
            public synchronized String answer(String line) {
                return line.startsWith("MM1;2") ? "E;12;SER\r" : super.answer(line);
            }
        });
        connect(main);
        instrumentMemoryListActivity list = openMemoryList();
        shadowOf(list).clickMenuItem(R.id.update_modules_from_instrument);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        assertEquals("Error parsing received module", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void failedModuleSendStopsTheUpload() throws Exception {
        // The PV-300 Mono packet is the second module sent; a null answer means no reply reaches
        // the app.
        answerWith(new InstrumentEmulator() {
            @Override
            public synchronized String answer(String line) {
                // the second module's packet gets no answer
                return line.startsWith("M;PV-300 Mono") ? null : super.answer(line);
            }
        });
        connect(main);
        instrumentMemoryListActivity list = openMemoryList();
        download(list);
        shadowOf(list).clickMenuItem(R.id.send_modules_to_instrument);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Error".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        // This gives any module sent after the error time to arrive before the count is read.
        Thread.sleep(500);
        // the upload ends at the failed module: the third is not sent after the error
        assertEquals("1;SER\r", comm().sendBTMessageBlocking("MNM\r", a -> a.endsWith("SER\r"), 2000));
    }

    @Test
    public void fillEmptySlotFromDatabase() {
        instrumentMemoryListActivity list = openMemoryList();
        // With nothing downloaded, row 0 is the empty element, and tapping it opens the supplier
        // picker.
        click(list.getListView(), 0);
        Activity module = pickSupplierAndModule(list, "Kest", 1);
        assertEquals("Supplier: Kestrel PV", ((TextView) module.findViewById(R.id.textViewSupplier)).getText().toString());
        Activity editor = Robolectric.buildActivity(displayGeneralObjectActivity.class, shadowOf(module).getNextStartedActivity()).setup().get();
        // The editor is filled from the database module KPV-320M, whose Impp shows as 9.7.
        assertEquals("9.7", text(editor, R.id.editTextDispGenObjImpp));
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        backToList(editor);
        assertEquals("[KPV-320M, " + empty() + "]", names());
        // The empty element after the new module carries position 2, one past the filled slot.
        assertEquals(2, instrumentMemoryListActivity._genList.get(1).get_InstrumentPositionId());
    }

    @Test
    public void supplierTappedTwiceAndEditorResumedAfterFailedSave() {
        instrumentMemoryListActivity list = openMemoryList();
        click(list.getListView(), 0);
        Activity supplier = Robolectric.buildActivity(selectSupplierActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        setText(supplier, R.id.editText_selectSupplierActivity_SuppliersTextBox, "Kest");
        ListView suppliers = supplier.findViewById(R.id.listView_selectSupplierActivity_SuppliersDisplay);
        idle();
        View row = suppliers.getChildAt(0);
        // A real touch down and up runs the list's own click handling; the second tap on the same
        // row must not start a second module picker, as checked below.
        tap(suppliers, row.getWidth() / 2f, row.getHeight() / 2f);
        tap(suppliers, row.getWidth() / 2f, row.getHeight() / 2f); // a second tap on the same row
        Activity module = Robolectric.buildActivity(selectModuleActivity.class, shadowOf(supplier).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(supplier).getNextStartedActivity());
        click(module.findViewById(R.id.listViewPanels), 1);

        // KPV-320M: Isc 10.35, Uoc 40.9, coefficients 0.043 and -0.279 relative
        ActivityController<displayGeneralObjectActivity> controller = Robolectric.buildActivity(displayGeneralObjectActivity.class, shadowOf(module).getNextStartedActivity()).setup();
        Activity editor = controller.get();
        setText(editor, R.id.editTextDispGenObjNomPower, "3200");
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        // A nominal power of 3200 is rejected with the out-of-bounds alert and no save.
        assertTrue(alertMessage(), alertMessage().startsWith(editor.getString(R.string.displayGeneraObjectActivity_data_data_out_of_bounds)));
        // Pausing and resuming the editor between the failed and good saves checks that the
        // entered values survive the cycle.
        controller.pause().resume();
        setText(editor, R.id.editTextDispGenObjNomPower, "320");
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        backToList(editor);
        GeneralObject saved = instrumentMemoryListActivity._genList.get(0);
        // The relative 0.043 %/°C of Isc 10.35 A is 0.0044505 A/°C, held as 4.4505 in the list's
        // mA/°C.
        assertEquals(0.043 * 10.35 * 10, saved.getCurrent_x0020_coefficient(), 1e-6);
        // The relative -0.279 %/°C of Uoc 40.9 V is -0.114111 V/°C, with no scaling.
        assertEquals(40.9 / 100 * -0.279, saved.getVoltage_x0020_coefficient(), 1e-6);
    }

    @Test
    public void editorChecksConvertsAndSaves() {
        connect(main);
        instrumentMemoryListActivity list = openMemoryList();
        download(list);
        click(list.getListView(), 1);
        Activity editor = Robolectric.buildActivity(displayGeneralObjectActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("9.78", text(editor, R.id.editTextDispGenObjIsc));
        assertEquals("4.3", text(editor, R.id.editTextDispGenObjCurrentCoeff));
        editor.findViewById(R.id.radioButtonDispGenCurrCoeffRel).performClick();
        // 4.3 mA/°C over Isc 9.78 A: 0.0043 / 9.78 × 100 = 0.043967 %/°C.
        assertEquals("0.043967", text(editor, R.id.editTextDispGenObjCurrentCoeff));
        editor.findViewById(R.id.radioButtonDispGenVoltCoeffRel).performClick();
        // -0.119 V/°C over Uoc 39.8 V: -0.119 / 39.8 × 100 = -0.298995 %/°C.
        assertEquals("-0.298995", text(editor, R.id.editTextDispGenObjVoltageCoeff));
        editor.findViewById(R.id.radioButtonDispGenVoltCoeffAbs).performClick();
        // Switching back must give the absolute value again, so the conversion is lossless here.
        assertEquals("-0.119", text(editor, R.id.editTextDispGenObjVoltageCoeff));

        setText(editor, R.id.editTextDispGenObjIsc, "");
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        // An empty Isc is named in the list of missing fields.
        assertTrue(alertMessage(), alertMessage().contains("- Isc"));
        setText(editor, R.id.editTextDispGenObjIsc, "99");
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        // 99 A is out of range, and the alert names the Isc parameter; no activity is started, so
        // nothing was saved.
        assertTrue(alertMessage(), alertMessage().contains(editor.getString(R.string.general_object_param_Isc)));
        assertNull(shadowOf(editor).getNextStartedActivity());

        setText(editor, R.id.editTextDispGenObjIsc, "9.5");
        setText(editor, R.id.editTextDispGenObjShortName, "My Mono");
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        backToList(editor);
        assertEquals("[PV-250 Poly, My Mono, PV-100 Thin, " + empty() + "]", names());
        GeneralObject saved = instrumentMemoryListActivity._genList.get(1);
        // 0.043967 %/°C of the new Isc 9.5 A gives 4.3 / 97.8 × 95 ≈ 4.177 mA/°C.
        assertEquals(0.0043 * 1000 / (9.78 * 10) * 9.5 * 10, saved.getCurrent_x0020_coefficient(), 1e-4); // relative kept, stored absolute
        // The save must also reach the private database, checked by reading the row back under its
        // new short name.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(FileHelpers.GetPath(FileHelpers.FileSelected.PrivateDb).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT Isc FROM GeneralObjects WHERE ModuleShortName = ?", new String[]{"My Mono"})) {
            assertTrue(c.moveToFirst());
            assertEquals(9.5, c.getDouble(0), 1e-9);
        }
    }

    @Test
    public void contextualMenuEditUpdateDeleteDeleteAll() {
        connect(main);
        instrumentMemoryListActivity list = openMemoryList();
        download(list);
        // Deleting the second module drops PV-300 Mono.
        contextual(list, 1, R.id.delete);
        assertEquals("[PV-250 Poly, PV-100 Thin, " + empty() + "]", names());
        // PV-100 Thin moves up and now has position 2.
        assertEquals(2, instrumentMemoryListActivity._genList.get(1).get_InstrumentPositionId());
        contextual(list, 1, R.id.edit);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(displayGeneralObjectActivity.class.getName(), edit.getComponent().getClassName());
        // Edit starts the editor with the chosen module as the GeneralObjectUpdateFrom extra.
        assertEquals("PV-100 Thin", ((GeneralObject) edit.getParcelableExtra("GeneralObjectUpdateFrom")).getModuleShortName());
        contextual(list, 0, R.id.update);
        // Update on row 0 starts the supplier picker from the list, which pickSupplierAndModule
        // takes up; the first Sun module SF-250P replaces PV-250 Poly.
        Activity module = pickSupplierAndModule(list, "Sun", 0);
        Activity editor = Robolectric.buildActivity(displayGeneralObjectActivity.class, shadowOf(module).getNextStartedActivity()).setup().get();
        editor.findViewById(R.id.buttonWriteGeneralObject).performClick();
        backToList(editor);
        assertEquals("[SF-250P, PV-100 Thin, " + empty() + "]", names());
        contextual(list, 0, R.id.delete_all);
        // After delete all, only the empty element is left.
        assertEquals("[" + empty() + "]", names());
    }

    @Test
    public void xmlImportReplacesSuppliersAndModules() throws Exception {
        File dir = new File(FileManipulator.getSDcardMelnerixDirLocation());
        dir.mkdirs();
        // The example catalogue is copied into the app's directory on external storage under the
        // name catalogue_test.xml.
        Files.copy(new File("src/main/xml-example/catalogue_example.xml").toPath(), new File(dir, "catalogue_test.xml").toPath());
        Activity importer = null;
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(main.getPackageName());
        // The importer is built from its launcher entry, so it starts with the same intent as from
        // the home screen.
        for (ResolveInfo info : main.getPackageManager().queryIntentActivities(launcher, 0))
            if (info.activityInfo.name.equals(importXMLActivity.class.getName()))
                importer = Robolectric.buildActivity(importXMLActivity.class, launcher.setClassName(main, info.activityInfo.name)).setup().get();

        importer.findViewById(R.id.radioButtonDeploy).performClick();
        importer.findViewById(R.id.XmlToDbButton).performClick();
        // Deploy mode looks for catalogue.xml, which is absent here, so an alert reports it
        // missing.
        assertEquals(importer.getString(R.string.dialog_data_not_found, "catalogue.xml"), alertMessage());
        importer.findViewById(R.id.radioButtonTest).performClick();
        importer.findViewById(R.id.XmlToDbButton).performClick();
        // Test mode imports the copied file and reports success in a toast.
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        instrumentMemoryListActivity list = openMemoryList();
        click(list.getListView(), 0);
        Activity supplier = Robolectric.buildActivity(selectSupplierActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        setText(supplier, R.id.editText_selectSupplierActivity_SuppliersTextBox, "Sun");
        // No supplier matches "Sun" after the import, so the import replaced the old suppliers
        // rather than adding to them.
        assertEquals(0, ((ListView) supplier.findViewById(R.id.listView_selectSupplierActivity_SuppliersDisplay)).getAdapter().getCount());
        Activity module = pickSupplierAndModule(list, "Bright", 0);
        ListView panels = module.findViewById(R.id.listViewPanels);
        assertEquals("[BMS-330M, BMS-160P]", items(panels).toString());
    }

    private instrumentMemoryListActivity openMemoryList() {
        // The editor button on the main screen starts the memory list, which is built from that
        // started intent.
        main.findViewById(R.id.button_pv_module_editor).performClick();
        return Robolectric.buildActivity(instrumentMemoryListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private void download(instrumentMemoryListActivity list) {
        // Dropping earlier dialogs keeps later checks from reading one left over from a previous
        // step.
        ShadowAlertDialog.reset();
        shadowOf(list).clickMenuItem(R.id.update_modules_from_instrument);
        // The list holds only the empty element until modules arrive, so more than one element
        // means the download finished.
        waitFor(() -> instrumentMemoryListActivity._genList.size() > 1);
    }

    // The supplier picker from a list that started it, then the nth module of the found supplier.
    private Activity pickSupplierAndModule(Activity list, String search, int nth) {
        // Each call takes the next queued started intent once, so the caller must not have
        // consumed it already.
        Intent i = shadowOf(list).getNextStartedActivity();
        Activity supplier = Robolectric.buildActivity(selectSupplierActivity.class, i).setup().get();
        setText(supplier, R.id.editText_selectSupplierActivity_SuppliersTextBox, search);
        click(supplier.findViewById(R.id.listView_selectSupplierActivity_SuppliersDisplay), 0);
        Activity module = Robolectric.buildActivity(selectModuleActivity.class, shadowOf(supplier).getNextStartedActivity()).setup().get();
        click(module.findViewById(R.id.listViewPanels), nth);
        return module;
    }

    // The editor's save starts the list with the module; the list takes it on resume.
    private void backToList(Activity editor) {
        // The save must start the list with callingIntentActivityId 10001; a missing extra reads
        // as 0 and fails.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(10001, back.getIntExtra("callingIntentActivityId", 0));
        // Building the list runs its create and resume, which take the saved module into the
        // static list.
        Robolectric.buildActivity(instrumentMemoryListActivity.class, back).setup();
    }

    private void contextual(instrumentMemoryListActivity list, int position, int item) {
        ListView lv = list.getListView();
        // The long-click listener is called directly with no view; it starts the action mode whose
        // menu is used next.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, position);
        list.mMode.getMenu().performIdentifierAction(item, 0);
        // Running the main looper lets work posted by the menu action finish before the caller
        // checks the list.
        idle();
    }

    private static void click(View listView, int position) {
        ListView lv = (ListView) listView;
        // The row view comes from the adapter, and the position is also passed as the id.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
    }

    // A finger's tap at a point of the list, held as long as a tap is.
    private static void tap(ListView lv, float x, float y) {
        long now = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling the looper for a second lets click handling that the list posts with a delay run
        // before the next tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static List<String> items(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            names.add(String.valueOf(lv.getAdapter().getItem(i)));
        return names;
    }

    private static String names() {
        List<String> names = new ArrayList<>();
        for (GeneralObject o : instrumentMemoryListActivity._genList)
            names.add(o.getModuleShortName());
        // List.toString gives the "[a, b, …]" form the assertions compare against.
        return names.toString();
    }

    private static String empty() {
        // This is the name the list shows for its empty element.
        return RuntimeEnvironment.getApplication().getString(R.string.instrumentMemoryListActivity_emptyElement);
    }

    private static String text(Activity a, int id) {
        return ((EditText) a.findViewById(id)).getText().toString();
    }

    private static void setText(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String alertMessage() {
        // Only the latest dialog is read, so callers wait for it or reset dialogs first.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
