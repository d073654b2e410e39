/*
 * Tests that run HelloMidlet in MicroEmulator's headless runtime, with user.home pointed at a
 * temporary folder so the "Mylock" record store and the emulated "c" drive both live there.
 * Helpers build on one another: start launches the MIDlet, passwordForm dismisses the splash,
 * explorer stores a first password, and mainMenu restarts and enters that stored password.
 * Commands and key presses are run on the display's event thread and then waited on, while screen
 * changes are polled until they appear. The midlet field, the c folder and the static
 * HelloMidlet.request are shared by all helpers and are reset before each test.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet inside MicroEmulator's headless runtime, as the phone runs it.
 */
public class HelloMidletTest {

    /** MicroEmulator reads user.home once: each test empties it instead. */
    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();
    /**
     * The instance from the latest start; tearDown cancels its timer1, and start calls tearDown
     * before each relaunch so no timer from an older instance keeps running.
     */
    HelloMidlet midlet;
    /**
     * Folder the emulated file system lists as the root entry "c/"; tests create files here and
     * check the MIDlet's renames and deletions on disk.
     */
    File c;

    @Before
    public void setUp() {
        System.setProperty("user.home", home.getRoot().getPath());
        // The rule's folder is shared by the whole class, so this removes the record store and
        // files an earlier test left; without it a stored password would leak in and change which
        // screen the password form leads to.
        clear(home.getRoot());
        c = new File(home.getRoot(), ".microemulator/filesystem/c");
        c.mkdirs();
        HelloMidlet.request = "";
    }

    /**
     * Depth-first: a directory's contents go before the directory, because File.delete fails on a
     * non-empty directory; the root folder itself is kept.
     */
    static void clear(File folder) {
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                clear(f);
            }
            f.delete();
        }
    }

    @After
    public void tearDown() {
        if (midlet != null) {
            midlet.timer1.cancel();
        }
    }

    void start() {
        tearDown();
        // The system class loader makes the emulator load the same HelloMidlet class the test
        // sees, so the cast below works instead of failing across two loaders.
        Headless.main(new String[]{"--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
            "--appclassloader", "system", "hello.HelloMidlet"});
        midlet = (HelloMidlet) MIDletBridge.getCurrentMIDlet();
    }

    /** Display.setCurrent takes effect a moment later: polls for up to three seconds. */
    void waitUntil(BooleanSupplier done) throws InterruptedException {
        // 150 polls of 20 ms give three seconds; on timeout it returns quietly and the caller's
        // own assertion reports the failure.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    void waitFor(Displayable d) throws InterruptedException {
        waitUntil(() -> midlet.getDisplay().getCurrent() == d);
        assertSame(d, midlet.getDisplay().getCurrent());
    }

    <T> T waitFor(Class<T> type) throws InterruptedException {
        // No assertion here: on timeout the cast fails with an exception if something else is
        // shown, or yields null if nothing is shown.
        waitUntil(() -> type.isInstance(midlet.getDisplay().getCurrent()));
        return type.cast(midlet.getDisplay().getCurrent());
    }

    void waitForExit() throws InterruptedException {
        // Once the MIDlet exits, the bridge no longer reports this instance as current.
        waitUntil(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    /** The host calls the MIDlet's listeners and keys on its event thread. */
    void onEventThread(Runnable r) throws InterruptedException {
        // countDown sits in finally so an exception in r still releases the wait; an exception is
        // thrown on the event thread, not in the test, and the three-second await fails only if
        // the runnable never runs.
        CountDownLatch done = new CountDownLatch(1);
        midlet.getDisplay().callSerially(() -> {
            try {
                r.run();
            } finally {
                done.countDown();
            }
        });
        assertTrue(done.await(3, TimeUnit.SECONDS));
    }

    void command(CommandListener listener, Command command, Displayable d) throws InterruptedException {
        onEventThread(() -> listener.commandAction(command, d));
    }

    /**
     * Codes as the tests use them: -2 steps the selection forward, -1 back, -5 opens or marks, -8
     * deletes.
     */
    void key(myFiles f, int code) throws InterruptedException {
        onEventThread(() -> f.keyPressed(code));
    }

    /**
     * Sends the splash's DISMISS_COMMAND to the MIDlet directly, as a key press on the splash
     * would.
     */
    void passwordForm() throws InterruptedException {
        start();
        waitFor(midlet.get_splashScreen1());
        command(midlet, midlet.get_splashScreen1().DISMISS_COMMAND, midlet.get_splashScreen1());
        waitFor(midlet.get_form1());
    }

    void enter(String digits, Command command) throws InterruptedException {
        midlet.get_textField1().setString(digits);
        command(midlet, command, midlet.get_form1());
    }

    myFiles explorer() throws InterruptedException {
        passwordForm();
        // With an empty store, screenCommand10 saves "1234" and opens the explorer.
        enter("1234", midlet.get_screenCommand10());
        return waitFor(myFiles.class);
    }

    List mainMenu() throws InterruptedException {
        // Runs explorer first so a password is stored, then relaunches; okCommand1 with the same
        // digits then leads to list1.
        explorer();
        passwordForm();
        enter("1234", midlet.get_okCommand1());
        waitFor(midlet.get_list1());
        return midlet.get_list1();
    }

    void choose(int index) throws InterruptedException {
        // Sets the selection, then sends SELECT_COMMAND, as picking an item in an implicit list
        // does.
        midlet.get_list1().setSelectedIndex(index, true);
        command(midlet, List.SELECT_COMMAND, midlet.get_list1());
    }

    RecordStore store() throws Exception {
        // false means no store is created here, so a test that asserts on it relies on the MIDlet
        // having opened it before.
        return RecordStore.openRecordStore("Mylock", false);
    }

    File file(String name) throws IOException {
        File f = new File(c, name);
        f.createNewFile();
        return f;
    }

    void select(myFiles f, String name) throws InterruptedException {
        // At most size + 1 presses, enough to visit each entry once even when the selection wraps;
        // for three entries that is four presses. The assertion below reports a name that is
        // absent.
        for (int i = 0; i <= f.entries.size() && !name.equals(f.entries.elementAt(f.selectedIndex)); i++) {
            key(f, -2);
        }
        assertEquals(name, f.entries.elementAt(f.selectedIndex));
    }

    myFiles openC() throws InterruptedException {
        myFiles f = explorer();
        // The root listing holds only "c/"; -5 on it enters the drive.
        select(f, "c/");
        key(f, -5);
        assertEquals("/c/", f.cpath);
        return f;
    }

    @Test
    public void splashIsDismissedToPasswordForm() throws Exception {
        passwordForm();
        assertEquals("Enter Password", midlet.get_form1().getTitle());
        // Pausing and restarting brings the splash back; setting request to "Main Menu" is then
        // expected to switch the display to list1.
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        waitFor(midlet.get_splashScreen1());
        HelloMidlet.request = "Main Menu";
        waitFor(midlet.get_list1());
    }

    @Test
    public void firstPasswordIsStoredAndOpensExplorer() throws Exception {
        explorer();
        assertEquals("1234", new String(store().getRecord(1)));
    }

    @Test
    public void storedPasswordOpensMainMenuAtNextStart() throws Exception {
        List menu = mainMenu();
        assertEquals(4, menu.size());
        assertEquals("Explorer", menu.getString(0));
        assertEquals("Set Password", menu.getString(1));
        assertEquals("Minimize", menu.getString(2));
        assertEquals("Exit", menu.getString(3));
    }

    @Test
    public void exitOnPasswordFormEndsMidlet() throws Exception {
        passwordForm();
        command(midlet, midlet.get_exitCommand(), midlet.get_form1());
        waitForExit();
    }

    @Test
    public void mainMenuOpensExplorerPasswordFormAndExits() throws Exception {
        mainMenu();
        choose(0);
        waitFor(myFiles.class);
        choose(1);
        waitFor(midlet.get_form2());
        command(midlet, midlet.get_backCommand1(), midlet.get_form2());
        waitFor(midlet.get_list1());
        choose(3);
        waitForExit();
    }

    @Test
    public void changedPasswordReplacesRecord() throws Exception {
        mainMenu();
        choose(1);
        midlet.get_textField2().setString("5678");
        command(midlet, midlet.get_okCommand2(), midlet.get_form2());
        waitFor(midlet.get_list1());
        assertEquals("5678", new String(store().getRecord(1)));
        assertEquals(1, store().getNumRecords());
    }

    @Test
    public void browsesFoldersAndWrapsSelection() throws Exception {
        // With a folder and a file, /c/ lists ".....", "docs/" and "a.txt".
        new File(c, "docs").mkdir();
        file("a.txt");
        myFiles f = explorer();
        assertEquals("[c/]", f.entries.toString());
        select(f, "c/");
        key(f, -5);
        assertEquals(3, f.entries.size());
        assertEquals(".....", f.entries.elementAt(0));
        assertTrue(f.entries.contains("docs/") && f.entries.contains("a.txt"));
        select(f, "docs/");
        key(f, -5);
        assertEquals("/c/docs/", f.cpath);
        // docs is empty, so its only entry "....." sits at index 0 and -5 on it goes back up to
        // /c/.
        key(f, -5);
        assertEquals("/c/", f.cpath);
        assertEquals(0, f.selectedIndex);
        // Wrapping: from index 0 of three entries, -1 goes to 2, and -2 from 2 goes back to 0.
        key(f, -1);
        assertEquals(2, f.selectedIndex);
        key(f, -2);
        assertEquals(0, f.selectedIndex);
        // Back from /c/ returns to the root "/".
        command(f, f.backCommand, f);
        assertEquals("/", f.cpath);
    }

    @Test
    public void locksAndUnlocksSelectedFile() throws Exception {
        File a = file("a.txt");
        file("b.txt");
        myFiles f = openC();
        select(f, "a.txt");
        // Locking renames the file with a "-mom" suffix, keeps the selection on the renamed entry
        // and scrolls firstRow to it; unlocking removes the suffix.
        command(f, f.lockCommand, f);
        assertFalse(a.exists());
        assertTrue(new File(c, "a.txt-mom").exists());
        assertEquals("a.txt-mom", f.entries.elementAt(f.selectedIndex));
        assertEquals(f.selectedIndex, f.firstRow);
        command(f, f.unlockCommand, f);
        assertTrue(a.exists());
        assertFalse(new File(c, "a.txt-mom").exists());
        assertEquals("a.txt", f.entries.elementAt(f.selectedIndex));
    }

    @Test
    public void deletesSelectedFileByCommandAndKey() throws Exception {
        File a = file("a.txt");
        File b = file("b.txt");
        myFiles f = openC();
        select(f, "a.txt");
        command(f, f.deleteCommand, f);
        assertFalse(a.exists());
        assertFalse(f.entries.contains("a.txt"));
        select(f, "b.txt");
        // -8 deletes the selected entry like deleteCommand.
        key(f, -8);
        assertFalse(b.exists());
    }

    @Test
    public void locksAndUnlocksMarkedFiles() throws Exception {
        file("a.txt");
        file("b.txt");
        file("c.txt");
        myFiles f = openC();
        markThen(f, f.lockCommand, "a.txt", "b.txt");
        assertTrue(new File(c, "a.txt-mom").exists() && new File(c, "b.txt-mom").exists());
        assertTrue(new File(c, "c.txt").exists());
        markThen(f, f.unlockCommand, "a.txt-mom", "b.txt-mom");
        assertTrue(new File(c, "a.txt").exists() && new File(c, "b.txt").exists());
    }

    /** "Marke", select on each name, then the command, which ends mark mode. */
    void markThen(myFiles f, Command command, String... names) throws InterruptedException {
        // In mark mode -5 toggles a mark instead of opening, and the command given after the marks
        // acts on every marked file and ends mark mode.
        command(f, f.markCommand, f);
        for (String name : names) {
            select(f, name);
            key(f, -5);
        }
        command(f, command, f);
        assertFalse(f.mark);
    }

    @Test
    public void explorerMenuShowsAboutMainMenuAndExits() throws Exception {
        myFiles f = explorer();
        command(f, f.aboutCommand, f);
        assertEquals("My File Louker", waitFor(Alert.class).getTitle());
        List menu = midlet.get_list1();
        command(f, f.mainMenuCommand, f);
        waitFor(menu);
        command(f, f.exitCommand, f);
        waitForExit();
    }

    /** The form shows its alert at once, in place of whatever was shown. */
    void refused(String digits, Command command, String alert) throws InterruptedException {
        // The alert replaces the form at once, so there is no polling: the current screen must
        // have changed by the time enter returns.
        Displayable before = midlet.getDisplay().getCurrent();
        enter(digits, command);
        assertNotSame(before, midlet.getDisplay().getCurrent());
        assertEquals(alert, ((Alert) midlet.getDisplay().getCurrent()).getString());
    }

    @Test
    public void passwordFormRefusesEmptyRepeatedAndWrongPasswords() throws Exception {
        passwordForm();
        // On an empty store, an empty password is refused and okCommand1 refuses "1234"; the store
        // then exists with no records.
        refused("", midlet.get_screenCommand10(), "You can not \n Set a Password ");
        refused("1234", midlet.get_okCommand1(), "Error: Password ");
        assertEquals(0, store().getNumRecords());
        enter("1234", midlet.get_screenCommand10());
        passwordForm();
        // Once a password is stored, screenCommand10 refuses a second one and okCommand1 refuses
        // wrong digits, leaving the single record unchanged.
        refused("5678", midlet.get_screenCommand10(), "You can not \n Set a Password ");
        refused("9999", midlet.get_okCommand1(), "Error: Password ");
        assertEquals(1, store().getNumRecords());
        assertEquals("1234", new String(store().getRecord(1)));
    }

    @Test
    public void emptyNewPasswordKeepsRecord() throws Exception {
        mainMenu();
        choose(1);
        waitFor(midlet.get_form2());
        // An empty new password brings up the refusal alert and leaves record 1 as it was.
        command(midlet, midlet.get_okCommand2(), midlet.get_form2());
        assertEquals("You can not \n Set a Password ", waitFor(Alert.class).getString());
        assertEquals("1234", new String(store().getRecord(1)));
    }

    @Test
    public void foldersAreNotLockedOrDeleted() throws Exception {
        File docs = new File(c, "docs");
        docs.mkdir();
        myFiles f = openC();
        select(f, "docs/");
        command(f, f.lockCommand, f);
        command(f, f.deleteCommand, f);
        key(f, -8);
        assertTrue(docs.isDirectory());
        // One entry in c means the folder was neither renamed with a suffix nor removed.
        assertEquals(1, c.list().length);
    }

    @Test
    public void markModeSkipsFoldersAndBackLeavesIt() throws Exception {
        new File(c, "docs").mkdir();
        file("a.txt");
        myFiles f = openC();
        command(f, f.markCommand, f);
        select(f, "docs/");
        key(f, -5);
        // In mark mode -5 leaves folders unmarked, and on "....." it neither marks nor moves up,
        // so the path stays /c/.
        assertFalse(f.marked[f.selectedIndex]);
        select(f, ".....");
        key(f, -5);
        assertFalse(f.marked[f.selectedIndex]);
        assertEquals("/c/", f.cpath);
        // Back in mark mode only leaves mark mode and does not change the path.
        command(f, f.backCommand, f);
        assertFalse(f.mark);
        assertEquals("/c/", f.cpath);
    }
}
