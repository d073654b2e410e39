package hello;

import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Polls the request posted in HelloMidlet.com and carries it out.
 */
class CommandTask  extends TimerTask{
	private final  HelloMidlet midlet;

	CommandTask(HelloMidlet m) {
		midlet = m;
	}
        @Override
	public void run() {
                if (HelloMidlet.com.equals("Minimize")){
                    midlet.getDisplay().setCurrent(null);
                }else if(HelloMidlet.com.equals("About Me")){
                    Alert a = new Alert("My File Louker","programer:\n" +
                                                           "Sample Author\n" +
                                                           "Email:\n" +
                                                           "info@mail.example" , null, AlertType.CONFIRMATION);
                                    midlet.getDisplay().setCurrent(a);
                }else if(HelloMidlet.com.equals("Exit Of Program")){
                    midlet.exitMIDlet();
                }else if(HelloMidlet.com.equals("Main Menu")){
                    midlet.getDisplay().setCurrent(midlet.get_list1());
                }
                     HelloMidlet.com = "";
		try {
			Thread.sleep(5);
                        } catch (InterruptedException ex) {
			ex.printStackTrace();
                        }
	}
}
