import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Builds a maze in grid, indexed grid[column][row] as MazeCanvas draws it. Cell codes: 0 wall, 1
 * passage, 2 queued vertex during generation and the exit afterwards, 3 unvisited vertex. Both
 * sizes must be odd so every vertex sits at odd indices inside a wall border.
 */
public class MazeBuilder {

	private Random random;	//генератор случайных чисел
	int[][]        grid;	//лабиринт
	
	//-------------------------------------------------------------------------------------
	//создаём new Random, new int[x_size][y_size],вызываем generate()
	public MazeBuilder(int x_size, int y_size) 
	{
		random = new Random();
		//создаём лабиринт x_size*y_size
		grid = new int[x_size][y_size];
		//первоначальное заполнение лабиринта
		for(int x = 1; x < x_size - 1; x++)
		{
			for(int y = 1; y < y_size - 1; y++) 
			{
				if(x % 2 == 1 || y % 2 == 1)
					grid[x][y] = 1;
			}
		}
		// Entrance in the left border; generate() never writes border cells, so it survives.
		grid[0][1] = 1;		//вход
		//вызываем алгоритм генерации
		generate();
		//вручную задаём координату выхода
		grid[grid.length - 1][grid[0].length - 2] = 2;
	}
	//-------------------------------------------------------------------------------------
	private void generate()
	{
		// Randomized Prim's algorithm: a random queued vertex joins the maze through one wall to
		// an already visited neighbor, and its unvisited neighbors are queued. Each vertex joins
		// exactly once, so the maze has no loops and every vertex is reachable.
		int rui;	//случайное число
		//первичное заполнение лабиринта
		for(int y = 1; y < grid.length - 1; y++)
		{
			for(int x = 1; x < grid[y].length - 1; x++) 
			{
				// Cells with one odd and one even index are the walls between neighboring
				// vertices.
				if((x + y) % 2 == 1)
					grid[y][x] = 0;	//заполняем всё стенами
			}
		}
		for(int y = 1; y < grid.length - 1; y += 2) 
		{
			for(int x = 1; x < grid[y].length - 1; x += 2) 
			{
				// Odd-odd cells are vertices, all marked unvisited.
				grid[y][x] = 3;		//заполняем все вершины лабиринта
			}
		}
		//создаём список вершин для обработки
		Vector rqrp = new Vector(grid.length * grid[0].length);
		// выбираем рандомно координату для начала построения игрового поля
		int[] t_rp = new int[2];
		//генерируем случайное число в заданном диапазоне
		rui = randomIndex(grid.length / 2);
		// Always an odd index in 1..length-2: for length 21, rui is 0..9 and the index 1..19.
		t_rp[0] = (rui << 1) + 1;
		//генерируем случайное число в заданном диапазоне
		rui = randomIndex(grid[0].length / 2);
		t_rp[1] = (rui << 1) + 1;
		//фиксируем исходную рандомную отметку
		grid[t_rp[0]][t_rp[1]] = 2;
		//добавляем в очередь
		rqrp.addElement(t_rp);
		//главный цикл генератора лабиринтов
		while(rqrp.size() > 0)
		{
			// новая вершина
			int[] t_v;
			int i;	  //индекс выбранной вершины
			// Up to four candidate walls, stored as pairs of first and second grid index.
			int[] t_r = new int[8];	//массив с точками для возмужности рандоминизировать выборку
			int t_rs; //кол-во точек, с которыми можно связать сторону 
			int t_rp_x; //позиция переменной текущей точки по оси х
			int t_rp_y; //позиция переменной текущей точки по оси y
			//генерируем случайное число
			i = randomIndex(rqrp.size());
			//берём "в разработку"
			t_rp = (int[])rqrp.elementAt(i); 
			// Marked visited before its neighbors are checked; the start vertex has no visited
			// neighbor, so it carves nothing.
			grid[t_rp[0]][t_rp[1]] = 1;
			//убираем из очереди
			rqrp.removeElementAt(i);
			//обнуляем счётчик точек
			t_rs = 0;
			//задаём переменным соответствующие значения
			t_rp_x = t_rp[1];
			// t_rp_y is the first grid index and t_rp_x the second.
			t_rp_y = t_rp[0];
			//проверяем всё сверху
			if(t_rp_y >= 3) 
			{
				// t_rp_y >= 3 keeps t_rp_y - 2 at index 1 or more, inside the border.
				if(grid[t_rp_y - 2][t_rp_x] == 1) 
				{
					//добавляем в массив
					t_r[0] = t_rp_y - 1;
					t_r[1] = t_rp_x;
					t_rs++;
				} 
				else if(grid[t_rp_y - 2][t_rp_x] == 3) 
				{
					// Marked 2 at once so a vertex is queued only once, even when several
					// neighbors reach it.
					grid[t_rp_y - 2][t_rp_x] = 2;
					t_v = new int[2];
					t_v[0] = t_rp_y - 2;
					t_v[1] = t_rp_x;
					rqrp.addElement(t_v);
				}
			}
			//справа
			if(t_rp_x + 3 <= grid[t_rp_y].length) 
			{
				// With odd sizes and odd t_rp_x, t_rp_x + 3 <= length means t_rp_x + 2 <= length -
				// 2, an interior vertex.
				if(grid[t_rp_y][t_rp_x + 2] == 3) 
				{
					grid[t_rp_y][t_rp_x + 2] = 2;
					t_v = new int[2];
					t_v[0] = t_rp_y;
					t_v[1] = t_rp_x + 2;
					rqrp.addElement(t_v);
				} 
				else if(grid[t_rp_y][t_rp_x + 2] == 1) 
				{
					//добавляем в массив
					t_r[t_rs * 2] = t_rp_y;
					t_r[t_rs * 2 + 1] = t_rp_x + 1;
					t_rs++;
				}
			}
			//слева
			if(t_rp_x >= 3) 
			{
				if(grid[t_rp_y][t_rp_x - 2] == 3) 
				{
					grid[t_rp_y][t_rp_x - 2] = 2;
					t_v = new int[2];
					t_v[0] = t_rp_y;
					t_v[1] = t_rp_x - 2;
					rqrp.addElement(t_v);
				} 
				else if(grid[t_rp_y][t_rp_x - 2] == 1) 
				{
					// записываем в массив
					t_r[t_rs * 2] = t_rp_y;
					t_r[t_rs * 2 + 1] = t_rp_x - 1;
					t_rs++;
				}
			}
			//проверяем всё с низу
			if(t_rp_y + 3 <= grid.length) 
			{
				if(grid[t_rp_y + 2][t_rp_x] == 3) 
				{
					grid[t_rp_y + 2][t_rp_x] = 2;
					t_v = new int[2];
					t_v[0] = t_rp_y + 2;
					t_v[1] = t_rp_x;
					rqrp.addElement(t_v);
				} 
				else if(grid[t_rp_y + 2][t_rp_x] == 1) 
				{
					//заносим в массив
					t_r[t_rs * 2] = t_rp_y + 1;
					t_r[t_rs * 2 + 1] = t_rp_x;
					t_rs++;
				}
			}
			// Every vertex taken after the first was queued by a visited neighbor, so t_rs is 0
			// only for the start vertex.
			if(t_rs > 0) 
			{
				rui = randomIndex(t_rs); 
				t_rp_y = t_r[rui * 2];
				t_rp_x = t_r[rui * 2 + 1];
				// Opens the wall between this vertex and the chosen visited neighbor.
				grid[t_rp_y][t_rp_x] = 1;
				t_rp = new int[2];
				//точка прохода
				t_rp[0] = t_rp_y;
				t_rp[1] = t_rp_x;
				//удаляем значение
				rqrp.removeElement(t_rp);
			}
		}	
		//вызываем сборку мусора
		System.gc();
	}
	//-------------------------------------------------------------------------------------
	//возвращаем случайное число в диапазоне от 0 до bound
	private int randomIndex(int bound)
	{
		// nextInt() can be negative and % keeps the sign, so a negative remainder is shifted up:
		// -7 % 5 is -2, plus 5 gives 3. A bound of 0 throws ArithmeticException.
		int result; 
		
		//вычисляем случайное целое число в диапазоне [0, bound)
		result = random.nextInt() % bound;
		if(result < 0)
		{
			result += bound;
		}
		return result;
	}
	//-------------------------------------------------------------------------------------
	public MazeBuilder() {}
	//-------------------------------------------------------------------------------------
	//переливание цвета
	public static void drawVerticalGradient(Graphics g, int startColor, int endColor, int x, int y, int width, int height) 
	{
		// init color components
		int deltaR = channel(endColor, 'r') - channel(startColor, 'r');
		int startR = channel(startColor, 'r');
		
		int deltaG = channel(endColor, 'g') - channel(startColor, 'g');
		int startG = channel(startColor, 'g');
		
		int deltaB = channel(endColor, 'b') - channel(startColor, 'b');
		int startB = channel(startColor, 'b');
		// height now holds the exclusive bottom row.
		height += y;
		//ca - смещение строки от конца градиента
		int ca;
		// необходимо определить шаг приращения значения компонент цвета в соответсвии с размерами
		// и заданными значениями цветов
		int Rvalue;
		int Gvalue;
		int Bvalue;
		for(int i = y; i < height; i++) 
		{
			// Row i gets start + delta*(i-y)/(h-1), written as the end color plus a negative
			// share, where h is the height passed in; the top row is startColor and the last row
			// endColor. For red 0x84 to 0xd6 over 5 rows: 132, 153, 173, 194, 214. A height of 1
			// divides by zero.
			ca = (i - height + 1) * 255;
			Rvalue = (startR + ca * deltaR / (255 * (height - y - 1))) + deltaR;
			Gvalue = (startG + ca * deltaG / (255 * (height - y - 1))) + deltaG;
			Bvalue = (startB + ca * deltaB / (255 * (height - y - 1))) + deltaB;
			
			g.setColor(Rvalue, Gvalue, Bvalue);
			g.drawLine(0, i, width - 1, i);
		}
	}
	//-------------------------------------------------------------------------------------
	public static void drawHorizontalGradient(Graphics g, int startColor,int endColor,
			int x, int y, int width, int height)
	{
		// init color components
		int deltaR = channel(endColor, 'r') - channel(startColor, 'r');
		int startR = channel(startColor, 'r');
		
		int deltaG = channel(endColor, 'g') - channel(startColor, 'g');
		int startG = channel(startColor, 'g');
		
		int deltaB = channel(endColor, 'b') - channel(startColor, 'b');
		int startB = channel(startColor, 'b');
		height += y;
		//ca - смещение столбца от конца градиента
		int ca;
		// необходимо определить шаг приращения значения компонент цвета в соответсвии с размерами
		// и заданными значениями цветов
		int Rvalue;
		int Gvalue;
		int Bvalue;
		for(int i = 0; i < width; i++)
		{
			// Same interpolation per column; a width of 1 divides by zero.
			ca = (i - width + 1) * 255;
			Rvalue = (startR + ca * deltaR / (255 * (width - 1))) + deltaR;
			Gvalue = (startG + ca * deltaG / (255 * (width - 1))) + deltaG;
			Bvalue = (startB + ca * deltaB / (255 * (width - 1))) + deltaB;
			// Clamped because setColor rejects components outside 0..255.
			if(Rvalue > 255)
				Rvalue = 255;
			else if(Rvalue < 0)
				Rvalue = 0;
			if(Gvalue > 255)
				Gvalue = 255;
			else if(Gvalue < 0)
				Gvalue = 0;
			if(Bvalue > 255)
				Bvalue = 255;
			else if(Bvalue < 0)
				Bvalue = 0;
			
			g.setColor(Rvalue, Gvalue, Bvalue);
			// Each column spans rows y through y+height-1 of the height passed in.
			g.drawLine(i, y, i, height - 1);
		}
	}
	//-------------------------------------------------------------------------------------
	//Получение значений каналов цвета
	public static int channel(int color, char ch)
	{
		int shift = 0;
		
		if(ch == 'b')   //blue
			return (color & 0xFF);

		if(ch == 'a') 	//alfa
			shift = 24;
		else if(ch == 'r') 	//red
			shift = 16;
		else if(ch == 'g') 	//green
			shift = 8;
		// Any other letter keeps shift 0 and yields blue. The mask also drops the sign bits that
		// >> copies in for alpha.
		return (color >> shift) & 0xFF;
	}
	//-------------------------------------------------------------------------------------
	//Преобразуем из HSV в RGB
	//где h = {0..360} (градусы), s, v = {0..1}
	public static int hsvToRgb(float h, float s, float v) 
	{
		float r = 0.0f;
		float g = 0.0f;
		float b = 0.0f;

		// hi is the 60-degree sector; h = 360 gives 6 % 6 = 0, the same red as h = 0.
		final int hi = (int) (h / 60.0f % 6.0f);
		// f is the position inside the sector, 0..1.
		final float f = h / 60.0f - (float) Math.floor(h / 60.0f);
		final float p = v * (1.0f - s);
		final float q = v * (1.0f - f * s);
		final float t = (float) (v * (1.0 - (1.0 - f) * s));

		switch (hi) 
		{
		case 0:
			r = v;
			g = t;
			b = p;
			break;
		case 1:
			r = q;
			g = v;
			b = p;
			break;
		case 2:
			r = p;
			g = v;
			b = t;
			break;
		case 3:
			r = p;
			g = q;
			b = v;
			break;
		case 4:
			r = t;
			g = p;
			b = v;
			break;
		case 5:
			r = v;
			g = p;
			b = q;
			break;
		}
		//(rgb)
		int color = 0x0;
		
		// Scaled to 0..255 and truncated; s or v above 1 would spill into the next channel. h =
		// 120, s = v = 1 gives 0x00FF00.
		color |= ((int) (r * 255)) << 16;
		color |= ((int) (g * 255)) << 8;
		color |= ((int) (b * 255));
		
		return color;
	}
	//-------------------------------------------------------------------------------------
	//рисуем полупрозрачный прямоугольник
	public static void fillTranslucentRect(Graphics g, int color, int x, int y, int width, int height)
	{
		// One ARGB value per pixel; drawRGB with processAlpha true uses the top byte, so 0xaa
		// blends at about two thirds opacity. The buffer is allocated on every call.
		int[] rgb = new int[width * height];
		for(int i = 0; i < rgb.length; i++) 
			rgb[i] = color;
		g.drawRGB(rgb, 0, width, x, y, width, height, true);
	}
}
