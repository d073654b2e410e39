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
        gam = this.getHeight() / sg;
        gam-=2;
        try {
            i1 = Image.createImage("/1.png");
            i2 = Image.createImage("/2.png");
            i3 = Image.createImage("/3.png");
            h1 = Image.createImage("/file.png");
            h2 = Image.createImage("/folder.png");
            h3 = Image.createImage("/lock.png");
            h = Image.createImage("/h.png");
            p = Image.createImage("/p.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < 30; i++) {
            list1.addElement("mmmm->dsad" + String.valueOf(i));
        }
        refresh_files(cpath, "");

    }
    Vector list1 = new Vector();
    Image p = null;
    Image h = null;
    boolean mark = false;
    int sg = 20;
    int stlen = 0;
    int index1 = 0;
    int gam = 0;
    Image i1 = null;
    Image i2 = null;
    Image i3 = null;
    Image h1 = null;
    Image h2 = null;
    Image h3 = null;
    boolean[] select = new boolean[1];

    public void paint(Graphics g) {
        int scr = this.index1 * (this.getHeight() - sg) / list1.size();
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(h, 0, 0, Graphics.TOP | Graphics.LEFT);
        boolean folder;
        int r = sg;
        int size = list1.size();
        // scroll the visible window by one row towards the selection
        if (index1 > stlen + gam) {
            stlen++;
        } else if (index1 < stlen) {
            stlen--;
        }
        if (index1 >= stlen && index1 <= stlen + gam) {
            int y;
            int i = stlen;
            for (int re = 1; i <= stlen + gam && i < size; re++) {

                y = re * r;
                folder = false;
                String name = (String) list1.elementAt(i);
                if (name.endsWith("/") || name.equals(".....")) {
                    folder = true;
                }
                if (name.endsWith("-mom")) {
                    g.drawImage(h3, 0, y, Graphics.TOP | Graphics.LEFT);
                } else if (folder) {
                    g.drawImage(h2, 0, y, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawImage(h1, 0, y, Graphics.TOP | Graphics.LEFT);
                }
                if (index1 == i) {
                    g.drawImage(i3, 16, y, Graphics.TOP | Graphics.LEFT);
                    g.setColor(0, 0, 255);
                    if (mark) {
                        if (select[i]) {
                            g.setColor(255, 0, 0);
                        }
                    }
                    g.drawString(name, 16 + 1, y, Graphics.TOP | Graphics.LEFT);
                } else {

                    g.setColor(0, 0, 0);
                    if (mark) {
                        if (select[i]) {
                            g.setColor(255, 0, 0);
                        }

                    }
                    g.drawString(name, 16 + 1, y, Graphics.TOP | Graphics.LEFT);

                }
                i++;
            }
        }
        // scroll bar
        r = this.getWidth();
        int w = 3 * r / 128;
        g.setColor(170, 115, 15);
        g.fillRect(r - w, sg, w, this.getHeight());
        g.setColor(10, 10, 200);
        g.fillRect(r - w, sg + scr, w, sg);

    }
    String cpath = "/";

    @Override
    protected void keyPressed(int code) {

        // -1 up, -2 down, -5 select, 130 back (also sent by the Back command), -8 delete
        if (code == -1) {
            index1--;
            if (index1 < 0) {
                index1 = list1.size() - 1;
                stlen = list1.size() - gam - 1;
                if (stlen < 0) {
                    stlen = 0;
                }
            }
            this.repaint();
        } else if (code == -2) {
            index1++;
            if (index1 >= list1.size()) {
                index1 = 0;
                stlen = 0;
            }
            this.repaint();
        } else if (code == -5) {

            String name = (String) list1.elementAt(index1);
            if (!mark) {
                if (name.endsWith("/")) {
                    stlen = 0;
                    index1 = 0;
                    refresh_files(cpath, name);


                } else if (name.equals(".....")) {

                    int cc = cpath.length();
                    cc = cc - 2;
                    while (cpath.charAt(cc) != '/') {
                        cc--;
                    }
                    cpath = cpath.substring(0, cc + 1);
                    stlen = 0;
                    index1 = 0;
                    refresh_files(cpath, "");
                }
            } else {
                if (!name.endsWith("/") && !name.endsWith(".....")) {

                    select[index1] = !select[index1];
                    refresh_files(cpath, "");
                }
            }
        } else if (code == 130) {
            if (mark) {
                mark = false;
                refresh_files(cpath, "");
                return;
            }
            if (!isroot) {
                int cc = cpath.length();
                cc = cc - 2;
                while (cpath.charAt(cc) != '/') {
                    cc--;
                }
                cpath = cpath.substring(0, cc + 1);
                stlen = 0;
                index1 = 0;
                refresh_files(cpath, "");
            }

        } else if (code == -8) {
            delete();
        }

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

    public void commandAction(Command c, Displayable displayable) {

        if (c == lockCommand) {
            if (mark) {

                for (int i = 0; i < select.length; i++) {
                    if (select[i]) {
                        index1 = i;
                        lock();

                    }
                }

                mark = false;
                stlen = 0;
                index1 = 0;
                refresh_files(cpath, "");

            } else {
                lock();


            }

        } else if (c == unlockCommand) {
            if (mark) {
                for (int i = 0; i < select.length; i++) {
                    if (select[i]) {
                        index1 = i;
                        unlock();

                    }
                }

                mark = false;
                stlen = 0;
                index1 = 0;
                refresh_files(cpath, "");

            } else {
                unlock();


            }
        } else if (c == deleteCommand) {
            delete();
        } else if (c == minimizeCommand) {
            HelloMidlet.com = "Minimize";
        } else if (c == aboutCommand) {
            HelloMidlet.com = "About Me";

        } else if (c == exitCommand) {
            HelloMidlet.com = "Exit Of Program";



        } else if (c == backCommand) {
            this.keyPressed(130);
        } else if (c == mainMenuCommand) {
            HelloMidlet.com = "Main Menu";
        } else if (c == markCommand) {
            this.mark = !this.mark;
            select = new boolean[list1.size()];
        }
    }
    boolean isroot = true;

    public synchronized void refresh_files(String per, String nextfolder) {
        FileConnection fc = null;
        String temp = null;
        Enumeration en = null;
        temp = per + nextfolder;
        if (temp.equals("/")) {
            en = FileSystemRegistry.listRoots();

            isroot = true;
        } else {
            try {

                fc = (FileConnection) Connector.open("file://" + temp, Connector.READ);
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
        cpath = temp;
        update_list(en, isroot);
    }

    void update_list(Enumeration e, boolean isr) {
        list1 = null;
        list1 = new Vector();
        int index = 0;
        if (e == null) {
            return;
        }
        if (!isroot) {

            // entry that leads to the parent folder
            list1.addElement(".....");
            index++;
        }
        while (e.hasMoreElements()) {
            String s = (String) e.nextElement();
            if (s.endsWith("/")) {
                list1.addElement(s);
            } else {
                list1.addElement(s);
            }

            index++;
        }
        this.repaint();


    }

    /**
     * Locks the selected file by appending the "-mom" suffix to its name.
     */
    public void lock() {
        String name = (String) list1.elementAt(index1);
        if (name.endsWith("/")) {
            return;
        }

        try {
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            if (!name.endsWith("-mom")) {
                fo.rename(name + "-mom");
                if (!mark) {
                    refresh_files(cpath, "");
                    int i = 0;
                    for (i = 0; i < list1.size(); i++) {
                        if (String.valueOf(list1.elementAt(i)).equals(name + "-mom")) {
                            break;
                        }
                    }
                    index1 = i;
                    stlen = i;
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
        String name = (String) list1.elementAt(index1);
        if (name.endsWith("/")) {
            return;
        }

        try {
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            if (name.endsWith("-mom")) {
                fo.rename(name.substring(0, name.length() - 4));
                if (!mark) {

                    refresh_files(cpath, "");
                    int i = 0;
                    for (i = 0; i < list1.size(); i++) {
                        if (String.valueOf(list1.elementAt(i)).equals(name.substring(0, name.length() - 4))) {
                            break;
                        }
                    }
                    index1 = i;
                    stlen = i;
                }
            }
            fo.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public void delete() {
        String name = (String) list1.elementAt(index1);
        if (name.endsWith("/")) {
            return;
        }

        try {
            FileConnection fo = (FileConnection) Connector.open("file://" + cpath + name, Connector.WRITE);
            fo.delete();
            fo.close();
            stlen = 0;
            index1 = 0;
            refresh_files(cpath, "");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
