/*
 * Builds a MazeBuilder(15, 9) grid twenty times and checks each one: a walled border open only at
 * the entrance and the exit, every vertex reachable from (1,1), and exactly one passage fewer than
 * vertices, which together make the passages a spanning tree. The colour tests pin hsvToRgb at
 * each sector of the hue circle and channel at each byte.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the maze that MazeBuilder builds, and the colour conversion.
 */
public class MazeBuilderTest {

	//-------------------------------------------------------------------------------------
	@Test
	public void mazeIsAWalledTreeOverAllVertices()
	{
		for(int n = 0; n < 20; n++)
		{
			int[][] grid = new MazeBuilder(15, 9).grid;
			int w = grid.length, h = grid[0].length;
			//стены по краям, кроме входа и выхода
			for(int x = 0; x < w; x++)
			{
				for(int y = 0; y < h; y++)
				{
					// Only border cells are checked: (0,1) must be 1, (w-1,h-2) must be 2, and all
					// others 0.
					if(x == 0 || y == 0 || x == w - 1 || y == h - 1)
						assertEquals(x == 0 && y == 1 ? 1 : x == w - 1 && y == h - 2 ? 2 : 0, grid[x][y]);
				}
			}
			//все вершины достижимы из (1,1) по открытым клеткам
			boolean[][] seen = new boolean[w][h];
			// Vertices are the cells with both coordinates odd; a grid of 15 by 9 cells gives 7 *
			// 4 = 28.
			int reached = reach(grid, 1, 1, seen), vertices = (w / 2) * (h / 2), open = 0;
			assertEquals(vertices, reached);
			//дерево: проходов между вершинами на один меньше, чем вершин
			for(int x = 1; x < w - 1; x++)
			{
				for(int y = 1; y < h - 1; y++)
				{
					// An open interior cell with an even coordinate is a passage between two
					// vertices.
					if(grid[x][y] == 1 && (x % 2 == 0 || y % 2 == 0))
						open++;
				}
			}
			// A connected graph with one edge fewer than vertices has no cycle.
			assertEquals(vertices - 1, open);
		}
	}
	//-------------------------------------------------------------------------------------
	//число вершин, достижимых из (x,y) внутри границы
	private static int reach(int[][] grid, int x, int y, boolean[][] seen)
	{
		// Cells on or beyond the border return 0, so the entrance and the exit are not walked, and
		// seen keeps each cell from being counted twice.
		if(x < 1 || y < 1 || x > grid.length - 2 || y > grid[0].length - 2 || seen[x][y] || grid[x][y] != 1)
			return 0;
		seen[x][y] = true;
		return (x % 2 == 1 && y % 2 == 1 ? 1 : 0) + reach(grid, x + 1, y, seen) + reach(grid, x - 1, y, seen)
				+ reach(grid, x, y + 1, seen) + reach(grid, x, y - 1, seen);
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void hsvToRgbGivesEachSector()
	{
		assertEquals(0xFF0000, MazeBuilder.hsvToRgb(0, 1, 1));
		// Hue 30 gives green 255 * 0.5 = 127.5, which is expected as 0x7F, so the fraction is
		// dropped.
		assertEquals(0xFF7F00, MazeBuilder.hsvToRgb(30, 1, 1));
		assertEquals(0xFFFF00, MazeBuilder.hsvToRgb(60, 1, 1));
		assertEquals(0x00FF00, MazeBuilder.hsvToRgb(120, 1, 1));
		assertEquals(0x00FFFF, MazeBuilder.hsvToRgb(180, 1, 1));
		assertEquals(0x0000FF, MazeBuilder.hsvToRgb(240, 1, 1));
		assertEquals(0xFF00FF, MazeBuilder.hsvToRgb(300, 1, 1));
		// A hue of 360 wraps to red, the same as 0.
		assertEquals(0xFF0000, MazeBuilder.hsvToRgb(360, 1, 1));
		// Zero saturation gives grey at the value level, whatever the hue.
		assertEquals(0xFFFFFF, MazeBuilder.hsvToRgb(200, 0, 1));
		assertEquals(0x7F7F7F, MazeBuilder.hsvToRgb(0, 0, 0.5f));
	}
	//-------------------------------------------------------------------------------------
	@Test
	public void channelTakesEachComponent()
	{
		assertEquals(0xAA, MazeBuilder.channel(0xAA347F3A, 'a'));
		assertEquals(0x34, MazeBuilder.channel(0xAA347F3A, 'r'));
		assertEquals(0x7F, MazeBuilder.channel(0xAA347F3A, 'g'));
		assertEquals(0x3A, MazeBuilder.channel(0xAA347F3A, 'b'));
		// 'x', which is not one of a, r, g or b, gives the low byte just as 'b' does.
		assertEquals(0x3A, MazeBuilder.channel(0xAA347F3A, 'x'));
	}
}
