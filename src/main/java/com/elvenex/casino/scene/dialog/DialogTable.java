/*
 * A black panel with a vertically scrolling table of rows. Rows are added one at a time, and each
 * row is sized from the panel's current size before it builds itself.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.ScrollPane;
import com.elvenex.casino.scene.Table;

public class DialogTable extends BaseWidgetGroup
{
	private static final float ROW_HEIGHT = 0.23f;

	/**
	 * Kept alongside the table's cells; clearRows empties both together.
	 */
	private final Array<Row> rows;
	private final Table table;
	private final ScrollPane scroll;

	public DialogTable()
	{
		rows = new Array<Row>();
		setBackground("fill");
		setColor(Color.BLACK);
		table = new Table();
		scroll = new ScrollPane(table);
		// Only vertical scrolling is allowed, and overscroll is off in both directions.
		scroll.setScrollingDisabled(true, false);
		scroll.setOverscroll(false, false);
		addActor(scroll);
	}

	@Override
	protected void sizeChanged()
	{
		super.sizeChanged();
		scroll.setSizeX(0.98f, 0.98f);
		scroll.setPositionX(0.5f, 0.5f, Align.center);
	}

	public void clearRows()
	{
		rows.clear();
		table.clear();
	}

	public void addRow(Row row)
	{
		rows.add(row);
		table.add(row);
		table.row();
		// The row size is taken once, when the row is added: 99% of the panel width and 23% of its
		// height. Later resizes do not update it. setup() runs after sizing so the row can lay out
		// against its final size.
		row.setSize(getWidth() * 0.99f, getHeight() * ROW_HEIGHT);
		row.setup();
	}

	protected static abstract class Row extends Table
	{
		public Row()
		{
			setBackground("dialog-table-row");
		}

		protected abstract void setup();
	}
}
