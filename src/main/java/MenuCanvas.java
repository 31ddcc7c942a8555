import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Menu screen; a background thread cycles the highlight hue and slides the highlight band toward
 * the selected item.
 */
public final class MenuCanvas extends Canvas implements Runnable {

	private int   screenWidth;		//ширина экрана
	private int   screenHeight;		//высота экрана
	private int   lineHeight;		//высота пункта меню
	
	private int   selectedIndex;	//индекс выделеного пункта меню
	private int   angle;			//угол цвета {0..360} для HSV
	
	private int   menuY;			//координата y для рисования меню
	private int   scrollOffset;		//отступ при прокрутке
	private int   titleY;			//координата y названия игры
	
	private String[] menuItems;		//пункты меню
	private Font 	 defaultFont;	//шрифт пунктов меню
	private Font 	 titleFont;		//шрифт названия  игры
	
	private Thread   animationThread;	//анимация
	private MazeCanvas mazeCanvas;		//экран лабиринта
	//-------------------------------------------------------------------------------------
	public MenuCanvas() {
		// Full-screen mode is set before getWidth and getHeight are read, so the sizes cover the
		// whole screen.
		setFullScreenMode(true);
		//создаём MazeCanvas, но не вызываем startMaze()
		//MazeBuilder пока не создан
		mazeCanvas = new MazeCanvas();
		//получаем размеры экрана
		screenWidth = getWidth();
		screenHeight = getHeight();
		// создадим пункты меню
		menuItems = new String[] {
			"Начать",
			"Настройки",
			"Об игре",
			"Выход"
		};
		// инициализация шрифтов
		defaultFont = Font.getDefaultFont();
		titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE); 
		
		titleY = screenHeight / 4;
		// Two pixels of spacing per item; this is also the height of the highlight band.
		lineHeight = defaultFont.getHeight() + 2;
		angle = 0;
		selectedIndex = 0;
		menuY = screenHeight / 2;
		//создаём и запускаем поток анимации
		animationThread = new Thread(this);
		animationThread.start();
	}
	//-------------------------------------------------------------------------------------
	// отрисовка меню
	public final void paint(Graphics g) {
		// параметры градиентом на фоне
		int y1 = menuY + scrollOffset + selectedIndex * lineHeight;
		// y1 is the top of the highlight band, shifted by scrollOffset while it slides; the
		// background splits there so its lightest color sits at the band. y2 is the height of the
		// lower part.
		int y2 = screenHeight - y1;
		// рисуем градиентный фон
		MazeBuilder.drawVerticalGradient(g, 0x8486a2, 0xd6d3d6, 0, 0, screenWidth, y1);
		MazeBuilder.drawVerticalGradient(g, 0xd6d3d6, 0x8486a2, 0, y1, screenWidth, y2);
		
		// рисуем название игры
		g.setFont(titleFont);
		// setColor(int) ignores the high byte, so 0xaa has no effect and the title is drawn opaque
		// 0x347f3a.
		g.setColor(0xaa347f3a);
		g.drawString("AccelMaze", screenWidth / 2, titleY, Graphics.HCENTER|Graphics.TOP);
		
		// рисуем пункты меню
		g.setFont(defaultFont);
		g.setColor(0x524d80);
		for(int y, i = 0; i < menuItems.length; i++) 
		{
			y = menuY + i * lineHeight;
			// The selected item is skipped here and drawn last, in black, over the band.
			if(i != selectedIndex)
				g.drawString(menuItems[i], screenWidth / 2, y, Graphics.HCENTER|Graphics.TOP);
		}
		// рисуем градиент для прокрутки
		int color1, color2;
		
		// Mirrored hues: angle 60 gives yellow at the left edge and 300 gives magenta at the
		// right.
		color1 = MazeBuilder.hsvToRgb(angle, 1, 1);
		color2 = MazeBuilder.hsvToRgb(360 - angle, 1, 1);
		MazeBuilder.drawHorizontalGradient(g, color1, color2, 0, y1, screenWidth, lineHeight); 
		// рисуем выделенный пункт меню
		g.setColor(0);
		// The text is drawn at its final row without scrollOffset, so only the band under it
		// slides.
		g.drawString(menuItems[selectedIndex], screenWidth / 2, menuY + selectedIndex * lineHeight, 
				Graphics.HCENTER|Graphics.TOP);
	}
	//-------------------------------------------------------------------------------------
	//обработка нажатий
	public final synchronized void keyPressed(int keyCode) 
	{
		int gameAction;

		gameAction = this.getGameAction(keyCode);
		// при нажатии вверх
		if(gameAction == UP && selectedIndex > 0)
		{
			selectedIndex--;
			// The band starts one line lower, where the old selection was, and run() moves it up
			// to rest.
			scrollOffset = lineHeight;
			return;
		}
		// при нажатии вниз
		if(gameAction == DOWN && selectedIndex < menuItems.length - 1)
		{
			selectedIndex++;
			scrollOffset = -lineHeight;
			return;
		}
		// при нажатии центра
		if(gameAction == FIRE)
		{
			// Index 0 starts a game; index 1 opens the same maze screen in settings mode.
			if (selectedIndex < 2)
			{
				mazeCanvas.startMaze(selectedIndex == 1);
			} 
			else if (selectedIndex == 2)
			{
				//переключаем Display на AboutCanvas
				AboutCanvas aboutCanvas = new AboutCanvas(angle);
				Main.instance.display.setCurrent(aboutCanvas);
			} else if (selectedIndex == 3)
			{
				Main.instance.destroyApp(true);
			}
		}
	}
	//-------------------------------------------------------------------------------------
	//повтор при удержании клавиши
	public final void keyRepeated(int keyCode) 
	{
		// A held key keeps stepping the selection.
		keyPressed(keyCode);
	}
	//-------------------------------------------------------------------------------------
	//анимация
	public final void run() {
		while (true) 
		{
			// Two degrees per tick, wrapped past 360: 362 becomes 2.
			angle += 2;
			if (angle > 360)
			{
				angle = angle - 360;
			}
			// анимация прокрутки пунктов меню вверх-вниз
			// Synchronized with keyPressed, so a new offset set by a key is not overwritten.
			synchronized (this)
			{
				if (scrollOffset < 0)
				{
					// Moves the band 2 pixels per tick toward its rest position, and stops at 0 also
					// when lineHeight is odd.
					scrollOffset = Math.min(scrollOffset + 2, 0);
				} else if (scrollOffset > 0)
				{
					scrollOffset = Math.max(scrollOffset - 2, 0);
				}
			}
			repaint();
			// вызываем sleep каждый раз, но если scrollOffset != 0, то время ожидания короткое
			try {
				// 5 ms ticks while sliding, 100 ms when idle; a 14-pixel line slides back in 7
				// ticks.
				Thread.sleep((scrollOffset == 0) ? 100 : 5);
			} catch (InterruptedException e) {
				// The loop never ends; an interrupt is only printed.
				e.printStackTrace();
			}
		}
	}
}
