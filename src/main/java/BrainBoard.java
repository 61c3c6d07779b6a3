/*
 * Runs a MIDlet that shows a main menu and, when a finished game passes its score to
 * checkHighScore, works out where that score goes in the stored list and asks for a player name.
 * checkHighScore keeps the slot and score in fields, and commandAction reads them when Ok is
 * pressed to store the entry and return to the menu.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class BrainBoard extends MIDlet implements CommandListener
{
	public String version="BrainBoard v1.0";
	public String authorEmail="someone@mail.example";
	public Display display;
	private Form form;
	private TextField nameField;
	public int maxScores=10;
	public ScoreStore scoreStore;
	/**
	 * Set by checkHighScore and read by commandAction, so they carry the pending entry between
	 * those two calls.
	 */
	private int insertIndex,newScore;
	private MainScreen menu;
	
	public BrainBoard()
	{
	}
	
	public void startApp()
	{
		display = Display.getDisplay(this);
		scoreStore=new ScoreStore();
		form=new Form(version);
		form.addCommand(new Command("Ok", Command.OK, 0));
		form.addCommand(new Command("Cancel", Command.BACK, 0));
		form.setCommandListener(this);	
		menu = new MainScreen(this);
		display.setCurrent(menu);
	}
	
	public void pauseApp()
	{
	}
	
	public void destroyApp(boolean unconditional)
	{
	}
	
	public void commandAction(Command c, Displayable s)
	{
		if(s==form)
		{
			// Commands are told apart by label text, so these strings must match the labels given
			// in startApp.
			if(c.getLabel().equals("Cancel"))
			{
				display.setCurrent(menu);
				return;
			}
			if(c.getLabel().equals("Ok"))
			{
				if(nameField.getString().equals(""))
				{
					display.setCurrent(new Alert(version, "Enter PlayerName.", null, AlertType.ERROR));
					return;
				}
							
				HighScore highScore=new HighScore();
				highScore.playerName=nameField.getString();
				highScore.score=newScore;
				highScore.level=4;
				highScore.duration=30;
				scoreStore.insertEntry(insertIndex,highScore);
				
				menu.reset();
				menu.active=true;
				menu.mode=1;
				display.setCurrent(menu);
			}	
		}
	}
	
	public final void checkHighScore(int score)
	{
		int found=-1;
		// Entries are in ascending score order, so the first larger score marks the slot: with
		// scores 50, 80, 120 a new 100 gets slot 2, while 200 finds none and, with room, goes at
		// the end as slot 3.
		for(int i=0;i<scoreStore.count();i++)
		{
			HighScore highScore=scoreStore.getEntry(i);
			if(highScore.score>score)
			{
				found=i;
				break;
			}
		}
		
		if(scoreStore.count()==0)
		{
			found=0;
		}
		else if(found==-1)
		{
			if(scoreStore.count()<maxScores)
				found=scoreStore.count();
		}
		
		if(found!=-1)
		{
			if(found<maxScores)
			{
				// The name form appears only while fewer than maxScores entries are stored;
				// otherwise the call does nothing.
				if(scoreStore.count()<maxScores)
				{
					insertIndex=found;
					newScore=score;
					try
					{
						// Blocks the calling thread for two seconds before the form is shown.
						Thread.sleep(2000);
					}
					catch(Exception e){}
					
					nameField = new TextField("Enter Your Name:", null, 12, TextField.INITIAL_CAPS_WORD);
					form.deleteAll();
					form.append("Congrats, new HighScore!!");
					form.append("\n");
					form.append(nameField);
					display.setCurrent(form);
				}
			}
		}
	}
}
