package com.example.jdb.ring;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * The person's head at the puzzle: plans touches and flings on the 4×5 board (cells row by row,
 * ' ' empty). A tile goes into an empty neighbour, or onto a neighbour with the same character.
 */
final class Puzzle {

	/**
	 * Each entry is {dx, dy}; its index is the dir that move(), plan() and fling() take.
	 */
	static final int[][] DIRS = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } }; // up, down, left, right

	/** the board after moving the tile at cell from in direction dir, or null if it can't go */
	static String move(String b, int from, int dir) {
		// x is the column and y the row: from 15 with dir 1 gives x 3, y 4, cell 19.
		int x = from % 4 + DIRS[dir][0], y = from / 4 + DIRS[dir][1];
		char c = b.charAt(from);
		if (c == ' ' || x < 0 || x > 3 || y < 0 || y > 4) {
			return null;
		}
		int to = y * 4 + x;
		// A tile may land on the same character; that merge leaves one tile fewer.
		if (b.charAt(to) != ' ' && b.charAt(to) != c) {
			return null;
		}
		char[] a = b.toCharArray();
		a[to] = c;
		a[from] = ' ';
		return new String(a);
	}

	/** moves (cell * 4 + dir) leading from board to the target layout (' ' cells stay empty) */
	static List<Integer> plan(String board, String target) {
		Map<String, String> parent = new HashMap<>();
		Map<String, Integer> via = new HashMap<>();
		// Best-first on the estimate alone, so a plan reaches the target but need not be the
		// shortest.
		PriorityQueue<Object[]> open = new PriorityQueue<>((p, q) -> (Integer) p[1] - (Integer) q[1]);
		parent.put(board, null);
		open.add(new Object[] { board, cost(board, target) });
		while (!open.isEmpty()) {
			String b = (String) open.poll()[0];
			if (b.equals(target)) {
				List<Integer> moves = new ArrayList<>();
				for (; parent.get(b) != null; b = parent.get(b)) {
					moves.add(0, via.get(b));
				}
				return moves;
			}
			for (int cell = 0; cell < 20; cell++) {
				for (int dir = 0; dir < 4; dir++) {
					String n = move(b, cell, dir);
					// parent also marks boards already seen; the first way found to a board is
					// kept.
					int h = n == null || parent.containsKey(n) ? -1 : cost(n, target);
					if (h >= 0) {
						parent.put(n, b);
						via.put(n, cell * 4 + dir);
						open.add(new Object[] { n, h });
					}
				}
			}
		}
		// Only boards that keep enough of every character are searched.
		throw new AssertionError("no way from " + board + " to " + target);
	}

	/** how far a board looks from the target: tiles to merge away, pairs apart, tiles off their cells */
	static int cost(String b, String target) {
		int cost = 0;
		for (char c : "正宗凉茶喝加多宝".toCharArray()) {
			List<Integer> have = cells(b, c), want = cells(target, c);
			if (have.size() < want.size()) {
				// Merges cannot bring a tile back, so a board short of any character can never
				// reach the target and is dropped.
				return -1;
			}
			if (have.size() > want.size()) {
				int near = 99;
				for (int i : have) {
					for (int j : have) {
						near = i == j ? near : Math.min(near, dist(i, j));
					}
				}
				// Each extra tile costs 20, plus 2 per step its closest pair is apart: two 宝 three
				// cells apart with one wanted cost 24.
				cost += 20 * (have.size() - want.size()) + 2 * (near - 1);
			}
			for (int g : want) {
				int best = -1;
				for (int i : have) {
					// Each target cell takes the nearest unused tile; ties go to the first found.
					best = best < 0 || dist(i, g) < dist(have.get(best), g) ? have.indexOf(i) : best;
				}
				cost += dist(have.remove(best), g);
			}
		}
		return cost;
	}

	static List<Integer> cells(String b, char c) {
		List<Integer> list = new ArrayList<>();
		for (int i = 0; i < 20; i++) {
			if (b.charAt(i) == c) {
				list.add(i);
			}
		}
		return list;
	}

	static int dist(int i, int j) {
		// Steps along rows and columns of the 4-wide grid: dist(0, 19) is 3 + 4 = 7.
		return Math.abs(i % 4 - j % 4) + Math.abs(i / 4 - j / 4);
	}
}
