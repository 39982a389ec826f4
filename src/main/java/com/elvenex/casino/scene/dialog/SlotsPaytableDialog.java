/*
 * Builds and drives a three-page paytable dialog for the current slots theme. The pages sit side
 * by side in a clipped content area, and the previous and next arrows change shownPage, then call
 * updatePages to slide the pages and fade the arrows. willShow always returns to the first page,
 * and it rebuilds the page contents only when the active theme differs from the one they were last
 * built for; reset clears that theme so the next show rebuilds. Each PaytableSymbol tile draws one
 * symbol with its prize list, read from the slot machine's symbol data and pay table.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.elvenex.casino.CasinoGame;
import com.elvenex.casino.game.slots.SlotSymbol;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.game.slots.slotmachine.PayTable;
import com.elvenex.casino.game.slots.slotmachine.SymbolData;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.Table;
import com.elvenex.casino.util.Language;
import com.elvenex.casino.util.Padding;

import java.util.Locale;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentHeight;
import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentWidth;

public class SlotsPaytableDialog extends Dialog
{
   /**
    * Three page tables laid out horizontally inside content; each page's x is a whole number of
    * content widths away from the shown page.
    */
   private Array<Table> pages;
   private Image previous,next;
   /**
    * Theme the pages were last filled for, compared by reference in willShow; null forces the next
    * show to rebuild every page.
    */
   private SlotsTheme currentTheme;
   /**
    * Index of the visible page, kept between 0 and pages.size-1 by the arrow listeners and set
    * back to 0 on every show.
    */
   private int shownPage;

   public SlotsPaytableDialog()
   {
      super("slots-paytable");
   }

   protected void setup()
   {
      setupPages();
      setupArrows();
   }

   private void setupPages()
   {
      pages = new Array<>();
      // Clipping stops the off-screen pages to the left and right of the shown page from drawing
      // outside the content area.
      content.setClip(true);

      for (int i = 0; i < 3; i++)
         {
            Table page = new Table();
            content.addActor(page);

            page.setSizeX(-1, -1);
            // The initial offset puts page i exactly i content widths to the right, so only page 0
            // starts in view.
            page.setX(content.getWidth() * i);
            page.pad(percentHeight(0.12f), percentWidth(0.05f));

            pages.add(page);
         }
   }

   private void setupArrows()
   {
      previous = new Image("dialog-arrow-previous");
      content.addActor(previous);

      previous.setSizeX(-1, 0.5f);
      previous.setPositionX(0.01f, 0.5f, Align.left);

      next = new Image("dialog-arrow-next");
      content.addActor(next);

      next.setSizeX(-1, 0.5f);
      next.setPositionX(0.99f, 0.5f, Align.right);

      previous.addListener(new ClickListener()
      {
         public void clicked(InputEvent event, float x, float y)
         {
            // Clicks on the first page are ignored, so the index never goes below zero.
            if(shownPage>0)
            {
               shownPage--;
               updatePages(true);
            }
         }
      });

      next.addListener(new ClickListener()
      {
         public void clicked(InputEvent event, float x, float y)
         {
            // Clicks on the last page are ignored, so the index never passes the last page.
            if(shownPage<pages.size-1)
            {
               shownPage++;
               updatePages(true);
            }
         }
      });
   }

   /**
    * Brings the arrows and pages in line with shownPage. The previous arrow is hidden on the first
    * page and the next arrow on the last page, either by a 0.3 second fade or instantly when
    * animated is false. Each page then moves to its offset from the shown page.
    */
   private void updatePages(boolean animated)
   {
      if(shownPage==0)
      {
         previous.clearActions();
         if(animated)
            previous.addAction(fadeOut(0.3f));
         else
            previous.setAlpha(0);
      }
      else if(animated)
      {
         previous.clearActions();
         previous.addAction(fadeIn(0.3f));
      }
      else
         previous.setAlpha(1);

      if(shownPage==pages.size-1)
      {
         if(animated)
            next.addAction(fadeOut(0.3f));
         else
            next.setAlpha(0);
      }
      else if(animated)
      {
         next.clearActions();
         next.addAction(fadeIn(0.3f));
      }
      else
         next.setAlpha(1);

      for(int i=0;i<3;i++)
      {
         // With a content width of 800 and shownPage 1, pages 0, 1 and 2 go to x = -800, 0 and
         // 800, which centres page 1.
         float x = content.getWidth() * (i - shownPage);
         Table page = pages.get(i);

         // Clearing first lets a new click replace a slide that is still running, instead of
         // stacking two moveTo actions.
         page.clearActions();
         if(animated)
            page.addAction(moveTo(x, page.getY(), 0.4f, Interpolation.swingOut));
         else
            page.setX(x);
      }
   }

   protected void willShow()
   {
      // The dialog always opens on the first page, and the non-animated update snaps the pages and
      // arrows into place without sliding.
      shownPage = 0;
      if(currentTheme==CasinoGame.game.slots.getCategory())
         updatePages(false);
      else
      {
         // The theme is stored before the pages are filled, so later shows of the same theme skip
         // the rebuild below.
         currentTheme = (SlotsTheme) CasinoGame.game.slots.getCategory();
         updatePages(false);

         // Every symbol tile is 27% of the content width and 30% of its height, so up to three
         // tiles fit in a row.
         float width = content.getWidth() * 0.27f;
         float height = content.getHeight() * 0.3f;

         PayTable paytable = CasinoGame.game.slots.getSlotMachine().getPaytable();

         Table page = pages.get(0);
         page.clear();

         page.row().top();
         page.add(new PaytableSymbol(SlotSymbol.Wild, paytable.getPrizeSet(SlotSymbol.Wild), width, height)).expand();
         // Scatter, and Bonus when the machine has one, get a null prize set, so their tiles show
         // only a title and an image.
         page.add(new PaytableSymbol(SlotSymbol.Scatter, null, width, height)).expand();
         if(CasinoGame.game.slots.getSlotMachine().hasBonus())
            page.add(new PaytableSymbol(SlotSymbol.Bonus, null, width, height)).expand();

         page.row();
         // Each special symbol's explanation sits on its own row below the tiles, in the same
         // order as the tiles.
         addInfoLabel(Language.get("slots.paytable.wild"), page);

         page.row();
         addInfoLabel(Language.get("slots.paytable.scatter"), page);
         if(CasinoGame.game.slots.getSlotMachine().hasBonus())
         {
            page.row();
            addInfoLabel(Language.get("slots.paytable.bonus"), page);
         }

         page = pages.get(1);
         page.clear();

         page.row().top();
         page.add(new PaytableSymbol(SlotSymbol.Pic1, paytable.getPrizeSet(SlotSymbol.Pic1), width, height)).expand();
         page.add(new PaytableSymbol(SlotSymbol.Pic2, paytable.getPrizeSet(SlotSymbol.Pic2), width, height)).expand();
         page.row();
         page.add(new PaytableSymbol(SlotSymbol.Pic3, paytable.getPrizeSet(SlotSymbol.Pic3), width, height)).expand();
         page.add(new PaytableSymbol(SlotSymbol.A, paytable.getPrizeSet(SlotSymbol.A), width, height)).expand();

         page.row();
         addInfoLabel(Language.get("slots.paytable.symbols"), page);

         page = pages.get(2);
         page.clear();

         page.row().top();
         page.add(new PaytableSymbol(SlotSymbol.K, paytable.getPrizeSet(SlotSymbol.K), width, height)).expand();
         page.add(new PaytableSymbol(SlotSymbol.Q, paytable.getPrizeSet(SlotSymbol.Q), width, height)).expand();
         page.add(new PaytableSymbol(SlotSymbol.J, paytable.getPrizeSet(SlotSymbol.J), width, height)).expand();
         page.row();
         page.add(new PaytableSymbol(SlotSymbol.T, paytable.getPrizeSet(SlotSymbol.T), width, height)).expand();
         page.add(new PaytableSymbol(SlotSymbol.N, paytable.getPrizeSet(SlotSymbol.N), width, height)).expand();

         page.row();
         addInfoLabel(Language.get("slots.paytable.symbols"), page);
      }
   }

   private Label addInfoLabel(String text, Table page)
   {
      Label label = new Label(text, Align.center);

      // The label spans three columns so it stretches across a full row of tiles.
      page.add(label).colspan(3).space(percentHeight(1));
      label.setSizeX(0.95f, 0.04f);

      return label;
   }

   public void reset()
   {
      currentTheme = null;
   }

   /**
    * A single tile: a faint filled background, a title for Wild, Scatter and Bonus, the symbol
    * image, and a prize list when prizeSet is given.
    */
   public class PaytableSymbol extends Table
   {
      private final Image symbolImage;
      private Label title;
      private Label prices;

      public PaytableSymbol(SlotSymbol symbol, int[] prizeSet, float width, float height)
      {
         setSize(width, height);
         setBackground("fill");
         // The whole tile gets alpha 0.1, while the title, image and prize label are flagged to
         // ignore the parent alpha.
         setColor(1, 1, 1, 0.1f);

         defaults().expand();

         SymbolData symbolData = CasinoGame.game.slots.getSlotMachine().getSymbolData(symbol);

         if(symbol==SlotSymbol.Wild || symbol==SlotSymbol.Scatter || symbol==SlotSymbol.Bonus)
         {
            // Symbols whose data reports a height above 1 get a right-aligned title; all others
            // get a centred one.
            int align = symbolData.getHeight()>1 ? Align.right : Align.center;
            // Locale.ENGLISH keeps the upper-case conversion of the enum name independent of the
            // device's default locale.
            title = new Label(symbol.name().toUpperCase(Locale.ENGLISH), align);
            add(title).colspan(2);
            title.setSizeX(0.75f, 0.15f);
            title.setIgnoresParentAlpha(true);

            row();
         }

         Table symbolFrame = new Table();
         add(symbolFrame);
         symbolFrame.setSizeX(0.5f, -1);

         symbolImage = new Image();
         symbolImage.setIgnoresParentAlpha(true);
         symbolFrame.addActor(symbolImage);

         Animation animation = symbolData.getAnimation();
         // Animated symbols show their first key frame as a still; other symbols use a drawable
         // named after the enum constant.
         if(animation!=null)
            symbolImage.setDrawable(new TextureRegionDrawable(animation.getKeyFrames()[0]));
         else
            symbolImage.setDrawable(symbol.name());

         // This relies on symbolFrame's width having been set on the line above, and it scales
         // that width by the symbol's scale factor.
         symbolImage.setSizeX(symbolFrame.getWidth() * symbolData.getScale(), -1);
         symbolImage.setOrigin(Align.center);

         Padding padding = symbolData.getPadding();
         // Padding moves the centre away from 0.5. For example, left 0.1 and right 0 give 0.6
         // horizontally, which shifts the image right.
         symbolImage.setPositionX(0.5f + padding.left - padding.right, 0.5f + padding.bottom - padding.top, Align.center);

         if(prizeSet!=null)
         {
            StringBuilder sb = new StringBuilder();
            int count = 0;
            // Lists prizes from the highest match count down, one "count - prize" line each. With
            // {0,0,5,20,100} it writes "5 - 100", "4 - 20" and "3 - 5", then stops because the
            // next lower entry is 0, leaving count at 3.
            for(int i=prizeSet.length-1;i>=0;i--)
            {
               count++;
               sb.append(i + 1).append(' ').append('-').append(' ').append(prizeSet[i]);
               if (i != 0)
               {
                  if (prizeSet[i - 1] == 0)
                     break;
                  else
                     sb.append('\n');
               }
            }
            prices = new Label(sb.toString());
            prices.setIgnoresParentAlpha(true);
            add(prices);
            // The label's height share is split by the number of lines written, so a longer list
            // gets a smaller share per line.
            prices.setSizeX(0.3f, 0.65f/count);
         }
      }
   }
}
