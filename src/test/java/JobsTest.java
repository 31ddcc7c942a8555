/*
 * Each test drives a newly started game through the phone's key events and reads the screens'
 * private fields by reflection through Phone. The menu tests move the selection. The play test
 * finds a key path through the built maze by depth-first search in walk and replays it. The
 * settings test changes the cell size and checks that the next maze fits the screen. The about
 * test compares the wrapped lines with the windows-1251 resource and the scroll offsets with their
 * limits.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The jobs of ../shared/JOBS.md, each on a new Main started by MicroEmulator and driven by its keys.
 */
public class JobsTest {

	//-------------------------------------------------------------------------------------
	@Before
	public void start() throws Exception
	{
		// Runs before every test, so each test begins on a new Main that shows the menu with the
		// first item selected.
		Phone.start();
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void startShowsTheMenu() throws Exception
	{
		MenuCanvas menu = Main.instance.menuCanvas;
		// Other tests rely on this order when they count DOWN presses to reach an item.
		assertArrayEquals(new String[] {"Начать", "Настройки", "Об игре", "Выход"},
				(String[])Phone.get(menu, "menuItems"));
		assertEquals(0, Phone.num(menu, "selectedIndex"));
		//цвет полосы под выделенным пунктом меняется
		int angle = Phone.num(menu, "angle");
		// Within 300 ms the animation must change angle at least once; it is read before and after
		// the pause.
		Thread.sleep(300);
		assertTrue(angle != Phone.num(menu, "angle"));
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void menuMovesTheSelectionAndStopsAtTheEnds() throws Exception
	{
		MenuCanvas menu = Main.instance.menuCanvas;
		// UP at index 0 does not wrap to the last item, and four DOWN presses from index 1 would
		// pass index 4, so stopping at 3 shows the lower end is clamped too.
		Phone.press(Canvas.UP);
		assertEquals(0, Phone.num(menu, "selectedIndex"));
		Phone.press(Canvas.DOWN);
		assertEquals(1, Phone.num(menu, "selectedIndex"));
		for(int i = 0; i < 4; i++)
			Phone.press(Canvas.DOWN);
		assertEquals(3, Phone.num(menu, "selectedIndex"));
		Phone.press(Canvas.UP);
		assertEquals(2, Phone.num(menu, "selectedIndex"));
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void playWalksTheMazeToTheExit() throws Exception
	{
		// FIRE on the first item, "Начать", opens the maze.
		Phone.press(Canvas.FIRE);
		MazeCanvas canvas = (MazeCanvas)Phone.current();
		// grid is indexed [x][y]; vertices sit at odd coordinates, and a cell between two vertices
		// is a passage when it holds 1.
		int[][] grid = ((MazeBuilder)Phone.get(canvas, "maze")).grid;
		assertPlayer(canvas, 1, 1);
		//верхняя граница и вход не пускают
		Phone.press(Canvas.UP);
		// From (1,1), UP meets the border row y=0 and LEFT meets the entrance cell (0,1), which is
		// open in the grid but still gives no move.
		Phone.press(Canvas.LEFT);
		assertPlayer(canvas, 1, 1);

		List<Integer> keys = new ArrayList<Integer>();
		// Each key moves the player two cells, from one vertex to the next, so the keys found by
		// walk are replayed as they are.
		assertTrue(walk(grid, 1, 1, 1, 1, keys));
		for(int k : keys)
			Phone.press(k);
		// The last vertex (w-2, h-2) lies next to the exit cell (w-1, h-2).
		assertPlayer(canvas, grid.length - 2, grid[0].length - 2);
		assertEquals(Boolean.FALSE, Phone.get(canvas, "finished"));
		// Reaching the last vertex is not enough; finishing takes one more RIGHT through the exit.
		Phone.press(Canvas.RIGHT);
		assertEquals(Boolean.TRUE, Phone.get(canvas, "finished"));
		//после выхода ходы не действуют
		Phone.press(Canvas.LEFT);
		// The finishing RIGHT moved x two cells from w-2 to grid.length, one beyond the grid, and
		// LEFT leaves it there.
		assertPlayer(canvas, grid.length, grid[0].length - 2);

		// FIRE after the finish builds a new grid array and puts the player back at (1,1).
		Phone.press(Canvas.FIRE);
		assertNotSame(grid, ((MazeBuilder)Phone.get(canvas, "maze")).grid);
		assertEquals(Boolean.FALSE, Phone.get(canvas, "finished"));
		assertPlayer(canvas, 1, 1);
		//ход сразу после FIRE, до перерисовки нового лабиринта, не действует
		Phone.pressAtOnce(Canvas.FIRE, Canvas.RIGHT);
		assertPlayer(canvas, 1, 1);
		// Key code -7 leaves the game for the menu.
		Phone.key(-7);
		assertSame(Main.instance.menuCanvas, Phone.current());
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void settingsSetTheWallWidthOfTheNextGame() throws Exception
	{
		// DOWN then FIRE opens "Настройки", which uses the same MazeCanvas with settingsMode set.
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		MazeCanvas canvas = (MazeCanvas)Phone.current();
		assertEquals(Boolean.TRUE, Phone.get(canvas, "settingsMode"));
		// Twenty RIGHT presses push cellSize up until it must stop at maxCellSize, and twenty LEFT
		// presses push it down to minCellSize.
		for(int i = 0; i < 20; i++)
			Phone.press(Canvas.RIGHT);
		assertEquals(Phone.num(canvas, "maxCellSize"), Phone.num(canvas, "cellSize"));
		for(int i = 0; i < 20; i++)
			Phone.press(Canvas.LEFT);
		int min = Phone.num(canvas, "minCellSize");
		assertEquals(min, Phone.num(canvas, "cellSize"));
		Phone.press(Canvas.RIGHT);
		// One step above the minimum, the maze is already rebuilt for the new cell size while
		// still in settings.
		assertMazeFits(canvas, min + 1);
		//правая софт-клавиша не выходит из настроек
		Phone.key(-7);
		assertSame(canvas, Phone.current());
		Phone.press(Canvas.FIRE);
		assertSame(Main.instance.menuCanvas, Phone.current());

		// The selection stayed on index 1, so UP returns to "Начать"; the same canvas object is
		// reused and keeps min + 1.
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		assertSame(canvas, Phone.current());
		assertEquals(Boolean.FALSE, Phone.get(canvas, "settingsMode"));
		assertMazeFits(canvas, min + 1);
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void aboutShowsTheTextAndScrollsWithinIt() throws Exception
	{
		// Two DOWN presses select index 2, "Об игре".
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		AboutCanvas about = (AboutCanvas)Phone.current();
		Font font = (Font)Phone.get(about, "body_font");
		StringBuffer shown = new StringBuffer();
		// Every wrapped line must fit the canvas width in the font used to draw it.
		for(Object line : (Vector)Phone.get(about, "lines"))
		{
			assertTrue(line + " is wider than the screen", font.stringWidth((String)line) <= about.getWidth());
			shown.append(line);
		}
		//перенос строк убирает только пробелы
		InputStream in = getClass().getResourceAsStream("/about.ru");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for(int b; (b = in.read()) != -1; )
			bytes.write(b);
		// The resource is decoded with the JDK's windows-1251 charset, apart from how the game
		// reads it; finding "лабиринт" shows that the Cyrillic came through.
		String text = new String(bytes.toByteArray(), "windows-1251");
		assertTrue(text.contains("лабиринт"));
		// With all whitespace removed the texts must match, so wrapping neither drops nor reorders
		// any other character.
		assertEquals(text.replaceAll("\\s", ""), shown.toString().replaceAll("\\s", ""));

		// end is the lowest scroll offset, and it is negative because the text is taller than the
		// view.
		int view = Phone.num(about, "h_about");
		int end = view - Phone.num(about, "siz_scrl");
		assertTrue(end < 0);
		Phone.press(Canvas.DOWN);
		assertEquals(-Phone.num(about, "step"), Phone.num(about, "scrl"));
		// The loop presses RIGHT ceil(-end / view) times, for example 3 for -end = 250 and view =
		// 100, and one more press follows that tries to go past the end.
		for(int i = 0; i * view < -end; i++)
			Phone.press(Canvas.RIGHT);
		Phone.press(Canvas.RIGHT);
		// DOWN at the bottom must not move scrl below end.
		Phone.press(Canvas.DOWN);
		assertEquals(end, Phone.num(about, "scrl"));
		Phone.press(Canvas.UP);
		assertEquals(end + Phone.num(about, "step"), Phone.num(about, "scrl"));
		// The same number of LEFT presses plus an UP must bring scrl back to 0 and no higher.
		for(int i = 0; i * view < -end; i++)
			Phone.press(Canvas.LEFT);
		Phone.press(Canvas.UP);
		assertEquals(0, Phone.num(about, "scrl"));
		//последнее слово, которое помещается на экран только без пробела перед ним
		String word = "";
		// word grows by 'i' until " " + word is wider than the screen, so it fits on a line alone
		// but not after a space.
		while(font.stringWidth(" " + word) <= about.getWidth())
			word += "i";
		assertTrue(font.stringWidth(word) < about.getWidth());
		Field aboutText = AboutCanvas.class.getDeclaredField("about_text");
		aboutText.setAccessible(true);
		// The text is set and rewrapped by reflection, so the break must fall exactly at that
		// space.
		aboutText.set(about, "x " + word);
		Method wrap = AboutCanvas.class.getDeclaredMethod("wrapLines");
		wrap.setAccessible(true);
		wrap.invoke(about);
		// The space at the break is dropped, which puts "x" and word on separate lines where word
		// fits.
		assertEquals(Arrays.asList("x", word), Phone.get(about, "lines"));
		Phone.press(Canvas.FIRE);
		assertSame(Main.instance.menuCanvas, Phone.current());
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		// Three DOWN presses select index 3, "Выход".
		for(int i = 0; i < 3; i++)
			Phone.press(Canvas.DOWN);
		Phone.press(Canvas.FIRE);
		// After the exit, MicroEmulator has no context for this Main and another MIDlet is
		// current.
		assertNull(MIDletBridge.getMIDletContext(Main.instance));
		assertNotSame(Main.instance, MIDletBridge.getCurrentMIDlet());
	}
	//-------------------------------------------------------------------------------------
	private static void assertPlayer(MazeCanvas canvas, int x, int y) throws Exception
	{
		assertEquals(x, Phone.num(canvas, "playerX"));
		assertEquals(y, Phone.num(canvas, "playerY"));
	}
	//-------------------------------------------------------------------------------------
	//лабиринт по размеру экрана при этой ширине стены, нечётный по обеим сторонам
	private static void assertMazeFits(MazeCanvas canvas, int cellSize) throws Exception
	{
		assertEquals(cellSize, Phone.num(canvas, "cellSize"));
		int[][] grid = ((MazeBuilder)Phone.get(canvas, "maze")).grid;
		// For example, width 240 and cellSize 7 give 34 columns, which is even, so the grid is 33
		// wide; an odd count such as 35 stays 35.
		int cols = canvas.getWidth() / cellSize, rows = canvas.getHeight() / cellSize;
		assertEquals(cols - 1 + cols % 2, grid.length);
		assertEquals(rows - 1 + rows % 2, grid[0].length);
	}
	//-------------------------------------------------------------------------------------
	//стрелки по проходам от вершины (x,y) до последней вершины у выхода
	private static boolean walk(int[][] grid, int x, int y, int fromX, int fromY, List<Integer> keys)
	{
		// Reaching the last vertex ends the search, and keys then holds the path.
		if(x == grid.length - 2 && y == grid[0].length - 2)
			return true;
		int[][] moves = {{0, -1, Canvas.UP}, {0, 1, Canvas.DOWN}, {-1, 0, Canvas.LEFT}, {1, 0, Canvas.RIGHT}};
		for(int[] m : moves)
		{
			// The next vertex is two cells away, and the passage cell between them is one step
			// away.
			int toX = x + 2 * m[0], toY = y + 2 * m[1];
			// toX < 1 stops a step out through the open entrance at (0,1). The exit holds 2 and
			// the border holds 0, so neither counts as a passage and no index leaves the grid.
			// Skipping the vertex just left is enough to end the search because MazeBuilderTest
			// checks that the maze is a tree.
			if(toX < 1 || grid[x + m[0]][y + m[1]] != 1 || (toX == fromX && toY == fromY))
				continue;
			keys.add(m[2]);
			if(walk(grid, toX, toY, x, y, keys))
				return true;
			// At a dead end the key is taken back before the next direction is tried.
			keys.remove(keys.size() - 1);
		}
		return false;
	}
}
