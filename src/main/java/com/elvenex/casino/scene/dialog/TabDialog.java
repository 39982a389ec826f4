/*
 * Builds a dialog with a row of tabs along its top edge, each tab paired with a content table
 * stacked in the dialog's content area. Subclasses call addTab during setup to create the tabs.
 * Activating a tab, by a click or by showTab, hides every other tab's content and calls the
 * willShowTab hook with its index. The hook also runs for the active tab each time the dialog is
 * about to show.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.scene.BaseWidgetGroup;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;

/**
 * Dialog with tabs.
 */
public class TabDialog extends Dialog
{
	//<editor-fold desc="Private Fields">
	private static final Color SHADOW_COLOR_ON = Color.valueOf("f6df62");
	/**
	 * Glow colours for the caption of the active tab and of the inactive tabs.
	 */
	private static final Color SHADOW_COLOR_OFF = Color.valueOf("766507");

	private Array<Tab> tabs;
	private BaseWidgetGroup tabBar;
	/**
	 * Index of the tab whose content is visible; set by addTab, showTab and Tab.setActive.
	 */
	private int activeTab;
	//</editor-fold>

	//<editor-fold desc="Public Methods">
	public TabDialog()
	{
		super("tab");
	}
	//</editor-fold>

	//<editor-fold desc="Protected Methods">
	@Override
	protected void setup()
	{
		setSizeX(-1f, 0.8f);
		setPositionX(0.5f, 0.46f, Align.center);
		layout();
		setupTabBar();
	}

	private void setupTabBar()
	{
		tabs = new Array<Tab>();
		tabBar = new BaseWidgetGroup();
		addActor(tabBar);
		tabBar.setSizeX(0.95f, 0.15f);
		// Anchored by its bottom edge at the dialog's top, so the tabs sit just above the dialog
		// body.
		tabBar.setPositionX(0.5f, 1f, Align.bottom);
	}

	protected com.elvenex.casino.scene.Table addTab(String title)
	{
		Table content = new Table();
		this.content.addActor(content);
		content.setSizeX(1f, 1f);

		// The Tab constructor activates the new tab, so the most recently added tab is the visible
		// one, and addTab then records its index.
		Tab tab = new Tab(title, content);
		tabBar.addActor(tab);
		tab.setSizeX(-1f, 1f);
		// Tabs run left to right with a gap of 10% of the bar height: with a bar 80 high and the
		// previous tab ending at 200, the next tab starts at 208.
		tab.setX(tabs.size == 0 ? 0f : tabs.peek().getX(Align.right) + tabBar.getHeight() * 0.1f);
		tabs.add(tab);
		activeTab = tabs.size - 1;
		
		return content;
	}

	public void showTab(int tab)
	{
		// An index outside 0 to size-1 makes Array.get throw.
		tabs.get(tab).setActive(true);
		activeTab = tab;
		willShowTab(tab);
	}

	public int getActiveTab()
	{
		return activeTab;
	}

	public Tab getTab(int tab)
	{
		return tabs.get(tab);
	}

	@Override
	protected void willShow()
	{
		super.willShow();
		willShowTab(activeTab);
	}

	protected void willShowTab(int tab)
	{
	}

	class Tab extends com.elvenex.casino.scene.Table
	{
		private final Label caption;
		private final Table content;

		public Tab(String title, Table content)
		{
			this.content = content;

			caption = new Label(title, Align.center, Color.BLACK);

			add(caption).padTop(Value.percentHeight(0.1f));

			setTouchable(Touchable.enabled);

			addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					setActive(true);
					// indexOf with identity comparison finds this tab's position to pass to the
					// hook.
					willShowTab(tabs.indexOf(Tab.this, true));
				};
			});

			setActive(true);
		}

		public void setActive(boolean active)
		{
			if (active)
			{
				// Deactivates every other tab and records this tab's index; during the constructor
				// the tab is not in the list yet, so no index is recorded here and addTab sets it
				// instead.
				int n = tabs.size;
				for (int i = 0; i < n; i++)
				{
					Tab tab = tabs.get(i);
					if (tab != this)
					{
						tab.setActive(false);
					}
					else
					{
						activeTab = i;
					}
				}

				setBackground("dialog-tab-1");
				caption.getGlowSettings().setColor(SHADOW_COLOR_ON);
				content.setVisible(true);
			}
			else
			{
				setBackground("dialog-tab-0");
				caption.getGlowSettings().setColor(SHADOW_COLOR_OFF);
				content.setVisible(false);
			}
		}

		public Table getContent()
		{
			return content;
		}

		/**
		 * The caption is re-sized relative to the tab each time the tab's size changes.
		 */
		protected void sizeChanged()
		{
			super.sizeChanged();

			caption.setSizeX(0.9f, 0.4f);
		}
	}
	//</editor-fold>
}
