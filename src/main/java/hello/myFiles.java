/*
 * Shows a scrollable file browser on a full-screen canvas, locks and unlocks files by renaming
 * them, and deletes files through the FileConnection API. refresh_files lists a folder, or the
 * file system roots for "/", into entries and sets cpath. paint then draws a window of entries
 * from firstRow with selectedIndex highlighted. Keys move the selection and navigate folders.
 * Commands act on the selected file or, in mark mode, on each flagged index of marked, and post
 * requests that need the MIDlet to HelloMidlet.request.
 */
package hello;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class myFiles extends Canvas implements CommandListener {

    Command lockCommand = new Command("Lock..", Command.SCREEN, 1);
    Command unlockCommand = new Command("UnLock..", Command.SCREEN, 1);
    Command minimizeCommand = new Command("Minimize", Command.SCREEN, 1);
    Command deleteCommand = new Command("Delete", Command.SCREEN, 1);
    Command aboutCommand = new Command("About Me", Command.SCREEN, 1);
    Command mainMenuCommand = new Command("Main Menu", Command.SCREEN, 1);
    Command backCommand = new Command("Back", Command.BACK, 1);
    Command exitCommand = new Command("Exit", Command.EXIT, 1);
    Command markCommand = new Command("Marke", Command.SCREEN, 1);

    /**
     * Builds the command set, sizes the page from the canvas height, loads the icons and lists the
     * roots, because cpath starts as "/". A failing image prints a stack trace and leaves that
     * icon and every later one null.
     */
    public myFiles() {
        try {
            this.setFullScreenMode(true);
            this.setCommandListener(this);
            this.addCommand(lockCommand);
            this.addCommand(unlockCommand);
            this.addCommand(markCommand);
            this.addCommand(deleteCommand);
            this.addCommand(mainMenuCommand);
            this.addCommand(minimizeCommand);
            this.addCommand(aboutCommand);
            this.addCommand(backCommand);
            this.addCommand(exitCommand);


        } catch (Exception e) {
            e.printStackTrace();
        }

        // number of rows that fit below the header, minus two
        pageRows = this.getHeight() / rowHeight;
        pageRows-=2;
        try {
            i1 = Image.createImage("/1.png");
            i2 = Image.createImage("/2.png");
            cursorImage = Image.createImage("/3.png");
            fileIcon = Image.createImage("/file.png");
            folderIcon = Image.createImage("/folder.png");
            lockedIcon = Image.createImage("/lock.png");
            headerImage = Image.createImage("/h.png");
            p = Image.createImage("/p.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < 30; i++) {
            entries.addElement("mmmm->dsad" + String.valueOf(i));
        }
        refresh_files(cpath, "");

    }
    /**
     * Names shown in the list: roots at the top level, otherwise the folder's children after a
     * leading "....." entry, with folder names ending in "/".
     */
    Vector entries = new Vector();
    Image p = null;
    Image headerImage = null;
    /**
     * In mark mode, select flags files in marked instead of opening folders, and lock or unlock
     * act on all flagged indices.
     */
    boolean mark = false;
    int rowHeight = 20;
    /**
     * Index of the entry on the first row below the header; paint moves it at most one step per
     * call to follow selectedIndex.
     */
    int firstRow = 0;
    int selectedIndex = 0;
    /**
     * Rows firstRow through firstRow + pageRows are drawn, so a 320 pixel high canvas gives 320 /
     * 20 - 2 = 14 and shows 15 rows.
     */
    int pageRows = 0;
    Image i1 = null;
    Image i2 = null;
    Image cursorImage = null;
    Image fileIcon = null;
    Image folderIcon = null;
    Image lockedIcon = null;
    /**
     * Reallocated to entries.size() whenever mark is toggled; its indexes are positions in
     * entries, not file names.
     */
    boolean[] marked = new boolean[1];

    public void paint(Graphics g) {
        // Scales the selection into the track below the header: a height of 320, 30 entries and
        // selectedIndex 15 give 15 * 300 / 30 = 150 pixels.
        int thumb = this.selectedIndex * (this.getHeight() - rowHeight) / entries.size();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(headerImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        boolean folder;
        int size = entries.size();
        // scroll the visible window by one row towards the selection
        if (selectedIndex > firstRow + pageRows) {
            // One step is enough because up and down move the selection by one, and keyPressed
            // sets firstRow directly when the selection wraps.
            firstRow++;
        } else if (selectedIndex < firstRow) {
            firstRow--;
        }
        if (selectedIndex >= firstRow && selectedIndex <= firstRow + pageRows) {
            int y;
            int i = firstRow;
            // row starts at 1 to leave the top row to the header image; the loop stops at the
            // window end or at the last entry.
            for (int row = 1; i <= firstRow + pageRows && i < size; row++) {

                y = row * rowHeight;
                folder = false;
                String name = (String) entries.elementAt(i);
                if (name.endsWith("/") || name.equals(".....")) {
                    folder = true;
                }
                if (name.endsWith("-mom")) {
                    g.drawImage(lockedIcon, 0, y, Graphics.TOP | Graphics.LEFT);
                } else if (folder) {
                    g.drawImage(folderIcon, 0, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(fileIcon, 0, y, Graphics.TOP | Graphics.LEFT);
                }
                // The selected row gets the cursor image and blue text, other rows black text; in
                // mark mode a flagged row turns red either way.
                if (selectedIndex == i) {
                    g.drawImage(cursorImage, 16, y, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0, 0, 255);
                    if (mark) {
                        if (marked[i]) {
                            g.setColor(255, 0, 0);
                        }
                    }
                    g.drawString(name, 16 + 1, y, Graphics.TOP | Graphics.LEFT);
                } else {

                    g.setColor(0, 0, 0);
                    if (mark) {
                        if (marked[i]) {
                            g.setColor(255, 0, 0);
                        }

                    }
                    g.drawString(name, 16 + 1, y, Graphics.TOP | Graphics.LEFT);

                }
                i++;
            }
        }
        // scroll bar
        int width = this.getWidth();
        // The bar width scales with the canvas: 3 pixels at 128 wide, 3 * 240 / 128 = 5 at 240
        // wide.
        int w = 3 * width / 128;
        g.setColor(170, 115, 15);
        g.fillRect(width - w, rowHeight, w, this.getHeight());
        g.setColor(10, 10, 200);
        g.fillRect(width - w, rowHeight + thumb, w, rowHeight);

    }
    String cpath = "/";

    @Override
    protected void keyPressed(int code) {

        // -1 up, -2 down, -5 select, 130 back (also sent by the Back command), -8 delete
        if (code == -1) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = entries.size() - 1;
                // Wrapping up from the first entry puts the last one on the bottom row: with 30
                // entries and pageRows 14, firstRow becomes 15 and rows 15 to 29 show; a shorter
                // list clamps firstRow to 0.
                firstRow = entries.size() - pageRows - 1;
                if (firstRow < 0) {
                    firstRow = 0;
                }
            }
            this.repaint();
        } else if (code == -2) {
            selectedIndex++;
            if (selectedIndex >= entries.size()) {
                selectedIndex = 0;
                firstRow = 0;
            }
            this.repaint();
        } else if (code == -5) {

            // Outside mark mode, select opens a folder or goes up through "....."; selecting a
            // plain file does nothing.
            String name = (String) entries.elementAt(selectedIndex);
            if (!mark) {
                if (name.endsWith("/")) {
                    firstRow = 0;
                    selectedIndex = 0;
                    refresh_files(cpath, name);


                } else if (name.equals(".....")) {

                    // Searches back from the character before the trailing slash: "/E:/Photos/"
                    // has length 11, the scan starts at 9 and stops at 3, leaving "/E:/"; from
                    // "/E:/" it stops at 0 and leaves "/".
                    int cc = cpath.length() - 2;
                    while (cpath.charAt(cc) != '/') {
                        cc--;
                    }
                    cpath = cpath.substring(0, cc + 1);
                    firstRow = 0;
                    selectedIndex = 0;
                    refresh_files(cpath, "");
                }
            } else {
                if (!name.endsWith("/") && !name.endsWith(".....")) {

                    // Only files can be flagged; refresh_files repaints so the new colour shows.
                    marked[selectedIndex] = !marked[selectedIndex];
                    refresh_files(cpath, "");
                }
            }
        } else if (code == 130) {
            // Back first only leaves mark mode; a second back moves up a folder, and at the roots
            // it does nothing.
            if (mark) {
                mark = false;
                refresh_files(cpath, "");
                return;
            }
            if (!isroot) {
                int cc = cpath.length() - 2;
                while (cpath.charAt(cc) != '/') {
                    cc--;
                }
                cpath = cpath.substring(0, cc + 1);
                firstRow = 0;
                selectedIndex = 0;
                refresh_files(cpath, "");
            }

        } else if (code == -8) {
            delete();
        }

        // Each key press ends by setting the title to its code, except back when leaving mark
        // mode, which returns early.
        this.setTitle(String.valueOf(code));
    }

    @Override
    protected void keyReleased(int keyCode) {

    }

    @Override
    protected void keyRepeated(int keyCode) {
        this.keyPressed(keyCode);
    }

    @Override
    protected void pointerDragged(int x, int y) {
    }

    @Override
    protected void pointerPressed(int x, int y) {
    }

    @Override
    protected void pointerReleased(int x, int y) {
    }

    /**
     * Minimize, about, exit and main menu only post a string that CommandTask reads on its next
     * timer run, so these strings must match the ones it compares.
     */
    public void commandAction(Command c, Displayable displayable) {

        if (c == lockCommand) {
            if (mark) {

                // lock does not reload entries in mark mode, so each flagged index still names the
                // same file while the loop renames; one refresh afterwards shows all new names.
                for (int i = 0; i < marked.length; i++) {
                    if (marked[i]) {
                        selectedIndex = i;
                        lock();

                    }
                }

                mark = false;
                firstRow = 0;
                selectedIndex = 0;
                refresh_files(cpath, "");

            } else {
                lock();


            }

        } else if (c == unlockCommand) {
            if (mark) {
                for (int i = 0; i < marked.length; i++) {
                    if (marked[i]) {
                        selectedIndex = i;
                        unlock();

                    }
                }

                mark = false;
                firstRow = 0;
                selectedIndex = 0;
                refresh_files(cpath, "");

            } else {
                unlock();


            }
        } else if (c == deleteCommand) {
            delete();
        } else if (c == minimizeCommand) {
            HelloMidlet.request = "Minimize";
        } else if (c == aboutCommand) {
            HelloMidlet.request = "About Me";

        } else if (c == exitCommand) {
            HelloMidlet.request = "Exit Of Program";



        } else if (c == backCommand) {
            this.keyPressed(130);
        } else if (c == mainMenuCommand) {
            HelloMidlet.request = "Main Menu";
        } else if (c == markCommand) {
            this.mark = !this.mark;
            // A fresh all-false array sized to the current list is made both on entering and on
            // leaving mark mode.
            marked = new boolean[entries.size()];
        }
    }
    /**
     * True while entries holds the roots; it stops back above the roots and keeps "....." out of
     * the root list.
     */
    boolean isroot = true;

    /**
     * On an IOException while opening or listing, the connection is closed and the method returns,
     * so cpath and entries keep their previous values.
     */
    public synchronized void refresh_files(String parent, String nextfolder) {
        FileConnection fc = null;
        String path = parent + nextfolder;
        Enumeration en = null;
        if (path.equals("/")) {
            en = FileSystemRegistry.listRoots();

            isroot = true;
        } else {
            try {

                // Opened read-only to list; subfolder names come back ending in "/", which is how
                // this class tells folders from files.
                fc = (FileConnection) Connector.open("file://" + path, Connector.READ);
                if (fc != null) {
                    en = fc.list();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
                return;
            }
            isroot = false;
        }
        if (fc != null) {
            try {
                fc.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        cpath = path;
        update_list(en, isroot);
    }

    void update_list(Enumeration e, boolean isr) {
        // A null enumeration leaves the list empty and requests no repaint.
        entries = new Vector();
        if (e == null) {
            return;
        }
        if (!isroot) {

            // entry that leads to the parent folder
            entries.addElement(".....");
        }
        while (e.hasMoreElements()) {
            entries.addElement(e.nextElement());
        }
        this.repaint();


    }

    /**
     * Locks the selected file by appending the "-mom" suffix to its name.
     */
    public void lock() {
        String name = (String) entries.elementAt(selectedIndex);
        if (name.endsWith("/")) {
            return;
        }

        try {
            // Rename needs a writable connection; folders were skipped above, and a name already
            // ending in "-mom" is left as it is, so "notes.txt" becomes "notes.txt-mom".
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            if (!name.endsWith("-mom")) {
                fo.rename(name + "-mom");
                if (!mark) {
                    refresh_files(cpath, "");
                    // Outside mark mode the list is reloaded, and the renamed entry is found,
                    // selected and put at the top of the window.
                    int i = 0;
                    for (i = 0; i < entries.size(); i++) {
                        if (String.valueOf(entries.elementAt(i)).equals(name + "-mom")) {
                            break;
                        }
                    }
                    selectedIndex = i;
                    firstRow = i;
                }
            }
            fo.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Unlocks the selected file by removing the "-mom" suffix from its name.
     */
    public void unlock() {
        String name = (String) entries.elementAt(selectedIndex);
        if (name.endsWith("/")) {
            return;
        }

        try {
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            if (name.endsWith("-mom")) {
                // Drops the four characters of "-mom": "notes.txt-mom" becomes "notes.txt".
                fo.rename(name.substring(0, name.length() - 4));
                if (!mark) {

                    refresh_files(cpath, "");
                    int i = 0;
                    for (i = 0; i < entries.size(); i++) {
                        if (String.valueOf(entries.elementAt(i)).equals(name.substring(0, name.length() - 4))) {
                            break;
                        }
                    }
                    selectedIndex = i;
                    firstRow = i;
                }
            }
            fo.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes the selected file at once, without confirmation, and skips folders. On success the
     * selection goes back to the first entry of the reloaded list; on failure the list stays as it
     * was.
     */
    public void delete() {
        String name = (String) entries.elementAt(selectedIndex);
        if (name.endsWith("/")) {
            return;
        }

        try {
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            fo.delete();
            fo.close();
            firstRow = 0;
            selectedIndex = 0;
            refresh_files(cpath, "");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
