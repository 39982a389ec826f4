/*
 * Builds a slot machine from an XML theme and scores its spins. setup reads the sections in a
 * fixed order: machine creates the empty reels and sets the size, paytable sets the expanding-wild
 * flag that reel building reads, and paylines use the size and payline limit from machine. At play
 * time, spin moves every reel, then calculateOutcome runs matchPrizes over the visible window and
 * hands the matches to the PayTable. For expanding wilds it temporarily rewrites the reel strips
 * and then restores them, and expandingReels records which reels a wild helped.
 */
package com.elvenex.casino.game.slots.slotmachine;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.XmlReader;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.util.ObjectVector;
import com.elvenex.casino.util.Padding;

import java.io.IOException;

public class SlotMachine {

    /**
     * Filled with an entry for every SlotSymbol in setupPaytable, so lookups after setup find data
     * for symbols that the paytable does not list.
     */
    private final ObjectMap<SlotSymbol, SymbolData> symbols = new ObjectMap<>();
    private final Array<Reel> reels = new Array<>();

    private final PayTable paytable = new PayTable();
    private final PayLines paylines = new PayLines();

    private final BonusGameData bonus = new BonusGameData();
    private final FrameData frame = new FrameData();
    private final BackgroundData background = new BackgroundData();
    private final DialogData dialog = new DialogData();

    private final SlotsTheme theme;
    private int maxPaylines;
    private int activatedLines;
    private int width, height;

    /**
     * Set when any paytable symbol has expands=true, whichever symbol it is. Nothing resets it to
     * false.
     */
    private boolean expandingWild;
    /**
     * Null after each calculateOutcome reset. It is allocated only on the expanding rescoring
     * path, where matchPrizes marks reels on which a wild stood in on a line.
     */
    private boolean[] expandingReels;

    public SlotMachine(SlotsTheme theme) {
        this.theme = theme;
    }

    /* Configuration */

    public void setup(XmlReader.Element root)
            throws IOException {
        setupMachine(root.getChildByName("machine"));
        setupPaytable(root.getChildByName("paytable"));
        setupReels(root.getChildByName("reels"));
        setupPaylines(root.getChildByName("paylines"));
        setupFrame(root.getChildByName("frame"));
        setupBackground(root.getChildByName("background"));
        setupDialog(root.getChildByName("dialog"));
        setupBonus(root.getChildByName("bonus"));
    }

    private void setupMachine(XmlReader.Element machine) {
        // Defaults give 5 reels, 3 visible rows and 15 paylines.
        width = machine.getInt("width", 5);
        height = machine.getInt("height", 3);
        setMaxPaylines(machine.getInt("paylines", 15));

        for (int i = 0; i < width; i++) {
            reels.add(new Reel());
        }
    }

    private void setupReels(XmlReader.Element reels) {
        ReelSortAlgorithm sortAlgorithm = null;
        String sort = reels.get("sortAlgorithm", null);
        String stacked =
                reels.get("stackedSymbols", null);

        if (sort == null) {
            // Used when sortAlgorithm is absent. The algorithm is built from the reel height.
            sortAlgorithm = new CustomizableNoRepeatRandomReelSortAlgorithm(height);
        } else if (sort.equals("Stacked")) {
            if (stacked == null) {
                throw new UnsupportedOperationException("stackedSymbols cannot be null");
            }

            // Comma-separated symbol ordinals, parsed without trimming.
            ObjectVector<Integer> stackedSymbols =
                    convertStringToIntVector(stacked);

            sortAlgorithm = new StackedNoRepeatRandomReelSortAlgorithm(height, stackedSymbols);

            // A value of -1 means unset, so the algorithm chooses its own chunk size.
            int chunkSize =
                    reels.getInt("chunkSize", -1);

            if (chunkSize != -1) {
                ((StackedNoRepeatRandomReelSortAlgorithm) sortAlgorithm).setChunkSize(chunkSize);
            }
        } else if (sort.equals("StickyStacked")) {
            if (stacked == null) {
                throw new UnsupportedOperationException("stackedSymbols cannot be null");
            }

            ObjectVector<Integer> stackedSymbols =
                    convertStringToIntVector(stacked);

            sortAlgorithm = new StickyStackedNoRepeatRandomReelSortAlgorithm(height, stackedSymbols);

            int chunkSize =
                    reels.getInt("chunkSize", -1);

            // The cast holds because the sticky variant extends the stacked one.
            if (chunkSize != -1) {
                ((StackedNoRepeatRandomReelSortAlgorithm) sortAlgorithm).setChunkSize(chunkSize);
            }
        } else if (sort.equalsIgnoreCase("Intersperse")) {
            if (stacked == null) {
                throw new UnsupportedOperationException("stackedSymbols cannot be null");
            }

            ObjectVector<Integer> stackedSymbols =
                    convertStringToIntVector(stacked);

            sortAlgorithm = new InterspereNoRepeatRandomReelSortAlgorithm(height, stackedSymbols);
        }

        final Array<XmlReader.Element> reelArray = reels.getChildrenByName("reel");
        for (final XmlReader.Element e : reelArray) {
            // Ids are 1-based: id 1 fills reel 0.
            int x = Integer.valueOf(e.getAttribute("id"));
            final Reel reel = getReel(x - 1);
            // Counts are indexed by symbol ordinal: "3,5,2" adds three of symbol 0, five of symbol
            // 1 and two of symbol 2.
            String[] counts = e.getText().split(",");
            for (int i = 0; i < counts.length; i++) {
                int count = Integer.valueOf(counts[i].trim());
                if (expandingWild && i == SlotSymbol.Wild.ordinal()) {
                    // Integer division: 7 wilds on a height-3 reel become 2.
                    count = count / height;
                }
                reel.addSymbol(i, count);
            }
            // The same algorithm instance sorts every reel.
            reel.sort(sortAlgorithm);
            if (expandingWild) {
                Reel expandedReel = new Reel();
                // Each wild is followed by copies of the height-1 symbols before it in the sorted
                // strip. For height 3 and a wild at i, it appends W, s[i-2], s[i-1], so the strip
                // grows by height-1 entries per wild. For a wild near index 0, the negative
                // indices wrap to the end.
                for (int i = 0; i < reel.size(); i++) {
                    final int s = reel.getSymbolAt(i);
                    expandedReel.addSymbol(s, 1);

                    if (s == SlotSymbol.Wild.ordinal()) {
                        for (int j = height - 1; j > 0; j--) {
                            expandedReel.addSymbol(reel.getSymbolAt(i - j), 1);
                        }
                    }
                }
                // The sorted reel is replaced, so later lookups see only expandedReel.
                this.reels.set(x - 1, expandedReel);
            }
        }
    }

    /**
     * Values are not trimmed, so "1, 2" throws NumberFormatException.
     */
    private ObjectVector<Integer> convertStringToIntVector(String str) {
        ObjectVector<Integer> vector =
                new ObjectVector<>();

        String[] values =
                str.split(",");

        for (int i = 0; i < values.length; i++) {
            vector.add(Integer.valueOf(values[i]));
        }

        return vector;
    }

    private void setupPaytable(XmlReader.Element paytable) throws IOException {
        // Done before reading any symbol element, so every symbol has a SymbolData with default
        // values.
        for (SlotSymbol symbol : SlotSymbol.values()) {
            symbols.put(symbol, new SymbolData(symbol));
        }

        final Array<XmlReader.Element> symbolElements = paytable.getChildrenByName("symbol");

        for (XmlReader.Element symbol : symbolElements) {

            final SlotSymbol sym = SlotSymbol.fromName(symbol.get("type"));

            String[] strPrizes = symbol.get("prizes").split(",");

            int[] prizes = new int[strPrizes.length];

            for (int i = 0; i < prizes.length; i++) {
                prizes[i] = Integer.valueOf(strPrizes[i]);
            }

            this.paytable.addPrizeSet(sym, prizes);

            SymbolData data = getSymbolData(sym);

            // Any single expanding symbol turns on expanding behaviour for the whole machine.
            if (symbol.getBoolean("expands", false)) {
                expandingWild = true;
            }

            int height = symbol.getInt("height", 1);
            data.height = height;

            float duration = symbol.getFloat("duration", -1);

            if (duration > 0) {
                Array<TextureRegion> regions = CasinoGame.skin.getRegions(sym.name());
                if (regions.size > 0) {
                    // The total duration is spread over the frames: 1.2 seconds with 6 regions
                    // from the skin gives 0.2 seconds per frame. With no duration or no regions
                    // the animation stays null.
                    Animation a = new Animation(duration / regions.size, regions);
                    data.animation = a;
                }
            }

            // Defaults to 1 here, but symbols with no paytable entry keep SymbolData's field
            // value.
            float scale = symbol.getFloat("scale", 1);
            data.scale = scale;

            final XmlReader.Element padding = symbol.getChildByName("padding");
            if (padding != null) {
                data.padding = new Padding(padding);
            }
        }
    }

    private void setupPaylines(XmlReader.Element paylines) throws IOException {
        // Uses width, height and maxPaylines, so setupMachine must have run first.
        this.paylines.load(paylines, width, height, maxPaylines);
    }

    private void setupBackground(XmlReader.Element background) throws IOException {
        this.background.load(background);
    }

    private void setupDialog(XmlReader.Element dialog) throws IOException {
        this.dialog.load(dialog);
    }

    private void setupFrame(XmlReader.Element frame) throws IOException {
        this.frame.load(frame);
    }

    private void setupBonus(XmlReader.Element bonus) throws IOException {
        this.bonus.load(bonus);
    }

    /* Core Methods */
    public void spin() {
        for (Reel reel : reels) {
            reel.spin();
        }
    }

    public Outcome calculateOutcome() {
        // Cleared before the first match so that pass does not mark any reels.
        expandingReels = null;
        Array<MatchedPrize> matchedPrizes = matchPrizes();
        Outcome outcome = paytable.processPrizes(matchedPrizes);

        // The expanding rescore runs only when the first result has no bonus and no free spins.
        // Its outcome replaces the first one.
        if (expandingWild && !outcome.goToBonus && outcome.freeSpins == 0) {
            expandingReels = new boolean[width];

            // Snapshot of every visible cell, taken before any reel is overwritten, so the strips
            // can be put back afterwards.
            int[][] symbolPositions = new int[width][height];
            for (int i = 0; i < width; i++) {
                boolean expanding = false;
                final Reel reel = getReel(i);

                for (int j = 0; j < height; j++) {
                    int symbol = reel.getSymbolAtPositionFromTop(j);

                    if (symbol == SlotSymbol.Wild.ordinal()) {
                        expanding = true;
                    }

                    symbolPositions[i][j] = symbol;
                }

                if (expanding) {
                    for (int j = 0; j < height; j++) {
                        // Writes to the strip itself at position+j, the same wrapped index that
                        // getSymbolAtPositionFromTop(j) reads. A wild anywhere in the window fills
                        // the whole column.
                        reel.setSymbolAt(reel.getPosition() + j, SlotSymbol.Wild.ordinal());
                    }
                }
            }

            matchedPrizes = matchPrizes();
            outcome = paytable.processPrizes(matchedPrizes);

            // Restores the snapshot. Without this, the written wilds would stay in the strips and
            // carry over into later spins.
            for (int i = 0; i < width; i++) {
                final Reel reel = getReel(i);
                for (int j = 0; j < height; j++) {
                    reel.setSymbolAt(reel.getPosition() + j, symbolPositions[i][j]);
                }
            }

            return outcome;
        }

        return outcome;
    }

    /**
     * Collects every win on the current window. Bonus and Scatter are counted anywhere on screen.
     * Each other symbol, including Wild, is checked on every activated payline from the leftmost
     * reel. The result is sorted by MatchedPrize's natural ordering.
     */
    private Array<MatchedPrize> matchPrizes() {
        Array<MatchedPrize> prizes = new Array<>();

        for (SlotSymbol symbol : SlotSymbol.values()) {

            int sym = symbol.ordinal();

            if (symbol == SlotSymbol.Bonus || symbol == SlotSymbol.Scatter) {
                MatchedPrize prize = new MatchedPrize();
                // Holds one entry per reel. -1 means that reel shows no such symbol.
                prize.specialSymbolPositions = new int[width];
                for (int i = 0; i < width; i++) {
                    prize.specialSymbolPositions[i] = -1;
                }

                int count = 0;

                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < height; y++) {
                        Reel reel = reels.get(x);
                        if (reel.getSymbolAtPositionFromTop(y) == sym) {
                            count++;
                            // Stored as a row counted from the bottom: top row y=0 gives height-1.
                            // Later, lower rows overwrite earlier ones, so the lowest occurrence
                            // on each reel is kept.
                            prize.specialSymbolPositions[x] = height - y - 1;
                        }
                    }
                }

                if (count < 1) {
                    continue;
                }

                prize.symbol = symbol;
                prize.symbolCount = count;
                prizes.add(prize);

                continue;
            }


            // Payline ids run from 1 to activatedLines. An activatedLines of 0 checks none.
            for (int i = 1; i <= activatedLines; i++) {
                PayLine payline = paylines.getPayline(i);

                int count = 0;
                int wildCount = 0;

                for (int x = 0; x < width; x++) {
                    Reel reel = reels.get(x);

                    // payline.get(x) is a row counted from the bottom, turned into a top offset:
                    // with height 3, row 0 reads offset 2. The walk goes left to right, and any
                    // cell that is neither the symbol nor Wild ends it.
                    if (reel.getSymbolAtPositionFromTop(height - payline.get(x) - 1) == sym) {
                        count++;
                    } else if (reel.getSymbolAtPositionFromTop(height - payline.get(x) - 1) == SlotSymbol.Wild.ordinal()) {
                        wildCount++;

                        // Non-null only during the expanding rescore pass.
                        if (expandingReels != null) {
                            expandingReels[x] = true;
                        }
                    } else {
                        break;
                    }
                }

                // A line needs at least one real symbol. Wilds-only runs are recorded when the
                // Wild symbol itself is checked. For symbol C, the line W W C X X gives count 1
                // and wildCount 2.
                if (count < 1) {
                    continue;
                }

                MatchedPrize prize = new MatchedPrize();

                prize.symbol = symbol;
                prize.payline = payline;
                prize.symbolCount = count;
                prize.wildCount = wildCount;
                // On a Wild line the matched wilds are its wild count.
                if (symbol == SlotSymbol.Wild) {
                    prize.wildCount = count;
                    prize.symbolCount = 0;
                }

                prizes.add(prize);
            }
        }

        prizes.sort();
        return prizes;
    }

    public void setBet(float bet) {
        paytable.setBet(bet);
    }

    public Reel getReel(int x) {
        return reels.get(x);
    }

    public int getCurrentStopPosition(int x) {
        return reels.get(x).getPosition();
    }

    /**
     * y is an absolute strip index, wrapped. It does not depend on the stop.
     */
    public SlotSymbol getSymbolAt(int x, int y) {
        return SlotSymbol.values()[reels.get(x).getSymbolAt(y)];
    }

    /**
     * yOffset is counted from the reel's current stop.
     */
    public SlotSymbol getSymbolAtPositionFromTop(int x, int yOffset) {
        return SlotSymbol.values()[reels.get(x).getSymbolAtPositionFromTop(yOffset)];
    }

    public SymbolData getSymbolData(SlotSymbol symbol) {
        return symbols.get(symbol);
    }

    public void setActivatedPaylines(int lines) {
        // Clamped above to maxPaylines only. There is no lower clamp.
        this.activatedLines = (lines > maxPaylines ? maxPaylines : lines);
    }

    public void setMaxPaylines(int maxPaylines) {
        this.maxPaylines = maxPaylines;
        // Also activates every line, so a later setActivatedPaylines is needed to use fewer.
        this.activatedLines = maxPaylines;
    }

    public int getActivatedPaylines() {
        return activatedLines;
    }

    public int getMaxPaylines() {
        return maxPaylines;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isExpandingWild() {
        return expandingWild;
    }

    public boolean isExpandingReel(int reel) {
        // False until an expanding rescore has run. It is reset at the start of each
        // calculateOutcome.
        return expandingReels != null && expandingReels[reel];
    }

    public PayLines getPaylines() {
        return paylines;
    }

    public PayTable getPaytable() {
        return paytable;
    }

    public BonusGameData getBonus() {
        return bonus;
    }

    public boolean hasBonus() {
        // The bonus counts as present only when a bonus game class name was configured.
        return bonus.getBonusGameClassName() != null;
    }

    public BackgroundData getBackground() {
        return background;
    }

    public DialogData getDialog() {
        return dialog;
    }

    public FrameData getFrame() {
        return frame;
    }

    public SlotsTheme getTheme() {
        return theme;
    }
}
