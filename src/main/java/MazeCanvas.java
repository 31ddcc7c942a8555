import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Game and settings screen. The maze is built lazily in paint whenever maze is null.
 */
public final class MazeCanvas extends Canvas implements Runnable {

	private MazeBuilder maze;			//генерация лабиринта
	private boolean finished = false;	//лабиринт пройден
	private boolean settingsMode = false;//настройки
	
	private int  cellSize;			//размер ячейки лабиринта (меняется в режиме настроек)
	private int  maxCellSize;		//максимум
	private int  minCellSize;		//минимум
	private int  originX;			//X origin координата
	private int  originY;			//Y origin координата
	private int  mazeRows;			//количество строк (y) лабиринта
	private int  mazeCols;			//количество колонок (x) лабиринта
	private int  initialCols;		//стартовое значение кол-ва столбцов (x)
	private int  sizeLimit;			//делитель экрана для максимального размера ячейки
	/**
	 * playerX is the first grid index, drawn horizontally; playerY is the second, drawn
	 * vertically.
	 */
	private int  playerX;			//сохраняем текущую точку игрока (x)
	private int  playerY;			//сохраняем текущую точку игрока (y)
	private int  screenWidth;		//ширина экрана
	private int  screenHeight;		//высота экрана
	private int  fontHeight;		//высота шрифта стандартного
	private int  textWidth;			//ширина надписи "Лабиринт пройден"
	private int  hue;				//цвет (0..360)
	private Thread animationThread;	//анимация игрока
	//-------------------------------------------------------------------------------------
	public MazeCanvas() 
	{
		setFullScreenMode(true);
		//инициализируем начальные настройки
		originX = originY = 0;
		playerY = playerX = 1;
		//получаем размеры экрана
		screenWidth = getWidth();
		screenHeight = getHeight();
		//получаем высоту и ширину надписи "Лабиринт пройден"
		Font f = Font.getDefaultFont();
		fontHeight = f.getHeight();
		textWidth = f.stringWidth("Лабиринт пройден");
		//инициализируем настройки лабиринта
		//начальный и минимальный размер ячейки лабиринта
		cellSize = 5;
		minCellSize = 3;
		initialCols = screenWidth / minCellSize;
		//вычисленное число должно быть нечётным
		if(initialCols % 2 == 0)
			initialCols--;
		//приступаем к подбору размера лабиринта (строки/ колонки)
		computeMazeSize();
		//минимальное число клеток по стороне экрана
		sizeLimit = 15;
		//максимальный размер ячейки - по меньшей из сторон экрана
		maxCellSize = screenWidth / sizeLimit;
		// Largest cell that still leaves 15 cells on the shorter side: 240x320 gives 16.
		if(maxCellSize > screenHeight / sizeLimit)
			maxCellSize = screenHeight / sizeLimit;
	}
	//-------------------------------------------------------------------------------------
	public final void startMaze(boolean settings) 
	{
		settingsMode = settings;
		//создание и запуск потока анимации
		if(animationThread == null) 
		{
			// Created once and reused for every game; its loop keeps running while the menu is
			// shown.
			animationThread = new Thread(this);
			animationThread.start();
		}
		resetGame();
	}
	//-------------------------------------------------------------------------------------
	protected final void paint(Graphics g)
	{
		int t_splitY;
		// параметры градиентом на фоне
		t_splitY = screenHeight / 2;
		MazeBuilder.drawVerticalGradient(g, 0x8486a2, 0xd6d3d6, 0, 0, screenWidth, t_splitY);
		MazeBuilder.drawVerticalGradient(g, 0xd6d3d6, 0x8486a2, 0, t_splitY, screenWidth, screenHeight - t_splitY);
		//если лабиринта ещё нет
		if(maze == null) 
		{
			//создаём новый
			maze = new MazeBuilder(mazeCols, mazeRows);
		}
		if(settingsMode) 
		{
			g.setColor(MazeBuilder.hsvToRgb(hue, 1, 1));
		}
		else
			g.setColor(0x000000);
	
		// grid[x][y] with x across. Only 0 cells are filled, so the exit cell (2) shows as a gap
		// in the right border. The two rectangles after the loop paint wall color right of and
		// below the grid, stopping above row mazeRows-2 so that gap stays visible.
		for (int x = 0; x < mazeCols; x++)
		{
			for (int y = 0; y < mazeRows; y++) 
			{
				if(maze.grid[x][y] == 0) 
				{
					g.fillRect(originX + (x * cellSize), originY + (y * cellSize), 
							cellSize ,cellSize);
				}
			}
		}
		//правая граница маскирования
		g.fillRect(originX + (mazeCols-1)*cellSize, 0, 
				screenWidth, originY + (mazeRows-2)*cellSize);
		//нижняя граница маскирования
		g.fillRect(0, originY + (mazeRows-1)*cellSize, screenWidth, screenHeight);

		// The player is hidden in settings mode.
		if(!settingsMode)
		{
			//устанавливаем цвет отображения точки
			g.setColor(MazeBuilder.hsvToRgb(hue, 1, 1));
			//рисуем точку
			g.fillRect(originX + cellSize * playerX, originY + cellSize * playerY, cellSize, cellSize);
		}
		
		// The overlay box uses the 0xaa alpha through drawRGB, unlike setColor.
		if(finished) {
			// затонирование текста
			MazeBuilder.fillTranslucentRect(g, 
						0xaa347f3a, 
						(screenWidth-textWidth)/2, (screenHeight-fontHeight)/2, 
						textWidth + 2, fontHeight);
			
			g.setColor(0xffff00);
			//рисуем надпись "Лабиринт пройден"
			g.drawString("Лабиринт пройден", screenWidth / 2 + 1, (screenHeight - fontHeight) / 2, 
					Graphics.TOP|Graphics.HCENTER);
		} 
		else if(settingsMode) 
		{
			// затонирование текста
			MazeBuilder.fillTranslucentRect(g, 
					0xaa347f3a, 
					(screenWidth-textWidth)/2, (screenHeight-(fontHeight << 1))/2,
					textWidth + 2, fontHeight << 1);
			
			g.setColor(0xffff00);
			//рисуем надпись "Ширина стены"
			g.drawString(	"Ширина стены", 
							screenWidth / 2,
							(screenHeight - (fontHeight << 1)) / 2,
							Graphics.TOP|Graphics.HCENTER);
			
			// The bar is two thirds of the caption width. The fill multiplies before dividing so
			// small ratios do not truncate to zero: t_tw 30, cellSize 5, maxCellSize 16 fills 18
			// of 60 pixels.
			int t_tw = textWidth/3;
			int t_barY = screenHeight / 2 - fontHeight / 5 + 2;
			//рисуем визуальное отображение ширины стен
			g.drawRect(	screenWidth / 2 - t_tw - 1, t_barY, 
						t_tw * 2 + 2, fontHeight);
			// setColor ignores the alpha byte, so the bar is filled opaque.
			g.setColor(0xaa347f3a);
			//заполняем шкалу пропорционально размеру ячейки
			g.fillRect(	screenWidth / 2 - t_tw, t_barY + 1, 
						cellSize * (t_tw * 2) / maxCellSize, fontHeight - 2);
		}
	}
	//-------------------------------------------------------------------------------------
	protected final void keyPressed(int keyCode)
	{
		int t_k;

		t_k = getGameAction(keyCode);
		//если нажат FIRE
		if(t_k == FIRE) 
		{
			//если находимся в режиме настроек
			if(settingsMode) 
			{
				//переключаем Display на Menu
				Main.instance.display.setCurrent(Main.instance.menuCanvas);
				return;
			} 
			else 
			{
				//перегенерируем лабиринт
				resetGame();
				return;
			}
		}
		// при нажатии софт-клавиш
		if(keyCode == -6 || (keyCode == -7 && !settingsMode)) 
		{
			// переходим в меню
			Main.instance.display.setCurrent(Main.instance.menuCanvas);
		}
		
		// регулировка ширины стен с помощью стрелок влево-вправо
		if(settingsMode) {
			// Runs for every non-FIRE key in settings mode, including soft keys that already
			// switched to the menu.
			if(t_k == LEFT) 
			{
				cellSize--;
			} 
			else if (t_k == RIGHT) 
			{
				cellSize++;
			}
			// Kept within minCellSize..maxCellSize; the floor of 2 only takes effect when
			// maxCellSize is below 2, on a screen under 30 pixels on its shorter side.
			if(cellSize < minCellSize)
				cellSize = minCellSize;
			else if(cellSize > maxCellSize)
				cellSize = maxCellSize;
			//не меньше 2
			if(cellSize < 2)
				cellSize = 2;
			// пересчитаем размер лабиринта в соответсвии с новой шириной стены в проекте
			computeMazeSize();
			// Обнуляем лабиринт, таким образом он пересоздатся с соответсвующими размерами, в следующий раз когда вызовется метод paint
			maze = null;
		} 
		else if(!finished && maze != null) 
		{
			// Until paint has built the new maze, moves are ignored.
			// The player stays on odd vertex indices and moves two cells through the passage cell
			// between.
			int t;  //координата соседней клетки
			switch(t_k)
			{
				case UP: 
					// At playerY 1 this reads the top border, always 0, so the player cannot
					// leave upward.
					t = playerY - 1;
					if (maze.grid[playerX][t] == 1) 
					{
						playerY -= 2;
					}
					break;
				case LEFT:
					t = playerX - 1;
					// grid[0][1] is the open entrance, so playerX != 1 keeps the player from
					// stepping out through it.
					if (maze.grid[t][playerY] == 1 && playerX != 1) 
					{
						playerX -= 2;
					}
					break;
				case RIGHT:
					t = playerX + 1;
					if(maze.grid[t][playerY] == 1) 
					{
						playerX += 2;
					} 
					else {
						// The exit cell holds 2, not 1, so it is only passed from the last vertex
						// beside it. playerX becomes grid.length, past the grid, and finished
						// blocks any further move until resetGame.
						if(playerX == (maze.grid.length - 2)	&& playerY == (maze.grid[0].length - 2)) 
						{
							playerX += 2;
							finished = true;
						}
					}
					break;
				case DOWN:	
					t = playerY + 1;
					// At the last vertex row this reads the bottom border, always 0.
					if(maze.grid[playerX][t] == 1) 
					{
						playerY += 2;
					}
					break;
				default:
					break;
			}
		}
		repaint();
	}
	//-------------------------------------------------------------------------------------
	//анимация игрока и стен
	public final void run() 
	{
		while (true) 
		{
			// Two degrees every 100 ms; the loop never ends.
			hue += 2;
			if (hue > 360)
			{
				hue = hue - 360;
			}
			repaint();
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	//-------------------------------------------------------------------------------------
	//удаляет лабиринт, возвращает игрока к стартовому полю (1,1)
	private void resetGame() 
	{
		finished = false;
		// обнуляем лабиринт, он будет создан заново при отрисовке
		maze = null;
		playerY = 1; //1,1 - стартовая позиция
		playerX = 1;
		//переключаемся на это активное окно
		Main.instance.display.setCurrent(this); 
		repaint();	
	}
	//-------------------------------------------------------------------------------------
	//подбор параметров лабиринта (строки, колонки)
	private void computeMazeSize() 
	{
		// Sizes are forced odd for MazeBuilder: 240/5 = 48 becomes 47, and 320/5 = 64 becomes 63.
		mazeCols = screenWidth / cellSize;
		if(mazeCols % 2 == 0) 
		{
			mazeCols--;
		}
		mazeRows = screenHeight / cellSize;
		if(mazeRows % 2 == 0)
			mazeRows--;
	}
}
