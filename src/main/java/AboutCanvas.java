/*
 * Shows a scrollable full-screen about page. The constructor reads a text resource, wraps it into
 * lines that fit the screen width and keeps them in a Vector. paint draws a gradient background, a
 * coloured title bar and the visible slice of lines, clipped below the bar. keyPressed shifts the
 * shared scroll offset by a line or a page, clamped to the text height, and returns to the menu
 * canvas on fire or a softkey.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutCanvas extends Canvas {

        private Font   body_font;
        private Font   title_font;
        /**
         * Height of the title bar: title font height plus 2 pixels.
         */
        private int    tbh;
        private int    b_line;

        private String about_text;

        private int    pal =0;

        private int    max_w;
        private int    max_h;
        private int    h_about;
        /**
         * Vertical text offset: 0 shows the top, negative values scroll down, kept between
         * h_about-siz_scrl and 0.
         */
        private int    scrl;
        private int    step;
        /**
         * Total wrapped text height (line count times b_line), set by wrapLines.
         */
        private int    siz_scrl;
        
        private Vector lines;

        public AboutCanvas(int p)
        {
                setFullScreenMode(true);
                pal=p;
                
                max_w=getWidth();
                max_h=getHeight();
                // about_text must be loaded before wrapLines splits it.
                about_text=loadTextResource("about.ru");

                /* Set fonts & line height */
                title_font=Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_BOLD,Font.SIZE_SMALL);
                tbh=title_font.getHeight()+2;
                body_font=Font.getDefaultFont();
                step=b_line=body_font.getHeight()+2;
                // Height of the text area under the title bar and a one-pixel gap.
                h_about=max_h-tbh-1;

                // Runs last because it needs body_font, b_line and max_w already set.
                wrapLines();
        }

        protected final void paint(Graphics g)
        {
                /* Draw background gradients */
                int y2 = max_h / 2;

                MazeBuilder.drawVerticalGradient( g, 0x8486A2,0xD6D3D6,0,0,max_w,y2);
                MazeBuilder.drawVerticalGradient( g, 0xD6D3D6,0x8486A2,0,y2,max_w,max_h-y2);

                /* Draw header */
                int rgbtop,rgblow;
                // The bar gradient pairs the colours hsvToRgb gives for pal and 360-pal, so pal=60
                // pairs 60 with 300.
                rgbtop=MazeBuilder.hsvToRgb(pal,1,1);
                rgblow=MazeBuilder.hsvToRgb(360-pal,1,1);
                MazeBuilder.drawHorizontalGradient(g,rgbtop,rgblow,0,0,max_w,tbh);

                g.setFont(title_font);
                g.setColor(0x000000);
                g.drawString("AccelMaze",max_w/2,1,Graphics.HCENTER|Graphics.TOP);

                /* Draw about text */
                int i,y;

                g.setFont(body_font);
                                            
                // The clip keeps scrolled text from drawing over the title bar.
                g.setClip(0,tbh+1,max_w,h_about);

                y=scrl;
                for(i=0;i<lines.size();i++)
                {
                       if(y+b_line<=0) { y+=b_line; continue; } /* skip if out of topper bound */

                       g.drawString(lines.elementAt(i).toString(),1,tbh+5+y,Graphics.LEFT|Graphics.TOP);
                       y+=b_line;

                       // Stops once the next line would start below the text area.
                       if(y>h_about) break; /* if out of lower bound, break  */
                }
                g.setClip(0,0,max_w,max_h);
        }

        protected final void keyPressed(int keyCode)
        {
        int k;

                k=getGameAction(keyCode);

                if (k==Canvas.UP)
                {
                        // Scrolling only happens when the text is taller than the area.
                        if(siz_scrl>h_about)
                        {
                                scrl+=step;
                                if(scrl>0) scrl=0;
                        }
                }
                else if(k==Canvas.DOWN)
                {
                        if(siz_scrl>h_about)
                        {
                                scrl-=step;
                                // Clamps so the last line's bottom meets the area bottom: with
                                // h_about=100 and siz_scrl=150, scrl cannot go below -50.
                                if(h_about-scrl>siz_scrl) scrl=h_about-siz_scrl;
                        }
                }
                else if(k==Canvas.LEFT)
                {
                        if(siz_scrl>h_about)
                        {
                                // LEFT and RIGHT page by the whole visible height and use the same
                                // clamps as UP and DOWN.
                                scrl+=h_about;
                                if(scrl>0) scrl=0;
                        }
                }
                else if(k==Canvas.RIGHT)
                {
                        if(siz_scrl>h_about)
                        {
                                scrl-=h_about;
                                if(h_about-scrl>siz_scrl) scrl=h_about-siz_scrl;
                        }
                }
                else if(k==Canvas.FIRE||keyCode==-6||keyCode==-7) /* fire or either softkey goes back */
                { 
                       Main.instance.display.setCurrent(Main.instance.menuCanvas);
                }
                        
                // Repaints after every key, including unhandled ones.
                repaint();
        }
        
        /* Wrap words to exactly fit the screen's width */
        private void wrapLines()
        {
        int i,a,b,w,ww,l;
        String tmp;
        boolean go;

                lines=new Vector();
                // Each newline-separated paragraph is wrapped on its own, so a newline always
                // starts a new line.
                String[] ts=splitList(about_text,"\n");

                for(int n=0;n<ts.length;n++)
                {
                   /* Break current string into words */
                   go=true; a=0; w=0; l=0;
                   scrl = 0;
                   tmp=ts[n];
                   b=tmp.length();

                   while(go)
                   {
                        // Finds the next space after a. If there is none, the chunk runs to the
                        // end of the paragraph and this is its last pass. Past the first word, the
                        // chunk includes its leading space.
                        i=tmp.indexOf(" ",a+1); if(i<=a) { i=b; go=false; }
                        ww=body_font.stringWidth(tmp.substring(a,i));
                        if(w+ww<max_w) { w+=ww; a=i; continue; }

                        // The line ends before the space at a, and the next line starts after it.
                        // A word fits only if the width stays strictly below max_w. A line with
                        // nothing before a (a==l) is not emitted, and a is then no space to skip.
                        if(a>l) { lines.addElement(tmp.substring(l,a)); l=a+1; } w=ww;
                        
                        if(ww>max_w)
                        {
                              /* Word is wider than the screen: split it by characters */
                              int a2=a;
                              // The word alone, without the space skipped at a.
                              w=body_font.stringWidth(tmp.substring(l,i));
                              
                              while(w>max_w)
                              {
                                 int a3=0;
                                 // Adds characters until the piece reaches max_w. Stepping back
                                 // one character then leaves a piece narrower than the screen.
                                 while(a3<max_w)
                                 {
                                      a2++;
                                      a3=body_font.stringWidth(tmp.substring(l,a2));
                                 }
                                 a2--;
                                 a3=body_font.stringWidth(tmp.substring(l,a2));
                                 lines.addElement(tmp.substring(l,a2));
                                 w-=a3;
                                 a=a2; l=a2;
                             }
                             // The rest of the word, no wider than the screen, starts the next line.
                             w=0; a=l;
                             continue;
                        }
                        a=i;
                   }
                   // The rest of the paragraph is always added, so an empty paragraph gives an
                   // empty line.
                   lines.addElement(tmp.substring(l,b));
                }
                siz_scrl = lines.size() * b_line;
         }
         
         /* Load an entire file into a string */
         private String loadTextResource(String filename)
         {
                 int b;

                 // Each byte is turned into text on its own by ByteText.toText, so the resource is
                 // read as a single-byte encoding.
                 DataInputStream dis=new DataInputStream(getClass().getResourceAsStream(filename));
                 StringBuffer ts=new StringBuffer();
                 try
                 {
                           while ((b=dis.read())!=-1)
                           {
                                  ts.append(ByteText.toText((byte)b));
                           }
         
                           dis.close();
                 } 
                 catch (Exception e) {e.printStackTrace();}         
         return(ts.toString());
         }

         /* Split a string by a delimiter. */
         private static String[] splitList(String s,String d)
         {
                // An empty string or empty delimiter yields a one-element array holding s.
                if (s.equals("") || (d==null) || (d.length()==0)) return(new String[] { s });
                Vector r = new Vector();

                int st=0,s1=s.indexOf(d,0);
                       
                while(s1!=-1)
                {
                     r.addElement(s.substring(st,s1));
                     // Adjacent delimiters give empty pieces: "a\n\nb" splits into "a", "" and
                     // "b".
                     st=s1+d.length(); s1=s.indexOf(d,st);
                }       
                // The tail after the last delimiter is always added, so "a\n" gives "a" and "".
                r.addElement(s.substring(st));
         
         String[] k=new String[r.size()];
                 
                 r.copyInto(k); 
                 return(k);
          }
}
