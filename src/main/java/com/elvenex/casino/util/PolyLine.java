/*
 * Draws a thick polyline made of pooled sprites: a "circle" sprite on each vertex and a rotated
 * "line" sprite along each segment. Coordinates are kept flat in points as x, y pairs, and update
 * repositions and recolors every sprite and then the sub-polylines. addRectangle splits segments
 * where they cross a rectangle, marks the points inside it and the segment between the crossings
 * to be hidden, and attaches the rectangle outline as a sub-polyline. reset returns all sprites to
 * the shared sprite pool so the instance can be reused from a pool.
 */
package com.elvenex.casino.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.ui.PoolableSprite;

/**
 * A polyline which has a color, thickness and vertex points.
 */
public class PolyLine implements Pool.Poolable {
    /**
     * Rectangle outlines added by addRectangle; the setters push offset, thickness and color down
     * to them.
     */
    private final Array<PolyLine> subPolyLines = new Array<>();
    private final Array<Float> points = new Array<>();
    private float xOffset, yOffset;
    /**
     * Even indices into points, each the x of a point: skipPoints hides a vertex, and skipLines
     * entries mark the crossing points that bound a hidden stretch.
     */
    private final Array<Integer> skipLines = new Array<>(), skipPoints = new Array<>();
    private final Array<PoolableSprite> lines = new Array<>(), edges = new Array<>();
    /**
     * Defaults to 1.5% of the screen height.
     */
    protected float thickness = Gdx.graphics.getHeight() * 0.015f;

    protected Color color = Color.WHITE;

    public PolyLine() {
    }

    public PolyLine(PolyLine clone) {
        makeClone(clone);
    }

    /**
     * Set initial set of coordinates of a new polyline.
     * @param points format (x1, y1, x2, y2, ...)
     */
    public PolyLine(Float[] points) {
        if (points != null) {
            addPoints(points);
            update();
        }
    }

    /**
     * Copies style, offset and points, then obtains new sprites for the copied point count; the
     * color reference is shared, while sub-polylines and skip marks are not copied.
     */
    void makeClone(PolyLine clone) {
        thickness = clone.thickness;
        color = clone.color;
        xOffset = clone.xOffset;
        yOffset = clone.yOffset;
        points.addAll(clone.points);
        addSprites(points.size / 2);
        update();
    }

    @Override
    public void reset() {
        // There is one line sprite fewer than edge sprites, so the last index frees only its edge.
        int size = edges.size;
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                CasinoGame.pools.sprite.free(lines.get(i));
            }
            CasinoGame.pools.sprite.free(edges.get(i));
        }
        lines.clear();
        edges.clear();
        points.clear();
        subPolyLines.clear();
    }

    /**
     * Adds points to the polyline.
     * @param points array of coordinates
     */
    public void addPoints(Float[] points) {
        this.points.addAll(points);
        // Each batch adds one edge per x, y pair and one line between consecutive points within
        // that batch.
        addSprites(points.length / 2);
    }

    /**
     * Tries to add a cutting rectangle at the specified position and size.
     * @param rectX      x position
     * @param rectY      y position
     * @param rectWidth  width
     * @param rectHeight height
     */
    public void addRectangle(float rectX, float rectY, float rectWidth, float rectHeight) {
        // check for cutting points
        final Array<Float> newPoints = new Array<>();
        final Array<Integer> newPointsIx = new Array<>();
        int i;
        // i walks the x index of each segment's start point and stops before the last point, which
        // starts no segment.
        for (i = 0; i < points.size - 2; i += 2) {
            final float x1 = points.get(i);
            final float y1 = points.get(i + 1);
            final float x2 = points.get(i + 2);
            final float y2 = points.get(i + 3);
            // Uses x only: the segment crosses the left side moving right, starts inside and
            // leaves on the right, or lies wholly within the rectangle's x range; y is checked for
            // each side below.
            if (((x1 < rectX && x2 >= rectX) || (x1 > rectX && x1 <= rectX + rectWidth && x2 > rectX + rectWidth) || (x1 >= rectX && x1 <= rectX + rectWidth && x2 >= rectX && x2 <= rectX + rectWidth))) {
                // The slope, used in the line equation y = v * (x - x1) + y1; e.g. for
                // (0,0)-(10,10) and rectX 5 it gives v = 1 and a crossing at y = 5.
                final float v = (y2 - y1) / (x2 - x1);
                // x + y
                float tx, ty;
                // left
                if ((x1 <= rectX && x2 >= rectX) || (x2 <= rectX && x1 >= rectX)) {
                    tx = rectX;
                    // A vertical segment makes v infinite or NaN; the isInfinite test and the
                    // range comparisons below reject those results.
                    ty = v * tx - v * x1 + y1;
                    if (!Double.isInfinite(ty) && ty >= rectY && ty <= rectY + rectHeight) {
                        newPoints.add(tx);
                        newPoints.add(ty);
                        newPointsIx.add(i);
                    }
                }
                // right
                if ((x1 <= rectX + rectWidth && x2 >= rectX + rectWidth) || (x2 <= rectX + rectWidth && x1 >= rectX + rectWidth)) {
                    tx = rectX + rectWidth;
                    ty = v * tx - v * x1 + y1;
                    if (!Double.isInfinite(ty) && ty >= rectY && ty <= rectY + rectHeight) {
                        newPoints.add(tx);
                        newPoints.add(ty);
                        newPointsIx.add(i);
                    }
                }
                // top
                if ((y1 <= rectY && y2 >= rectY) || (y2 <= rectY && y1 >= rectY)) {
                    ty = rectY;
                    // Inverts the line equation to get x = (y - y1) / v + x1; a horizontal segment
                    // (v = 0) gives an infinite tx, which is skipped.
                    tx = (ty - y1 + v * x1) / v;
                    if (!Double.isInfinite(tx) && tx >= rectX && tx <= rectX + rectWidth) {
                        newPoints.add(tx);
                        newPoints.add(ty);
                        newPointsIx.add(i);
                    }
                }

                // bottom
                if ((y1 <= rectY + rectHeight && y2 >= rectY + rectHeight) || (y2 <= rectY + rectHeight && y1 >= rectY + rectHeight)) {
                    ty = rectY + rectHeight;
                    tx = (ty - y1 + v * x1) / v;
                    if (!Double.isInfinite(tx) && tx >= rectX && tx <= rectX + rectWidth) {
                        newPoints.add(tx);
                        newPoints.add(ty);
                        newPointsIx.add(i);
                    }
                }
            }
        }

        if (newPoints.size > 0) {
            // single bubble sort pass by x
            for (i = 0; i < newPoints.size - 2; i += 2) {
                if (newPoints.get(i) > newPoints.get(i + 2)) {
                    final float ax = newPoints.get(i + 2);
                    final float ay = newPoints.get(i + 3);
                    newPoints.set(i + 2, newPoints.get(i));
                    newPoints.set(i + 3, newPoints.get(i + 1));
                    newPoints.set(i, ax);
                    newPoints.set(i + 1, ay);
                }
            }
            // insert
            for (i = newPointsIx.size - 1; i >= 0; i--) {
                points.insert(newPointsIx.get(i) + 2, newPoints.get(i * 2 + 1));
                points.insert(newPointsIx.get(i) + 2, newPoints.get(i * 2));
            }
            // mark points and lines to be skipped
            for (i = 0; i < points.size; i += 2) {
                final float px = points.get(i);
                final float py = points.get(i + 1);
                if (px > rectX && px < rectX + rectWidth && py > rectY && py < rectY + rectHeight) {
                    skipPoints.add(i);
                }
                for (int j = 0; j < newPoints.size; j += 2) {
                    if (MathUtils.isEqual(px, newPoints.get(j)) && MathUtils.isEqual(py, newPoints.get(j + 1))) {
                        skipLines.add(i);
                    }
                }
            }
            // add new sprites
            for (i = 0; i < newPoints.size / 2; i++) {
                final PoolableSprite lineSprite = CasinoGame.pools.sprite.obtain();
                lineSprite.setRegion(CasinoGame.skin.getRegion("line"));
                lines.add(lineSprite);
                final PoolableSprite edgeSprite = CasinoGame.pools.sprite.obtain();
                edgeSprite.setRegion(CasinoGame.skin.getRegion("circle"));
                edges.add(edgeSprite);
            }
        }
        // add rectangle
        final Float[] rectangle = new Float[]{rectX, rectY,
                rectX + rectWidth, rectY,
                rectX + rectWidth, rectY + rectHeight,
                rectX, rectY + rectHeight, rectX, rectY};
        final PolyLine subPoly = new PolyLine();
        // The sub-polyline takes the current color and thickness; later calls to setColor and
        // setThickness keep them in step.
        subPoly.color = color;
        subPoly.thickness = thickness;
        subPoly.addPoints(rectangle);
        subPolyLines.add(subPoly);
    }

    /**
     * coords is a number of points, not of floats.
     */
    private void addSprites(int coords) {
        int size = coords;
        for (int i = 0; i < size; i++) {
            if (i < size - 1) {
                final PoolableSprite sprite = CasinoGame.pools.sprite.obtain();
                sprite.setRegion(CasinoGame.skin.getRegion("line"));
                lines.add(sprite);
            }

            final PoolableSprite sprite = CasinoGame.pools.sprite.obtain();
            sprite.setRegion(CasinoGame.skin.getRegion("circle"));
            edges.add(sprite);
        }
    }

    public void update() {
        // init line and circles
        updatePoints(points);
        // subPolyLines
        for (PolyLine subline : subPolyLines)
            subline.update();
    }

    void updateColor() {
        int size = edges.size;
        for (int i = 0; i < size; i++) {
            final PoolableSprite e = edges.get(i);
            e.setColor(color.r, color.g, color.b, e.getColor().a);
            if (i < size - 1) {
                final PoolableSprite l = lines.get(i);
                l.setColor(color.r, color.g, color.b, l.getColor().a);
            }
        }
        for (PolyLine subline : subPolyLines)
            subline.updateColor();
    }

    /**
     * Every sprite is first made fully transparent, and only sprites that are not skipped get
     * bounds and color again. A vertex is hidden when it lies in skipPoints, or when its index
     * sits at an even position in skipLines and the next entry is the following point, i.e. the
     * stretch between two crossings.
     */
    private void updatePoints(Array<Float> points) {
        // init line and circles
        int size = edges.size;
        for (int i = 0; i < size; i++) {
            edges.get(i).setColor(0, 0, 0, 0);
            if (i < size - 1) {
                lines.get(i).setColor(0, 0, 0, 0);
            }
            int ix = skipLines.indexOf(i * 2, true);
            if (ix >= 0 && ix % 2 == 0 && ix + 1 < skipLines.size && skipLines.get(ix + 1) == i * 2 + 2 || skipPoints.contains(i * 2, true))
                continue;
            float x = points.get(i * 2);
            float y = points.get(i * 2 + 1);
            // update edges circles
            edges.get(i).setBounds(x - thickness / 2 + xOffset, y - thickness / 2 + yOffset, thickness, thickness);
            edges.get(i).setColor(color);
            // A segment is drawn only when its end point is not hidden inside the rectangle.
            if (i < size - 1 && !skipPoints.contains(i * 2 + 2, true)) {
                float x2 = points.get(i * 2 + 2);
                float y2 = points.get(i * 2 + 3);
                final float len = Vector2.dst(x, y, x2, y2);
                float angle = (float) (Math.atan2(y2 - y, x2 - x) * MathUtils.radiansToDegrees);
                // Moves the start by half the thickness along the normal (sin, -cos), so the band
                // of height thickness, rotated by angle, is centered on the segment; for a
                // horizontal segment (angle 0) x stays the same and y drops by thickness / 2.
                x += thickness / 2 * MathUtils.sinDeg(angle);
                x2 += thickness / 2 * MathUtils.sinDeg(angle);
                y -= thickness / 2 * MathUtils.cosDeg(angle);
                y2 -= thickness / 2 * MathUtils.cosDeg(angle);
                lines.get(i).setBounds(xOffset + x, yOffset + y, len, thickness);
                lines.get(i).setRotation(angle);
                lines.get(i).setColor(color);
            }
        }
    }

    /**
     * Sets absolute offsets rather than adding to them, and only for direct sub-polylines; the
     * sprites move at the next update.
     */
    public void offset(float x, float y) {
        xOffset = x;
        yOffset = y;
        for (PolyLine subline : subPolyLines) {
            subline.xOffset = x;
            subline.yOffset = y;
        }
    }

    public void setThickness(float thickness) {
        this.thickness = thickness;
        for (PolyLine subline : subPolyLines)
            subline.thickness = thickness;
    }

    public void setColor(Color color) {
        this.color = color;
        for (PolyLine subline : subPolyLines)
            subline.color = color;
    }

    /**
     * lines.size is checked because there are fewer line sprites than edge sprites.
     */
    public void draw(Batch batch, float parentAlpha) {
        int size = edges.size;
        for (int i = 0; i < size; i++) {
            edges.get(i).draw(batch, parentAlpha);
            if (i < lines.size)
                lines.get(i).draw(batch, parentAlpha);
        }

        // subPolyLines
        for (PolyLine subline : subPolyLines)
            subline.draw(batch, parentAlpha);
    }

    /**
     * Returns the live array, so changes only show up on screen after update.
     */
    public Array<Float> getPoints() {
        return points;
    }
}
