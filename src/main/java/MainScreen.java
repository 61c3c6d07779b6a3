import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The screen the MIDlet shows: the menu (mode 0), the high-score list (mode 1) and the
 * memory board (mode 2), whose score is the number of moves.
 */
public class MainScreen extends Canvas
{
	public boolean active=true;
	public int mode;
	private BrainBoard midlet;
	private int selected;
	private Random random=new Random();
	// cards holds the pair number of each of the 16 places, up which of them are face up.
	int[] cards=new int[16];
	private boolean[] up=new boolean[16];
	private int cursor,first,second,moves,pairs;
	
	public MainScreen(BrainBoard midlet)
	{
		this.midlet=midlet;
	}
	
	/**
	 * Back to the menu, with its first item chosen.
	 */
	public void reset()
	{
		mode=0;
		selected=0;
		repaint();
	}
	
	private void newGame()
	{
		int i,j,card;
		for(i=0;i<16;i++)
		{
			cards[i]=i/2;
			up[i]=false;
		}
		for(i=15;i>0;i--)
		{
			j=random.nextInt(i+1);
			card=cards[i];
			cards[i]=cards[j];
			cards[j]=card;
		}
		cursor=0;
		first=-1;
		second=-1;
		moves=0;
		pairs=0;
		mode=2;
	}
	
	protected void keyPressed(int keyCode)
	{
		int action;
		if(!active)
			return;
		action=getGameAction(keyCode);
		if(mode==0)
		{
			if(action==UP)
				selected=0;
			else if(action==DOWN)
				selected=1;
			else if(action==FIRE&&selected==0)
				newGame();
			else if(action==FIRE)
				mode=1;
		}
		else if(mode==1)
		{
			if(action==FIRE)
				reset();
		}
		else
		{
			if(second!=-1)
			{
				// A pair that doesn't match turns back at the next key.
				up[first]=false;
				up[second]=false;
				first=-1;
				second=-1;
			}
			if(action==LEFT&&cursor%4>0)
				cursor--;
			else if(action==RIGHT&&cursor%4<3)
				cursor++;
			else if(action==UP&&cursor>3)
				cursor-=4;
			else if(action==DOWN&&cursor<12)
				cursor+=4;
			else if(action==FIRE&&!up[cursor])
			{
				up[cursor]=true;
				if(first==-1)
					first=cursor;
				else
				{
					moves++;
					if(cards[first]!=cards[cursor])
						second=cursor;
					else
					{
						first=-1;
						pairs++;
					}
				}
			}
		}
		repaint();
		if(pairs==8&&mode==2)
		{
			// The finished board stays on screen while checkHighScore waits; the menu follows.
			active=false;
			serviceRepaints();
			midlet.checkHighScore(moves);
			reset();
			active=true;
		}
	}
	
	protected void paint(Graphics g)
	{
		int i,width=getWidth(),size=Math.min(width,getHeight())/5,line=g.getFont().getHeight();
		HighScore entry;
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,width,getHeight());
		g.setColor(0x000000);
		if(mode==0)
		{
			g.drawString(midlet.version,width/2,line,Graphics.TOP|Graphics.HCENTER);
			g.drawString(midlet.authorEmail,width/2,2*line,Graphics.TOP|Graphics.HCENTER);
			g.drawString((selected==0?"> ":"")+"New Game",width/2,4*line,Graphics.TOP|Graphics.HCENTER);
			g.drawString((selected==1?"> ":"")+"High Scores",width/2,5*line,Graphics.TOP|Graphics.HCENTER);
		}
		else if(mode==1)
		{
			g.drawString("High Scores",width/2,0,Graphics.TOP|Graphics.HCENTER);
			for(i=0;i<midlet.scoreStore.count();i++)
			{
				entry=midlet.scoreStore.getEntry(i);
				g.drawString((i+1)+". "+entry.playerName+"  "+entry.score,4,(i+1)*line,Graphics.TOP|Graphics.LEFT);
			}
		}
		else
		{
			for(i=0;i<16;i++)
			{
				if(up[i])
					g.drawString(String.valueOf((char)('A'+cards[i])),size*(i%4)+size,size*(i/4)+size/2,Graphics.TOP|Graphics.HCENTER);
				else
					g.fillRect(size*(i%4)+size/2+2,size*(i/4)+size/2+2,size-4,size-4);
			}
			g.drawRect(size*(cursor%4)+size/2,size*(cursor/4)+size/2,size,size);
			g.drawString("Moves: "+moves,width/2,size*9/2,Graphics.TOP|Graphics.HCENTER);
		}
	}
}
