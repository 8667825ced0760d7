package com.renrolia.GetTheCookies;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.CharKey;
import unnamed.Storage;

/**
 * Manages global achievements: unlocking them, persisting state to storage,
 * and displaying a notification when an achievement is earned.
 *
 * State is persisted as a byte array whose first byte is the total
 * achievement count, followed by one byte per achievement
 * (0 = locked, 1 = unlocked).
 *
 * Usage:
 *   AchievementManager.load();  // restore persisted state
 *   AchievementManager.unlock(id);
 */
public final class AchievementManager {

	public static DismissListener listener = null;
	private static final AchievementManager instance;

	/** Running total of points from all unlocked achievements. */
	private int unlockedPoints;
	/** Total number of registered achievements. */
	private int count;
	/** Map from CharKey to Achievement for O(1) lookup. */
	private Hashtable achievements;
	
	/**
	 * Registers all achievements.
	 */
	public AchievementManager() {
		this.unlockedPoints = 0;
		// This must equal the number of put calls below, which is 13. load() throws away a stored
		// record whose count byte differs, and getAll() sizes its array from this value.
		this.count          = 13;
		this.achievements   = new Hashtable();
		
		// Level-based achievements
		this.achievements.put(new CharKey(0),            new Achievement("Feed the dog", "Finish the first level", 5, false));
		// The keys are not in registration order. Id 12 is put before id 6, so ids are not
		// positions in any list.
		this.achievements.put(new CharKey(1),            new Achievement("Star enthusiast", "Collect all the stars in the first level package", 15, false));
		this.achievements.put(new CharKey(2),            new Achievement("Star collector", "Collect all the stars in the game", 30, false));
		
		// Streak-based achievements
		this.achievements.put(new CharKey(3),            new Achievement("No cookies for you", "Lose 30 levels", 5, true));
		this.achievements.put(new CharKey(4),            new Achievement("Are you even trying?", "Lose 5 times in a row", 5, true));
		this.achievements.put(new CharKey(5),            new Achievement("On a roll!", "Win 12 levels in a row", 15, false));
		
		// Meal achievements
		this.achievements.put(new CharKey(12),           new Achievement("Breakfast complete", "Unlock the second package", 15, false));
		this.achievements.put(new CharKey(6),            new Achievement("3 meals a day", "Unlock the third package", 15, false));
		
		// Skill-based achievements
		this.achievements.put(new CharKey(7),            new Achievement("Quick finger", "Cut 3 ropes at once", 5, true));
		this.achievements.put(new CharKey(8),            new Achievement("Bubble popper", "Pop 50 bubbles", 15, false));
		this.achievements.put(new CharKey(9),            new Achievement("Rope destroyer", "Cut 100 ropes", 15, false));
		
		// Completion achievements
		this.achievements.put(new CharKey(10),           new Achievement("Cookie Master", "Finish all the levels", 30, false));
		this.achievements.put(new CharKey(11),           new Achievement("Got the cookie!", "Unlock all other achievements", 50, false));
	}
	
	/**
	 * Restore achievement state from storage.
	 * The first byte of the stored record is the achievement count; on a
	 * mismatch the stored states are ignored and a message is printed.
	 */
	public static void load() {
		byte[] stored = Storage.read("achievements");
		// A missing or empty record leaves every achievement locked and unlockedPoints at 0.
		if (stored != null && stored.length > 0) {
			ByteArrayInputStream byteIn = new ByteArrayInputStream(stored);
			try {
				int readCount = byteIn.read();
				// Verify the stored count matches our current achievement roster
				if (readCount == AchievementManager.instance.count) {
					AchievementManager.instance.unlockedPoints = 0;
					// The state bytes are matched to achievements in Hashtable enumeration order,
					// which is the same order unlock() uses when it writes them. Keeping both on
					// the same table is what lets the bytes line up.
					Enumeration enumItems = AchievementManager.instance.achievements.elements();
					while (enumItems.hasMoreElements()) {
						Achievement ach = (Achievement)enumItems.nextElement();
						// A short record makes read() return -1, which is not 1. The remaining
						// achievements therefore simply stay locked.
						if (byteIn.read() == 1) {
							AchievementManager.instance.unlockedPoints += ach.getPoints();
							ach.unlock();
						}
					}
				} else
					System.out.println(new StringBuffer("AchievementManager: saved count ")
						.append(readCount).append(" different than internal count ")
						.append(AchievementManager.instance.count).toString());
			} catch (Exception ex) {
			} finally {
				try {
					byteIn.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
	
	/**
	 * Return all achievements as an array (in hash-table iteration order).
	 *
	 * @return Array of all registered Achievement objects.
	 */
	public static Achievement[] getAll() {
		// If the table ever held more than count entries, the loop below would overflow this
		// array.
		Achievement[] result = new Achievement[AchievementManager.instance.count];
		Enumeration enumItems = AchievementManager.instance.achievements.elements();
		int index = 0;
		while (enumItems.hasMoreElements())
			result[index++] = (Achievement)enumItems.nextElement();
		return result;
	}
	
	/**
	 * Unlock the achievement identified by {@code id} and persist the change.
	 * If {@code id} is unknown or already unlocked this is a no-op.
	 * When afterwards exactly one achievement is still locked, the
	 * "Got the cookie!" achievement (id 11) is unlocked as well.
	 *
	 * @param id  The achievement ID.
	 */
	public static void unlock(int id) {
		// The loop runs a second pass only to unlock id 11 after another unlock leaves exactly one
		// achievement locked. If id 11 is already unlocked, that pass finds it not locked and
		// returns.
		while (true) {
			Ticker.tick();
			Achievement ach = (Achievement)AchievementManager.instance.achievements.get(new CharKey(id));
			if (ach != null && ach.isLocked()) {
				AchievementManager.instance.unlockedPoints += ach.getPoints();
				ach.unlock();
				
				String icon = ach.getIcon(), title = ach.getTitle(), desc = ach.getDescription();
				Notification.show(icon, title, desc, ach.key.value, AchievementManager.listener);
				
				// Rebuild and persist state
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				byteOut.write(AchievementManager.instance.count);
				Enumeration enumItems = AchievementManager.instance.achievements.elements();
				while (enumItems.hasMoreElements())
					byteOut.write(((Achievement)enumItems.nextElement()).isLocked() ? 0 : 1);
				Storage.write("achievements", byteOut.toByteArray());
				try {
					byteOut.close();
				} catch (IOException ignored) {
				}
				
				// Count the achievements that are still locked
				Achievement[] all = AchievementManager.getAll();
				int lockedCount = 0;
				for (int index = 0; index < all.length; ++index)
					if (all[index].isLocked()) ++lockedCount;
				// If only one achievement remains locked, try the meta-achievement next
				if (lockedCount == 1) {
					id = 11;
					continue;
				}
				break;
			}
			return;
		}
	}
	
	static {
		instance = new AchievementManager();
	}
}
