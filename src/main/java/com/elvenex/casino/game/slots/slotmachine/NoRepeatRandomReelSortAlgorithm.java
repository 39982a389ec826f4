/*
 * Shuffles a reel strip, then rebuilds it so that symbols which exclude each other try not to fall
 * within height consecutive positions, treating the strip as circular. sort places symbols
 * greedily while tracking a multiset of what the current window excludes. When it is stuck, it
 * swaps a leftover symbol into an earlier spot, and as a last resort it hands everything to
 * deterministic_sort. Subclasses change what a symbol excludes by overriding excludesFor.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.utils.IntMap;
import com.elvenex.casino.util.ObjectVector;

import java.util.Comparator;

public class NoRepeatRandomReelSortAlgorithm extends RandomReelSortAlgorithm {

	protected int height;

	public NoRepeatRandomReelSortAlgorithm(int height) {
		this.height = height;
	}
	
	@Override
	public void sort(ObjectVector<Integer> symbols) {
		super.sort(symbols);
		
		// The shuffled order becomes the candidate pool, and symbols is refilled one position at a
		// time.
		ObjectVector<Integer> remaining = new ObjectVector<Integer>(symbols);
		IntMap<Integer> counts = new IntMap<Integer>();
		symbols.splice(0, symbols.size);
		IntMap<Integer> excluded = new IntMap<Integer>();
		
		while(remaining.size > 0) {
			int index = -1;
			for(int i = 0; i < remaining.size; ++i) {
				// Takes the first pooled symbol that nothing in the window excludes, meaning its
				// count is zero or absent.
				if(!counts.containsKey(remaining.get(i)) || counts.get(remaining.get(i)) == 0) {
					index = i;
					break;
				}
			}
			
			if(index == -1) {
				// No remaining symbol fits here; try swapping one into an earlier position
				for(index = 0; index < remaining.size; ++index) {
					// Looks from position height onward for a placed symbol that fits the current
					// spot, where the candidate clashes with nothing within height on either side.
					// The two trade places, and the displaced symbol is then appended at the
					// current spot.
					int position = height;
					while((position < symbols.size) && (counts.containsKey(symbols.get(position)) && (counts.get(symbols.get(position)) != 0) || !canChange(symbols, position, remaining.get(index))))
						++position;
					
					if(position < symbols.size) {
						int temp = symbols.get(position);
						symbols.set(position, remaining.get(index));
						remaining.set(index, temp);
						break;
					}
				}
				
				if(index == remaining.size) {
					// Fall back to the deterministic ordering
					ObjectVector<Integer> v = new ObjectVector<Integer>(symbols);
					v.addAll(remaining);
					deterministic_sort(v);
					symbols.splice(0, symbols.size);
					symbols.addAll(v);
					return;
				}
			}
			
			// The check above ran against the previous height-1 symbols. Dropping the exclusions
			// of the symbol at size-height+1 keeps the window at that length. For height 3,
			// choosing position 3 checks positions 1 and 2, and then position 1 leaves.
			if((symbols.size - height + 1) >= 0) {
				excludesFor(symbols.get(symbols.size - height + 1), excluded);
				removeFromMultiset(counts, excluded);
			}
			
			excludesFor(remaining.get(index), excluded);
			addToMultiset(counts, excluded);
			// The strip wraps: once height or fewer symbols remain, the first symbols join the
			// window one by one, so the last positions are also checked against the first ones.
			if(remaining.size <= height) {
				excludesFor(symbols.get(height - remaining.size), excluded);
				addToMultiset(counts, excluded);
			}
			symbols.add(remaining.get(index));
			remaining.splice(index, 1);
		}
	}
	
	/**
	 * Repeatedly places the allowed symbol with the most copies left, or, when none is allowed,
	 * the symbol with the most copies left. It assumes the symbol ids
	 * run 0 to distinct-count minus 1, all below 100.
	 */
	public void deterministic_sort(ObjectVector<Integer> symbols) {
		ObjectVector<Integer> rs = symbols;
		ObjectVector<int[]> spec = new ObjectVector<int[]>();
		IntMap<Integer> instances = new IntMap<Integer>();
		
		for(int n : rs) {
			if(!instances.containsKey(n))
				instances.put(n, 0);
			instances.put(n, instances.get(n) + 1);
		}
		
		// spec holds [copies left, symbol] pairs sorted ascending, so the scan from the end tries
		// the most plentiful symbol first.
		for(int symbol = 0; symbol < instances.size;++symbol) {
			spec.add(new int[] {instances.get(symbol), symbol});
		}
		
		spec.sort(new Comparator<int[]>() {
			@Override
			public int compare(int[] o1, int[] o2) {
				return o1[0] - o2[0];
			}
		});
		
		// excludes[s] counts how many symbols in the window exclude s.
		ObjectVector<Integer> excludes = new ObjectVector<Integer>(100);
		for(int x = 0; x < 100; ++x) {
			excludes.add(0);
		}
		int sz = 0;
		
		rs.splice(0, rs.size);
		boolean relax = false;
		while(spec.get(spec.size - 1)[0] > 0) {
			boolean placed = false;
			for(int i = spec.size - 1; i >= 0; --i) {
				int[] p = spec.get(i);
				
				if(p[0] > 0 && (relax || excludes.get(p[1]) == 0)) {
					rs.add(p[1]);
					++sz;
					IntMap<Integer> tmp = new IntMap<Integer>();
					excludesFor(p[1], tmp);
					for(Integer es : tmp.values()) {
						excludes.set(es, excludes.get(es) + 1);
					}
					
					// Once height symbols are placed, the oldest one leaves the window, as in
					// sort.
					if(sz >= height) {
						excludesFor(rs.get(sz - height), tmp);
						for(Integer es : tmp.values()) {
							excludes.set(es, excludes.get(es) - 1);
						}
					}
					
					--p[0];
					// The pair bubbles forward past larger counts to keep spec ascending. For
					// example, counts [1,3,3] after a decrement to [1,3,2] reorder to [1,2,3].
					int j = i - 1;
					while(j >= 0 && spec.get(j)[0] > spec.get(i)[0]) {
						int[] v = spec.get(j);
						spec.set(j, spec.get(i));
						spec.set(i, v);
						i = j;
						--j;
					}
					placed = true;
					break;
				}
			}
			// If every symbol with copies left was excluded, the next pass ignores exclusions for
			// one placement, so each loop pass either places a symbol or sets relax.
			relax = !placed;
		}
	}

	protected void addToMultiset(IntMap<Integer> set1, IntMap<Integer> set2) {
		for(int i : set2.values()) {
			if(!set1.containsKey(i))
				set1.put(i, 0);
			set1.put(i, set1.get(i) + 1);
		}
	}

	protected void removeFromMultiset(IntMap<Integer> set1, IntMap<Integer> set2) {
		// Each value must already be a key of set1, as added by addToMultiset.
		for(int i : set2.values())
			set1.put(i, set1.get(i) - 1);
	}

	/**
	 * Checks position-height through position+height, wrapping around and including the current
	 * occupant. For example, size 10, position 1 and height 3 check indices 8, 9, 0, 1, 2, 3 and
	 * 4.
	 */
	protected boolean canChange(ObjectVector<Integer> symbols, int position, int symbol) {
		IntMap<Integer> excluded = new IntMap<Integer>();
		boolean result = true;

		int size = symbols.size;
		for(int offset = -height; result && offset <= height; ++offset) {
			excluded.clear();
			excludesFor(symbol, excluded);
			int index = (position + offset + size) % size;
			result = result && !excluded.containsValue(symbols.get(index), true);
		}

		return result;
	}

	/**
	 * By default a symbol excludes only itself. The map is used as a list keyed 0, 1, 2 in
	 * insertion order.
	 */
	protected void excludesFor(int symbol, IntMap<Integer> excluded) {
		excluded.clear();
		excluded.put(excluded.size, symbol);
	}
}
