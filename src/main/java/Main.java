/*
 * Entry point of the MIDlet: the constructor publishes the running instance in a static field,
 * startApp builds the menu screen and shows it, and destroyApp ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
	
	public Display 		 display;
	public MenuCanvas    menuCanvas;		//меню игры
	/**
	 * Other screens use this to reach display and menuCanvas, so those two must be set before any
	 * screen switches.
	 */
	public static Main instance;		//экземпляр запущеного MIDlet
	//-------------------------------------------------------------------------------------
	public Main() {
		instance = this;
	}
	//-------------------------------------------------------------------------------------
	public void startApp() {
		display    = Display.getDisplay(this);
		//создаём MenuCanvas и передаём его в display
		menuCanvas = new MenuCanvas();
		display.setCurrent(menuCanvas);
	}
	//-------------------------------------------------------------------------------------
	public void pauseApp() {}
	//-------------------------------------------------------------------------------------
	public void destroyApp(boolean unconditional) 
	{
		// The menu's exit item calls this directly.
		notifyDestroyed();
	}
}
