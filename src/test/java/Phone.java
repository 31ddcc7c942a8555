import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet Main in MicroEmulator's headless phone, started as the emulator starts it, and the
 * keys that the tests press on it.
 */
final class Phone {
	//-------------------------------------------------------------------------------------
	//запускаем новый Main и ждём меню
	static void start() throws Exception
	{
		Main old = Main.instance;
		// With the system class loader, the emulator's Main is the same class these tests read
		// Main.instance from.
		Headless.main(new String[] {"--usesystemclassloader", "Main"});
		// Up to 100 tries of 50 ms for a new instance, not the previous test's, that shows the
		// menu.
		for(int i = 0; i < 100 && (Main.instance == old || Main.instance.display == null
				|| current() != Main.instance.menuCanvas); i++)
			Thread.sleep(50);
		if(current() != Main.instance.menuCanvas)
			throw new AssertionError("the menu is not shown");
		// Lets the first events on the menu finish before a test reads it.
		sync();
	}
	//-------------------------------------------------------------------------------------
	static Displayable current()
	{
		return Main.instance.display.getCurrent();
	}
	//-------------------------------------------------------------------------------------
	//нажатие игрового действия (Canvas.UP, FIRE ...)
	static void press(int action) throws Exception
	{
		// Maps the game action to this device's key code, the code a real key sends.
		key(((Canvas)current()).getKeyCode(action));
	}
	//-------------------------------------------------------------------------------------
	//нажатия подряд, поставленные в очередь телефона разом, раньше вызванной ими перерисовки
	static void pressAtOnce(final int... actions) throws Exception
	{
		final Canvas canvas = (Canvas)current();
		final DisplayAccess access = MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess();
		// The presses run back to back inside one event, so anything they queue, such as a
		// repaint, runs after all of them.
		Main.instance.display.callSerially(new Runnable() {
			public void run() {
				for(int a : actions)
					access.keyPressed(canvas.getKeyCode(a));
			}
		});
		sync();
	}
	//-------------------------------------------------------------------------------------
	//нажатие клавиши по коду, как его посылает телефон
	static void key(int keyCode) throws Exception
	{
		MIDletBridge.getMIDletAccess(Main.instance).getDisplayAccess().keyPressed(keyCode);
		sync();
	}
	//-------------------------------------------------------------------------------------
	//ждём, пока очередь событий телефона обработает клавишу: она может сменить экран, смена экрана
	//ставит перерисовку, так что очередь проходится трижды; у закончившегося MIDlet очереди нет
	static void sync() throws Exception
	{
		for(int i = 0; i < 3; i++)
		{
			final CountDownLatch done = new CountDownLatch(1);
			Main.instance.display.callSerially(new Runnable() {
				public void run() { done.countDown(); }
			});
			// 200 waits of 50 ms, about 10 s, before the queue counts as stuck.
			for(int t = 0; !done.await(50, TimeUnit.MILLISECONDS); t++)
			{
				if(MIDletBridge.getMIDletContext(Main.instance) == null)
					return;
				if(t == 200)
					throw new AssertionError("the phone's event queue is stuck");
			}
		}
	}
	//-------------------------------------------------------------------------------------
	//закрытое поле игры
	static Object get(Object o, String name) throws Exception
	{
		// Finds only fields declared on the object's own class, not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
	//-------------------------------------------------------------------------------------
	static int num(Object o, String name) throws Exception
	{
		// The field must be an int; any other type fails the cast.
		return ((Integer)get(o, name)).intValue();
	}
}
