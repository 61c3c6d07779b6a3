/*
 * Each test drives the MIDlet from outside its event thread: start() launches it and waits for the
 * menu, press() sends key codes for game actions through DisplayAccess and then blocks until they
 * are handled, and turn() walks the board cursor to a place before pressing FIRE. store() and
 * askName() call the MIDlet's score code directly, and command() fires an OK-type command with a
 * given label on a form, so the tests check which screen and scores follow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BrainBoard in MicroEmulator, with its record store in memory, and uses it through keys and commands.
 */
public class BrainBoardTest
{
	private BrainBoard midlet;
	private MainScreen menu;
	private DisplayAccess displayAccess;
	/**
	 * Tracks MainScreen's own cursor, which newGame sets to 0; it is valid only while turn() is
	 * the only thing that moves the board cursor.
	 */
	private int cursor;
	
	@Before
	public void start() throws Exception
	{
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] {"--appclassloader", "system", "BrainBoard"});
		midlet=(BrainBoard)MIDletBridge.getCurrentMIDlet();
		displayAccess=MIDletBridge.getMIDletAccess().getDisplayAccess();
		menu=(MainScreen)shown(MainScreen.class);
	}
	
	/** Waits until Display.setCurrent has shown a screen of the given type. */
	private Displayable shown(Class type) throws Exception
	{
		// Polls at most 100 times 50 ms, so about five seconds, before the assertion fails.
		for(int i=0;i<100&&!type.isInstance(midlet.display.getCurrent());i++)
			Thread.sleep(50);
		assertTrue(type.isInstance(midlet.display.getCurrent()));
		return midlet.display.getCurrent();
	}
	
	/** Presses the keys of the given game actions and waits until the screen has handled them. */
	private void press(int... actions) throws Exception
	{
		CountDownLatch done=new CountDownLatch(1);
		for(int action:actions)
			displayAccess.keyPressed(menu.getKeyCode(action));
		// The runnable is queued behind the key events, so await returns only after they have been
		// handled.
		midlet.display.callSerially(done::countDown);
		done.await();
	}
	
	private void turn(int place) throws Exception
	{
		// Column first, then row: from cursor 0 to place 6 this presses RIGHT twice to reach 2,
		// then DOWN once; the columns now match, so the row loops step by exactly 4.
		for(;cursor%4<place%4;cursor++)
			press(Canvas.RIGHT);
		for(;cursor%4>place%4;cursor--)
			press(Canvas.LEFT);
		for(;cursor<place;cursor+=4)
			press(Canvas.DOWN);
		for(;cursor>place;cursor-=4)
			press(Canvas.UP);
		press(Canvas.FIRE);
	}
	
	private void store(int... scores)
	{
		for(int score:scores)
		{
			HighScore highScore=new HighScore();
			highScore.playerName="P"+score;
			highScore.score=score;
			// Appends at index count(), so scores must be given in the order the list should hold
			// them.
			midlet.scoreStore.insertEntry(midlet.scoreStore.count(), highScore);
		}
	}
	
	private Form askName(int score) throws Exception
	{
		midlet.checkHighScore(score);
		return (Form)shown(Form.class);
	}
	
	private void command(String label, Form form, String name)
	{
		((TextField)form.get(2)).setString(name);
		displayAccess.commandAction(new Command(label, Command.OK, 0), form);
	}
	
	@Test
	public void startShowsMenuThatOpensTheListAndComesBack() throws Exception
	{
		assertEquals(0, menu.mode);
		press(Canvas.DOWN, Canvas.FIRE);
		assertEquals(1, menu.mode);
		press(Canvas.FIRE);
		assertEquals(0, menu.mode);
		press(Canvas.FIRE);
		assertEquals(2, menu.mode);
	}
	
	@Test
	public void gamePlayedToItsEndBringsNameFormWithTheMoves() throws Exception
	{
		press(Canvas.FIRE);
		// places holds the two places of pair p at 2p and 2p+1.
		int[] places=new int[16];
		int[] found=new int[8];
		for(int i=0;i<16;i++)
			places[menu.cards[i]*2+found[menu.cards[i]]++]=i;
		// One pair that doesn't match, then every pair: 9 moves.
		turn(places[0]);
		// The key that starts the next turn also flips this unmatched pair back, so the loop can
		// turn places[0] and places[2] again.
		turn(places[2]);
		for(int place:places)
			turn(place);
		Form form=(Form)shown(Form.class);
		// MainScreen sets active back only after checkHighScore returns, so the board takes keys
		// again.
		assertTrue(menu.active);
		command("Ok", form, "Ann");
		shown(MainScreen.class);
		assertEquals(1, menu.mode);
		assertEquals(9, midlet.scoreStore.getEntry(0).score);
	}
	
	@Test
	public void okSavesNameInItsPlaceAndInTheRecordStore() throws Exception
	{
		store(5, 8, 12);
		command("Ok", askName(9), "Dr:Who");
		shown(MainScreen.class);
		assertEquals(1, menu.mode);
		// A new ScoreStore reads the record store again: 9 lands between 8 and 12 at index 2, and
		// 12 moves to index 3.
		ScoreStore reread=new ScoreStore();
		assertEquals(4, reread.count());
		assertEquals("Dr:Who", reread.getEntry(2).playerName);
		assertEquals(9, reread.getEntry(2).score);
		assertEquals(12, reread.getEntry(3).score);
	}
	
	@Test
	public void okWithEmptyNameShowsAlertAndSavesNothing() throws Exception
	{
		command("Ok", askName(3), "");
		assertEquals("Enter PlayerName.", ((Alert)shown(Alert.class)).getString());
		assertEquals(0, midlet.scoreStore.count());
	}
	
	@Test
	public void cancelGoesBackToWorkingMenuAndSavesNothing() throws Exception
	{
		command("Cancel", askName(3), "Cy");
		shown(MainScreen.class);
		assertEquals(0, midlet.scoreStore.count());
		// Cancel went back to the menu with New Game selected, so FIRE starts a game.
		press(Canvas.FIRE);
		assertEquals(2, menu.mode);
	}
	
	@Test
	public void fullListAsksNoName() throws Exception
	{
		store(1, 2, 3, 4, 5, 6, 7, 8, 9, 10);
		midlet.checkHighScore(0);
		// Gives any screen change time to happen before checking that the menu is still shown.
		Thread.sleep(500);
		assertSame(menu, midlet.display.getCurrent());
		assertEquals(10, midlet.scoreStore.count());
	}
}
