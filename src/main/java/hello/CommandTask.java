/*
 * Runs on the timer that HelloMidlet.startApp schedules every 10 ms and turns the request string
 * posted by the file browser into a screen change or an exit of the MIDlet.
 */
package hello;

import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

/**
 * Polls the request posted in HelloMidlet.request and carries it out.
 */
class CommandTask  extends TimerTask{
	private final  HelloMidlet midlet;

	CommandTask(HelloMidlet m) {
		midlet = m;
	}
        @Override
	public void run() {
                // take the request and clear it at once, so that one posted meanwhile is kept
                String request = HelloMidlet.request;
                HelloMidlet.request = "";
                // Only these four exact strings act; the cleared value "" or any other text
                // matches none, and the run just sleeps.
                if (request.equals("Minimize")){
                    midlet.getDisplay().setCurrent(null);
                }else if(request.equals("About Me")){
                    Alert a = new Alert("My File Louker","programer:\n" +
                                                           "Sample Author\n" +
                                                           "Email:\n" +
                                                           "info@mail.example" , null, AlertType.CONFIRMATION);
                                    midlet.getDisplay().setCurrent(a);
                }else if(request.equals("Exit Of Program")){
                    midlet.exitMIDlet();
                }else if(request.equals("Main Menu")){
                    midlet.getDisplay().setCurrent(midlet.get_list1());
                }
		// An interrupted sleep is only printed, and the run still returns normally.
		try {
			Thread.sleep(5);
                        } catch (InterruptedException ex) {
			ex.printStackTrace();
                        }
	}
}
