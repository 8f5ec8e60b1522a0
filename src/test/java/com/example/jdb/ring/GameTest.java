/*
 * Plays the app's tile game through real touch events under Robolectric with native graphics.
 * board() reads the 4×5 grid back as a 20-character string, row by row with ' ' for empty, by
 * matching each cell's drawable resource against TILES, and Puzzle plans moves on that string;
 * fling sends each gesture and then idles the main looper so the move has landed before the next
 * read. The clock is advanced by running the activity's private TimerTask through reflection, so
 * seconds are counted exactly, and a win scores 120 minus the seconds used.
 */
package com.example.jdb.ring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.host.AppHost;
import com.example.jdb.R;
import com.example.jdb.ui.GameActivity;
import com.example.jdb.ui.GameMainActivity;
import com.example.jdb.ui.GameMainInfoActivity;
import com.example.jdb.ui.GameMsgActivity;
import com.example.jdb.ui.GamePaiHangActivity;
import com.example.jdb.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 3-6: the game menu and info, playing the puzzle, submitting a solved game, the score lists. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {

	/**
	 * TILES[k] is the drawable for CHARS.charAt(k); board() depends on the two staying in the same
	 * order and both having eight entries.
	 */
	static final String CHARS = "正宗凉茶喝加多宝";
	static final int[] TILES = { R.drawable.game_zheng, R.drawable.game_zhong, R.drawable.game_liang,
			R.drawable.game_cha, R.drawable.game_he, R.drawable.game_jia, R.drawable.game_duo, R.drawable.game_bao };

	@Test
	public void menuAndInfo() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.login("lili", "222222");
		main.getmRadioGroup().check(R.id.radio_ring);
		main.getCurrentActivity().findViewById(R.id.imageViewYou).performClick();
		Activity menu = AppHost.next();
		assertTrue(menu instanceof GameMainActivity);
		assertEquals("正宗小游戏", text(menu, R.id.tv_title));
		menu.findViewById(R.id.buttonPlay).performClick();
		// assertNextIs checks only the class of the next started intent; no activity instance is
		// created.
		assertNextIs(GameActivity.class);
		menu.findViewById(R.id.buttonInfo).performClick();
		Activity info = AppHost.next();
		assertTrue(info instanceof GameMainInfoActivity);
		ImageView picture = (ImageView) info.findViewById(R.id.iv_game_shuoming);
		// getCreatedFromResId reports which resource the background was built from.
		assertEquals(R.drawable.play_game_shuoming, shadowOf(picture.getBackground()).getCreatedFromResId());
		info.findViewById(R.id.btn_jizhi).performClick();
		assertColour(0xFFB74D, picture); // jiangli_jizhi
		info.findViewById(R.id.btn_shuoming).performClick();
		assertColour(0x4FC3F7, picture); // play_game_shuoming
		info.findViewById(R.id.btn_play).performClick();
		assertNextIs(GameActivity.class);
	}

	@Test
	public void playThePuzzle() throws Exception {
		GameActivity game = openGame("wanggang", "333333");
		assertEquals("93", text(game, R.id.textViewScore)); // 王刚's games
		assertTrue(Integer.parseInt(text(game, R.id.textViewBest)) >= 165); // 小明's at least
		String board = board(game);
		// A new board has its empty cell at 19, the bottom-right corner, and 19 tiles.
		assertEquals(' ', board.charAt(19));
		assertEquals(19, board.replace(" ", "").length());
		// a fling over the clock before any tile is touched moves nothing
		fling(game, game.findViewById(R.id.textViewTime), 1);
		assertEquals(board, board(game));
		for (char c : CHARS.toCharArray()) {
			// No character may appear more often than in the 19-tile reference layout, which
			// bounds how many duplicates a new board can hold.
			assertTrue(Puzzle.cells(board, c).size() <= Puzzle.cells("喝凉多宝茶正加宗茶喝凉多宝茶正加宗茶茶正", c).size());
		}
		// the tile above the empty corner goes down into it, and is the one selected
		fling(game, 15, 1);
		assertEquals(Puzzle.move(board, 15, 1), board(game));
		// Cell 15 + 4 = 19 is straight below, and dir 1 is down; the moved tile's selection shows
		// as the background colour of cell 19.
		assertEquals(0xFFB4CDE6, ((ColorDrawable) cell(game, 19).getBackground()).getColor());
		assertTrue(played(game, R.raw.move));
		// A move into an empty cell plays the move sound, not the eat sound.
		assertFalse(played(game, R.raw.eat));
		// then on to the first merge
		board = board(game);
		for (int m : Puzzle.plan(board, target(board))) {
			// Puzzle encodes each move as cell * 4 + dir, so m / 4 is the cell and m % 4 the
			// direction; for example, 61 is cell 15, dir 1.
			String next = Puzzle.move(board, m / 4, m % 4);
			fling(game, m / 4, m % 4);
			assertEquals(next, board = board(game));
			// The loop leaves once fewer than 18 tiles remain, or else at the plan's end; a plan
			// to the nine-tile target merges on the way, so eat must have played by then.
			if (next.replace(" ", "").length() < 18) {
				break;
			}
		}
		assertTrue(played(game, R.raw.eat));
		// the clock: a second a tick, two minutes, then time is up and the board stands still
		String time = text(game, R.id.textViewTime);
		tick(game);
		assertEquals(seconds(time) - 1, seconds(text(game, R.id.textViewTime)));
		// Progress is remaining seconds as a percentage of 120 with integer division: 119 s left
		// gives 119 * 100 / 120 = 99.
		assertEquals((seconds(time) - 1) * 100 / 120, ((ProgressBar) game.findViewById(R.id.progressBar)).getProgress());
		// At most 120 more ticks, stopping as soon as imageTimeout shows.
		for (int i = 0; i < 120 && !game.findViewById(R.id.imageTimeout).isShown(); i++) {
			tick(game);
		}
		assertTrue(game.findViewById(R.id.imageTimeout).isShown());
		assertEquals("00:00", text(game, R.id.textViewTime));
		// board.trim().charAt(0) is the first tile in reading order, and indexOf finds its cell;
		// flinging it all four ways after time is up must leave the board unchanged.
		int tile = board.indexOf(board.trim().charAt(0));
		for (int dir = 0; dir < 4; dir++) {
			fling(game, tile, dir);
		}
		assertEquals(board, board(game));
		game.findViewById(R.id.buttonRestart).performClick();
		assertFalse(game.findViewById(R.id.imageTimeout).isShown());
		// Restart brings back 19 tiles and a clock at 02:00, so one tick reads 01:59.
		assertEquals(19, board(game).replace(" ", "").length());
		tick(game);
		assertEquals("01:59", text(game, R.id.textViewTime));
		game.findViewById(R.id.imageViewExit).performClick();
		assertTrue(game.isFinishing());

		// once the game is gone its clock stops
		ActivityController<GameActivity> left = Robolectric.buildActivity(GameActivity.class, game.getIntent()).setup();
		left.destroy();
		AppHost.settle(1500);
		assertEquals("02:00", text(left.get(), R.id.textViewTime));
	}

	@Test
	public void submitASolvedGame() throws Exception {
		GameActivity game = openGame("lili", "222222");
		int before = Integer.parseInt(text(game, R.id.textViewScore));
		int used = solve(game);
		assertTrue(game.findViewById(R.id.imageVictor).isShown());
		assertTrue(played(game, R.raw.win));
		assertTrue(AppHost.waitFor(() -> dialog("分数") != null));
		// the faster, the more: the seconds left score
		assertEquals("用时" + used + "秒，得分" + (120 - used), ((TextView) dialog("分数").findViewById(R.id.dialog_message)).getText().toString());
		// The result of this wait is ignored; the next line asserts the same value, so a timeout
		// fails there with the expected score in the message.
		AppHost.waitFor(() -> text(game, R.id.textViewScore).equals(String.valueOf(before + 120 - used)));
		assertEquals(String.valueOf(before + 120 - used), text(game, R.id.textViewScore));
	}

	@Test
	public void leaderboardAndMyHistory() throws Exception {
		GameActivity game = openGame("xiaoming", "111111");
		int before = Integer.parseInt(text(game, R.id.textViewScore));
		// For example, before = 200 and used = 40 give total = 200 + 80 = 280.
		int used = solve(game), total = before + 120 - used;
		assertTrue(AppHost.waitFor(() -> text(game, R.id.textViewScore).equals(String.valueOf(total))));
		game.findViewById(R.id.buttonFriend).performClick();
		Activity board = AppHost.next();
		assertTrue(board instanceof GamePaiHangActivity);
		assertEquals(String.valueOf(total), text(board, R.id.textViewScore));
		ListView ranks = (ListView) board.findViewById(R.id.lv_user_bang);
		assertTrue(AppHost.waitFor(() -> ranks.getAdapter().getCount() >= 4));
		assertTrue(rows(ranks).toString(), rows(ranks).contains("小明 " + total));
		board.findViewById(R.id.iv_msg).performClick();
		Activity history = AppHost.next();
		assertTrue(history instanceof GameMsgActivity);
		assertEquals(String.valueOf(total), text(history, R.id.textViewScore));
		ListView mine = (ListView) history.findViewById(R.id.lv_user_msg);
		assertTrue(AppHost.waitFor(() -> mine.getAdapter().getCount() > 0));
		assertTrue(rows(mine).get(0).endsWith(" " + (120 - used) + "分")); // newest first
	}

	// ------------------------------------------------------------ a person at the board

	static GameActivity openGame(String name, String password) throws Exception {
		// The path is radio_ring, then buttonYou, then buttonPlay on the menu; it returns only
		// once both the score and best fields have text.
		MainActivity main = (MainActivity) AppHost.launch();
		AppHost.login(name, password);
		main.getmRadioGroup().check(R.id.radio_ring);
		main.getCurrentActivity().findViewById(R.id.buttonYou).performClick();
		AppHost.next().findViewById(R.id.buttonPlay).performClick();
		GameActivity game = (GameActivity) AppHost.next();
		assertTrue(AppHost.waitFor(() -> text(game, R.id.textViewScore).length() > 0
				&& text(game, R.id.textViewBest).length() > 0));
		return game;
	}

	/** plays a game to the win, the last move a merge; the seconds it took */
	static int solve(GameActivity game) throws Exception {
		// Thirty ticks first, so at least 30 of the 120 seconds are used before solving.
		for (int i = 0; i < 30; i++) {
			tick(game);
		}
		String board = board(game);
		String target = target(board);
		for (int m : Puzzle.plan(board, target)) {
			fling(game, m / 4, m % 4);
		}
		assertEquals(target, board(game));
		assertFalse(game.findViewById(R.id.imageVictor).isShown());
		// The target has eight characters, then spaces with the twin at g + 4, so trim leaves g +
		// 5 characters and g + 4 is the twin's cell; dir 0 moves it up onto cell g, the same
		// character. For g = 5: cell 9 up to cell 5.
		fling(game, target.trim().length() - 1, 0); // the twin merges up into its place
		return 120 - seconds(text(game, R.id.textViewTime));
	}

	/** the winning rows plus, under one of the second row, its twin still to be merged */
	static String target(String board) {
		// The search starts at 4, the second row, and takes the first of its characters that has
		// at least two tiles; a board with none would run g past 7 and charAt would throw.
		int g = 4;
		while (Puzzle.cells(board, CHARS.charAt(g)).size() < 2) {
			g++;
		}
		// Eight characters plus twelve spaces make all 20 cells, with the first two rows holding
		// CHARS in order.
		char[] t = (CHARS + "            ").toCharArray();
		t[g + 4] = CHARS.charAt(g);
		return new String(t);
	}

	/** the shown OK dialog with that title */
	static Dialog dialog(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View t = d.findViewById(R.id.dialog_title);
			// Only a showing dialog whose dialog_title view exists and has exactly that text
			// counts.
			if (d.isShowing() && t != null && ((TextView) t).getText().toString().equals(title)) {
				return d;
			}
		}
		return null;
	}

	static String board(Activity game) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			Drawable d = cell(game, i).getDrawable();
			// A cell without a drawable gives res 0, which matches no TILES entry and so reads as
			// ' '.
			int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			int k = 0;
			while (k < 8 && TILES[k] != res) {
				k++;
			}
			// k reaches 8 only when no tile drawable matched.
			sb.append(k < 8 ? CHARS.charAt(k) : ' ');
		}
		return sb.toString();
	}

	static ImageView cell(Activity game, int i) {
		// Cell ids are named img plus row plus column, so cell 9 looks up img21.
		return (ImageView) game.findViewById(game.getResources().getIdentifier("img" + i / 4 + i % 4, "id",
				game.getPackageName()));
	}

	/** touches the cell and flings a finger from it towards dir (Puzzle.DIRS) */
	static void fling(Activity game, int i, int dir) {
		fling(game, cell(game, i), dir);
	}

	static void fling(Activity game, View v, int dir) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// The touch starts at the view's centre in window coordinates, the same space the
		// activity's dispatchTouchEvent receives.
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (int step = 0; step < 3; step++) {
			int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			// Down at the centre, move 30 px and up 60 px along DIRS[dir]; y grows downwards on
			// screen, as Puzzle's row index does.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * step, action, x + 30 * step * Puzzle.DIRS[dir][0],
					y + 30 * step * Puzzle.DIRS[dir][1], 0);
			game.dispatchTouchEvent(e);
			e.recycle();
		}
		// Idling runs the UI work the gesture posted, so board() sees the result straight after.
		shadowOf(game.getMainLooper()).idle();
	}

	/** one second of the game's clock (its Timer's task, run as the timer thread would) */
	static void tick(Activity game) throws Exception {
		((TimerTask) field(game, "task")).run();
	}

	static boolean played(Activity game, int raw) throws Exception {
		// Reads the private sounds field, then its soundPool; the shadow records every resource
		// played.
		return shadowOf((SoundPool) field(field(game, "sounds"), "soundPool")).wasResourcePlayed(raw);
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField looks only in the object's own class, not its superclasses.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static int seconds(String mmss) {
		// "01:59" gives 1 * 60 + 59 = 119.
		return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void assertNextIs(Class<?> c) {
		assertEquals(c.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
				.getComponent().getClassName());
	}

	/** the picture's colour, as far as the screen's 16-bit bitmap keeps it */
	static void assertColour(int rgb, ImageView picture) {
		// Blue, green and red are compared one byte at a time, each within 8, and alpha is never
		// checked; 0xFFB74D expects red 0xFF, green 0xB7, blue 0x4D.
		int p = ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(5, 5);
		for (int shift = 0; shift < 24; shift += 8) {
			assertEquals(rgb >> shift & 0xFF, p >> shift & 0xFF, 8);
		}
	}

	/** each row's shown texts as the list draws them, joined by spaces */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row gets a new view from getView with no convertView, so rows off screen are
			// read too.
			rows.add(texts(list.getAdapter().getView(i, null, list), new StringBuilder()).toString().trim());
		}
		return rows;
	}

	static StringBuilder texts(View v, StringBuilder sb) {
		// A view that is not VISIBLE adds no text, and none of its children are visited.
		if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
			sb.append(' ').append(((TextView) v).getText());
		}
		for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts(((ViewGroup) v).getChildAt(i), sb);
		}
		return sb;
	}
}
