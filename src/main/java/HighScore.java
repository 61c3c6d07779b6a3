/**
 * Holds one high-score entry as plain public fields, saved by ScoreStore.
 */
public final class HighScore
{
	public String playerName;
	public int level;
	public int score;
	public int duration;
}
