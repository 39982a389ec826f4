/*
 * Ranks a poker hand of two-character rank-then-suit strings against a list of win types chosen by
 * the caller. getWin sorts the cards by rank with sortCards and joins them into one string, with
 * ranks at even indexes and suits at odd ones. It also counts the cards of the wild rank. It then
 * tests allowedWins from the last entry to the first and returns the first type that matches, so
 * the list must run from lowest to highest win; the matching cards are left in winnerCards.
 * countOccurrences does the rank and suit counting for every case and lists matches and wild cards
 * through addWinnerCard, which reuses one shared StringBuilder.
 */
package com.elvenex.casino.game;

import com.badlogic.gdx.utils.Array;

import org.apache.commons.lang3.StringUtils;

public class Card {
    
    /**
     * Rank order from lowest to highest; a rank's index here drives sorting, the high-to-low scans
     * and the straight windows.
     */
    public static final String RANKS = "23456789TJQKAX";
    public static final String SUITS = "SHDC";
    /**
     * Number of ranks, 14, used as the bound of every rank scan.
     */
    private static final int maxCards = RANKS.length();
    /**
     * Shared by every addWinnerCard call and emptied before each use, so no new builder is made
     * per card.
     */
    private static final StringBuilder strBuilder = new StringBuilder();
    
    /**
     * Get highest win from hand of cards within the allowed win types.
     */
    public static PokerWin getWin(String[] cards, char wildCard, Array<String> winnerCards, Array<PokerWin> allowedWins) {
        // Passes zero for fakeCards, so only real and wild cards can complete a hand.
        return getWin(cards, wildCard, winnerCards, allowedWins, 0);
    }
    
    /**
     * Get highest win from hand of cards within the allowed win types.
     */
    public static PokerWin getWin(String[] cards, char wildCard, Array<String> winnerCards, Array<PokerWin> allowedWins, int fakeCards) {
        int cc;
        boolean win;
        // Example: {"KD","5S","2H"} sorts to "2H5SKD".
        String sorted = StringUtils.join(sortCards(cards));
        // Passing '0' as the excluded rank lets every card of the wild rank be counted, and the
        // null list keeps them out of winnerCards.
        int wildCards = countOccurrences(sorted, wildCard, '0', true, null);
        // Wild cards sorted before the others: deuces sort first, the joker last.
        int wildsFirst = sorted.charAt(0) == wildCard ? wildCards : 0;
        // Suit of the first card that is not wild, used as the flush suit by the straight flush
        // and royal cases; it stays 0 when every card is wild.
        char s = 0;
        for (cc = 1; cc < sorted.length(); cc += 2) {
            if (sorted.charAt(cc - 1) != wildCard) {
                s = sorted.charAt(cc);
                break;
            }
        }
        // Walks from the last entry down, so the first match returned is the highest allowed win.
        for (int ii = allowedWins.size-1; ii >= 0; ii--) {
            win = false;
            winnerCards.clear();
            switch (allowedWins.get(ii)) {
                case PAIR:
                    // Scans from the highest rank so the highest pair is reported; the list is
                    // cleared per rank because countOccurrences appends that rank's cards and
                    // every wild card.
                    for (cc = maxCards-1; cc >= 0; cc--) {
                        winnerCards.clear();
                        // Exactly two, so a rank holding three cards does not count as a pair
                        // here.
                        if (countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + wildCards == 2) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case TWO_PAIR:
                    int pairs = 0;
                    // Wild cards left to spend; each pair found uses one, and Math.max keeps a
                    // spent count from subtracting.
                    int wc = wildCards;
                    // winnerCards is not cleared between ranks, so the cards of both pairs build
                    // up in it and a lone card is popped back off. Example: 9D 9C 5S 5H KS with no
                    // wild card pops KS, counts the nines, then the fives make pairs 2 and leave
                    // 9D 9C 5S 5H.
                    for (cc = maxCards-1; cc >= 0; cc--) {
                        int occurrences = countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + Math.max(wc, 0);
                        if (occurrences == 2) {
                            pairs++;
                            wc--;
                        } else if (occurrences == 1 && winnerCards.size > 0) {
                            winnerCards.pop();
                        }
                        if (pairs == 2) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case THREE_OF_A_KIND:
                    // Same scan as PAIR, needing exactly three.
                    for (cc = maxCards-1; cc >= 0; cc--) {
                        winnerCards.clear();
                        if (countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + wildCards == 3) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case STRAIGHT:
                    // Tries straights starting at each of the lowest fakeCards + 1 cards that are
                    // not wild. The window is five ranks from that card, moved down to end at
                    // 'A' at most, e.g. starting at 'Q' it is T-J-Q-K-A. Wild cards fill any rank
                    // missing from it.
                    for (int fc = 0; fc <= fakeCards; fc++) {
                        winnerCards.clear();
                        // Each start card gets a fresh list and its own supply of wild cards.
                        int wc2 = wildCards;
                        // Example with wildCard '2' and 2S 3S 4H 5D 6C: sorted is "2S3S4H5D6C" and
                        // wildsFirst is 1, so the window starts at '3' and is 34567. Ranks 3 to 6
                        // are found, the one wild card fills 7, and winnerCards ends as 3S 4H 5D
                        // 6C 2S.
                        int cIndex = Math.min(RANKS.indexOf(sorted.charAt((wildsFirst + fc) * 2)), RANKS.indexOf('T'));
                        int cLength = cIndex + 5 > RANKS.length() ? RANKS.length() : cIndex + 5;
                        String straight = RANKS.substring(cIndex, cLength);
                        // A window starting at '5' or below holds an ace only below '2', so with
                        // an ace it is A-2-3-4-5.
                        if (cIndex <= RANKS.indexOf('5') && sorted.indexOf('A') >= 0) {
                            straight = "A2345";
                        }
                        if (straight.length() >= 5) {
                            int fc2 = 0;
                            for (cc = 0; cc < 5; cc++) {
                                // A card of the wild rank is only counted as a wild card.
                                cIndex = straight.charAt(cc) == wildCard ? -1 : sorted.indexOf(straight.charAt(cc));
                                if (cIndex >= 0) {
                                    win = true;
                                    addWinnerCard(sorted.charAt(cIndex), sorted.charAt(cIndex + 1), winnerCards);
                                } else if (wc2 > 0) {
                                    wc2--;
                                    win = true;
                                    if (cIndex >= 0) {
                                        addWinnerCard(sorted.charAt(cIndex), sorted.charAt(cIndex + 1), winnerCards);
                                    }
                                } else if (fc2 < fakeCards) {
                                    fc2++;
                                    win = true;
                                } else {
                                    win = false;
                                    break;
                                }
                            }
                            if (win) {
                                // Every wild card is part of the run.
                                countOccurrences(sorted, wildCard, '0', true, winnerCards);
                                break;
                            }
                        }
                    }
                    break;
                    
                case FLUSH:
                    // Tries the suits in SUITS order and stops at the first with enough cards.
                    for (cc = 0; cc < 4; cc++) {
                        winnerCards.clear();
                        // In a suit search countOccurrences counts the cards of that suit whose
                        // rank is not wild and lists them along with every wild card; wild cards
                        // and fakeCards both count toward the five.
                        if (countOccurrences(sorted, SUITS.charAt(cc), wildCard, false, winnerCards) + wildCards + fakeCards >= 5) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case FULL_HOUSE:
                    int threes = 0;
                    pairs = 0;
                    // As in TWO_PAIR, cards build up across ranks and a lone card is popped; each
                    // three or pair found uses one wild card from wc3.
                    int wc3 = wildCards;
                    for (cc = maxCards-1; cc >= 0; cc--) {
                        int occurrences = countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + Math.max(0, wc3);
                        if (occurrences == 3) {
                            threes++;
                            wc3--;
                        } else if (occurrences == 2) {
                            pairs++;
                            wc3--;
                        } else if (occurrences == 1 && winnerCards.size > 0) {
                            winnerCards.pop();
                        }
                        if (threes == 1 && pairs == 1) {
                            // Each countOccurrences call in the scan appended the wild cards
                            // again, so they are stripped here and added back once on the next
                            // line.
                            for (int jj = winnerCards.size - 1; jj >= 0; jj--) {
                                if (winnerCards.get(jj).charAt(0) == wildCard) {
                                    winnerCards.removeIndex(jj);
                                }
                            }
                            countOccurrences(sorted, wildCard, '0', true, winnerCards);
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case FOUR_OF_A_KIND:
                    for (cc = maxCards-1; cc >= 0; cc--) {
                        winnerCards.clear();
                        // At least four, so a hand with five of one rank also qualifies.
                        if (countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + wildCards >= 4) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case STRAIGHT_FLUSH:
                    // The run of five is found as in STRAIGHT from the lowest card that is not
                    // wild, and a wild card fills any rank missing from it.
                    int cIndex = Math.min(RANKS.indexOf(sorted.charAt(wildsFirst * 2)), RANKS.indexOf('T'));
                    String run = cIndex <= RANKS.indexOf('5') && sorted.indexOf('A') >= 0 ? "A2345" : RANKS.substring(cIndex, cIndex + 5);
                    int wc4 = wildCards;
                    for (cc = 0; cc < 5; cc++) {
                        // Post-decrement: a wild card fills a missing rank only while wc4 is still
                        // positive before the decrement.
                        if ((run.charAt(cc) != wildCard && sorted.indexOf(run.charAt(cc)) >= 0) || wc4-- > 0) {
                            win = true;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    if (win) {
                        // The flush is checked only in suit s, with the wild cards added;
                        // winnerCards receives that suit's cards and the wild cards.
                        int flush = countOccurrences(sorted, s, wildCard, false, winnerCards) + wildCards;
                        if (flush >= 5) {
                            win = true;
                            break;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    break;
                    
                case ROYAL_FLUSH:
                case NATURAL_ROYAL_FLUSH:
                    cIndex = RANKS.indexOf('T');
                    for (cc = 0; cc < 5; cc++) {
                        // The first five sorted cards must be exactly T, J, Q, K and A in that
                        // order, so any card ranked below ten makes this fail.
                        if (sorted.charAt(cc * 2) == RANKS.charAt(cIndex + cc)) {
                            win = true;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    if (win) {
                        // Unlike the other flush checks, wild cards are not added to the suit
                        // count here.
                        int flush = countOccurrences(sorted, s, wildCard, false, winnerCards);
                        if (flush >= 5) {
                            win = true;
                            break;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    break;
                    
                case FIVE_OF_A_KIND:
                    // Scans from the lowest rank, unlike the other kind checks, and needs exactly
                    // five once the wild cards are added.
                    for (cc = 0; cc < maxCards; cc++) {
                        winnerCards.clear();
                        if (countOccurrences(sorted, RANKS.charAt(cc), wildCard, true, winnerCards) + wildCards == 5) {
                            win = true;
                            break;
                        }
                    }
                    break;
                    
                case WILD_ROYAL_FLUSH:
                    cIndex = RANKS.indexOf('T');
                    wc4 = wildCards;
                    for (cc = 0; cc < 5; cc++) {
                        // Like ROYAL_FLUSH, but a wild card may stand in for any missing rank.
                        if (sorted.indexOf(RANKS.charAt(cIndex + cc)) >= 0 || wc4-- > 0) {
                            win = true;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    if (win) {
                        int flush = countOccurrences(sorted, s, wildCard, false, winnerCards) + wildCards;
                        if (flush >= 5) {
                            win = true;
                            break;
                        } else {
                            win = false;
                            break;
                        }
                    }
                    break;
                    
                case FOUR_DEUCES:
                    // Depends only on the wild-card count plus fakeCards, whatever the other cards
                    // are; winnerCards gets the wild cards.
                    if (wildCards + fakeCards == 4) {
                        countOccurrences(sorted, wildCard, '0', true, winnerCards);
                        win = true;
                    }
                    break;
            }
            if (win) {
                return allowedWins.get(ii);
            }
            // Drops partial cards from a failed type before the next type is tried.
            winnerCards.clear();
        }
        // Null when no allowed type matches; winnerCards is empty then.
        return null;
    }
    
    /**
     * Sort cards based on Card.RANKS. Does not sort by suit.
     */
    public static Array<String> sortCards(Array<String> cards) {
        // Works in place: for each rank in order, matching cards are swapped into the next free
        // slot a, so the same Array comes back grouped by rank, and cards whose rank is not in
        // RANKS stay after the sorted ones.
        int a = 0;
        for (int ii = 0; ii < maxCards; ii++) {
            for (int cc = 0; cc < cards.size; cc++) {
                String str = cards.get(cc);
                if (str.charAt(0) == RANKS.charAt(ii)) {
                    cards.set(cc, cards.get(a));
                    cards.set(a, str);
                    a++;
                }
            }
        }
        return cards;
    }
    
    /**
     * Sort cards based on Card.RANKS. Does not sort by suit.
     */
    public static String[] sortCards(String... cards) {
        // Copies into a new array and keeps input order within a rank; a card whose rank is not in
        // RANKS is not copied, so its slot at the end stays null.
        String[] sorted = new String[cards.length];
        int a = 0;
        for (int ii = 0; ii < maxCards; ii++) {
            for (int cc = 0; cc < cards.length; cc++) {
                String str = cards[cc];
                if (str.charAt(0) == RANKS.charAt(ii)) {
                    sorted[a] = str;
                    a++;
                }
            }
        }
        return sorted;
    }
    
    /**
     * Add a card to the list of winner cards.
     */
    private static void addWinnerCard(char rank, char suit, Array<String> winnerCards) {
        // A null list, as in the wild-card count, makes this do nothing.
        if (winnerCards != null) {
            strBuilder.setLength(0);
            strBuilder.append(rank).append(suit);
            winnerCards.add(strBuilder.toString());
        }
    }
    
    /**
     * Note: method only works with 2 char String, use charAt(0) when searching for card value.
     * @param str The cards to search.
     * @param character The value to search for.
     * @param wildCard A wild card that will also be included in the search.
     * @param searchForRank If true, search for a rank index, otherwise a suit index.
     * @param winnerCards List of winner cards. If card matches is found, match is added to this list.
     * @return The length of the occurrences list, can be >= 0.
     */
    private static int countOccurrences(String str, char character, char wildCard, boolean searchForRank, Array<String> winnerCards) {
        // A match counts only if its card's rank is not wildCard, and every card of the wild rank
        // is listed without being counted. Example: "5S2H5D" searched for '5' with wild '2'
        // returns 2 and lists 5S, 2H, 5D.
        int occurrences = 0;
        for (int ii = 0; ii < str.length(); ii++) {
            if (str.charAt(ii) == character && str.charAt(ii % 2 == 0 ? ii : ii - 1) != wildCard) {
                occurrences++;
                // A rank search lists the card when the match is at its even rank index, a suit
                // search when it is at the odd suit index.
                if ((searchForRank && ii % 2 == 0) || ii % 2 == 1) {
                    addWinnerCard(str.charAt(ii % 2 == 0 ? ii : ii - 1), str.charAt(ii % 2 == 0 ? ii + 1 : ii), winnerCards);
                }
            } else if (str.charAt(ii) == wildCard && ii % 2 == 0) {
                addWinnerCard(str.charAt(ii), str.charAt(ii + 1), winnerCards);
            }
        }
        return occurrences;
    }
}
