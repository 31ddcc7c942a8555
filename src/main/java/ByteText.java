/**
 * Characters of the windows-1251 text resources, one byte at a time, as a phone without charset
 * support reads them: ASCII stands for itself, 0xC0..0xFF for А..я, 0xA8 for Ё and 0xB8 for ё.
 */
public final class ByteText {
	//-------------------------------------------------------------------------------------
	//символ, который обозначает байт ресурса
	public static char toText(byte b) 
	{
		// Masks the sign, so bytes from 0x80 give 128..255, not negative values.
		int c = b & 0xFF;
		
		if(c >= 0xC0)
			return (char)(c - 0xC0 + 0x0410);	//А..я
		if(c == 0xA8)
			return '\u0401';	//Ё
		if(c == 0xB8)
			return '\u0451';	//ё
		return (char)c;
	}
}
