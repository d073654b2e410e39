package hello;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.netbeans.microedition.lcdui.SplashScreen;

public class HelloMidlet extends MIDlet implements CommandListener {
    
    private Command exitCommand;
    private Command okCommand1;
    private Form form1;
    private TextField textField1;
    private SplashScreen splashScreen1;
    private Image image1;
    private Command screenCommand10;
    private List list1;
    private Form form2;
    private Command backCommand1;
    private TextField textField2;
    private Command okCommand2;
    private Ticker ticker1;
    private Image image2;
    private Image image3;
    private Image image4;
    private Image image5;
    
    /**
     * The HelloMidlet constructor.
     */
    public HelloMidlet() {
    }
    
    /**
     * Initializes the application by showing the splash screen.
     */
    private void initialize() {
        getDisplay().setCurrent(get_splashScreen1());
    }
    
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == splashScreen1) {
            if (command == splashScreen1.DISMISS_COMMAND) {
                getDisplay().setCurrent(get_form1());
            }
        } else if (displayable == form1) {
            if (command == exitCommand) {
                exitMIDlet();
            } else if (command == okCommand1) {
                if (pass != "" && pass.equals(textField1.getString())) {
                    getDisplay().setCurrent(get_list1());
                } else {
                    Alert a = new Alert("My File Louker", "Error: Password ", null, AlertType.ERROR);
                    getDisplay().setCurrent(a, displayable);
                }
            } else if (command == screenCommand10) {
                byte[] b = textField1.getString().getBytes();
                // a password can only be set while none is stored yet
                if (pass == "" && b.length != 0) {
                    try {
                        recordStore.addRecord(b, 0, b.length);
                    } catch (RecordStoreNotOpenException ex) {
                        ex.printStackTrace();
                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }
                    myFiles f = new myFiles();
                    getDisplay().setCurrent(f);
                } else {
                    Alert a = new Alert("My File Louker", "You can not \n Set a Password ", null, AlertType.INFO);
                    getDisplay().setCurrent(a, displayable);
                }
            }
        } else if (displayable == list1) {
            if (command == list1.SELECT_COMMAND) {
                switch (get_list1().getSelectedIndex()) {
                    case 3:
                        exitMIDlet();
                        break;
                    case 1:
                        getDisplay().setCurrent(get_form2());
                        break;
                    case 0:

                        myFiles f = new myFiles();
                        getDisplay().setCurrent(f);
                        break;
                    case 2:

                        getDisplay().setCurrent(null);
                        break;
                }
            }
        } else if (displayable == form2) {
            if (command == backCommand1) {
                getDisplay().setCurrent(get_list1());
            } else if (command == okCommand2) {
                byte[] b = textField2.getString().getBytes();
                if (b.length != 0) {
                    try {
                        recordStore.setRecord(1, b, 0, b.length);
                    } catch (RecordStoreNotOpenException ex) {
                        ex.printStackTrace();
                    } catch (RecordStoreException ex) {
                        ex.printStackTrace();
                    }
                    getDisplay().setCurrent(get_list1());
                } else {
                    Alert a = new Alert("My File Louker", "You can not \n Set a Password ", null, AlertType.INFO);
                    getDisplay().setCurrent(a, displayable);
                }
            }
        }
        
    }
    
    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }
    
    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 1);
        }
        return exitCommand;
    }
    
    /**
     * Returns an initiliazed instance of okCommand1 component.
     * @return the initialized component instance
     */
    public Command get_okCommand1() {
        if (okCommand1 == null) {
            okCommand1 = new Command("Ok", Command.OK, 1);
        }
        return okCommand1;
    }
    
    /**
     * Returns an initiliazed instance of form1 component.
     * @return the initialized component instance
     */
    public Form get_form1() {
        if (form1 == null) {
            form1 = new Form("Enter Password", new Item[]{get_textField1()});
            form1.addCommand(get_exitCommand());
            form1.addCommand(get_okCommand1());
            form1.addCommand(get_screenCommand10());
            form1.setCommandListener(this);
            if (pass != "") {
                form1.removeCommand(get_screenCommand10());
            }
            
        }
        return form1;
    }
    
    /**
     * Returns an initiliazed instance of textField1 component.
     * @return the initialized component instance
     */
    public TextField get_textField1() {
        if (textField1 == null) {
            textField1 = new TextField("Password", null, 10, TextField.NUMERIC | TextField.PASSWORD);
        }
        return textField1;
    }
    
    /**
     * Returns an initiliazed instance of splashScreen1 component.
     * @return the initialized component instance
     */
    public SplashScreen get_splashScreen1() {
        if (splashScreen1 == null) {
            splashScreen1 = new SplashScreen(getDisplay());
            splashScreen1.setCommandListener(this);
            splashScreen1.setFullScreenMode(true);
            splashScreen1.setImage(get_image1());
        }
        return splashScreen1;
    }
    
    /**
     * Returns an initiliazed instance of image1 component.
     * @return the initialized component instance
     */
    public Image get_image1() {
        if (image1 == null) {
            try {
                image1 = Image.createImage("/s.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image1;
    }
    
    /**
     * Returns an initiliazed instance of screenCommand10 component.
     * @return the initialized component instance
     */
    public Command get_screenCommand10() {
        if (screenCommand10 == null) {
            screenCommand10 = new Command("Set password", Command.SCREEN, 1);
        }
        return screenCommand10;
    }
    
    /**
     * Returns an initiliazed instance of list1 component.
     * @return the initialized component instance
     */
    public List get_list1() {
        if (list1 == null) {
            list1 = new List(null, List.IMPLICIT, new String[]{"Explorer", "Set Password", "Minimize", "Exit"}, new Image[]{get_image2(), get_image3(), get_image4(), get_image5()});
            list1.setCommandListener(this);
            list1.setTicker(get_ticker1());
            list1.setSelectedFlags(new boolean[]{false, false, false, false});
        }
        return list1;
    }
    
    /**
     * Returns an initiliazed instance of form2 component.
     * @return the initialized component instance
     */
    public Form get_form2() {
        if (form2 == null) {
            form2 = new Form(null, new Item[]{get_textField2()});
            form2.addCommand(get_backCommand1());
            form2.addCommand(get_okCommand2());
            form2.setCommandListener(this);
            form2.setTicker(get_ticker1());
        }
        return form2;
    }
    
    /**
     * Returns an initiliazed instance of backCommand1 component.
     * @return the initialized component instance
     */
    public Command get_backCommand1() {
        if (backCommand1 == null) {
            backCommand1 = new Command("Back", Command.BACK, 1);
        }
        return backCommand1;
    }
    
    /**
     * Returns an initiliazed instance of textField2 component.
     * @return the initialized component instance
     */
    public TextField get_textField2() {
        if (textField2 == null) {
            textField2 = new TextField("New Password", null, 10, TextField.NUMERIC | TextField.PASSWORD);
        }
        return textField2;
    }
    
    /**
     * Returns an initiliazed instance of okCommand2 component.
     * @return the initialized component instance
     */
    public Command get_okCommand2() {
        if (okCommand2 == null) {
            okCommand2 = new Command("Ok", Command.OK, 1);
        }
        return okCommand2;
    }
    
    /**
     * Returns an initiliazed instance of ticker1 component.
     * @return the initialized component instance
     */
    public Ticker get_ticker1() {
        if (ticker1 == null) {
            ticker1 = new Ticker("info@mail.example    programer : Sample Author");
        }
        return ticker1;
    }
    
    /**
     * Returns an initiliazed instance of image2 component.
     * @return the initialized component instance
     */
    public Image get_image2() {
        if (image2 == null) {
            try {
                image2 = Image.createImage("/fo.PNG");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image2;
    }
    
    /**
     * Returns an initiliazed instance of image3 component.
     * @return the initialized component instance
     */
    public Image get_image3() {
        if (image3 == null) {
            try {
                image3 = Image.createImage("/lock.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image3;
    }
    
    /**
     * Returns an initiliazed instance of image4 component.
     * @return the initialized component instance
     */
    public Image get_image4() {
        if (image4 == null) {
            try {
                image4 = Image.createImage("/mi.PNG");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image4;
    }
    
    /**
     * Returns an initiliazed instance of image5 component.
     * @return the initialized component instance
     */
    public Image get_image5() {
        if (image5 == null) {
            try {
                image5 = Image.createImage("/ex.PNG");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return image5;
    }
    
    public void startApp() {
        try {
            recordStore = RecordStore.openRecordStore("Mylock", true);
            recordStore.getSize();
            // record 1 holds the stored password
            byte[] bi = recordStore.getRecord(1);
            pass = new String(bi);
        } catch (RecordStoreNotOpenException ex) {
            ex.printStackTrace();
        } catch (InvalidRecordIDException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
        initialize();
        // startApp runs again when the MIDlet resumes: the task is already scheduled
        if (timer1 == null) {
            timer1 = new Timer();
            timer1.schedule(commandTask, 5, 10);
        }
        
    }
    String pass = "";
    RecordStore recordStore;
    Timer timer1;
    
    /** Request posted by the file browser, handled by the timer task. */
    public static volatile String request = "";
    TimerTask commandTask = new CommandTask(this);
    
    /** Called when flow of the active Application changes from active state to suspended one. */
    public void pauseApp() {
    }
    
    /**
     * Called when MIDlet is destroyed.
     * @param unconditional if true MIDlet cleanup have to be forced, otherwise MIDlet may throw MIDletStateChangeException to indicate that it does not want to be destroyed.
     */
    public void destroyApp(boolean unconditional) {
        if (timer1 != null) {
            timer1.cancel();
        }
        try {
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }
    }
    
}
