/*
 * Asks the player whether to download a slots theme, showing the theme's icon and a message that
 * includes its name. setTheme must be called before the button is pressed, because the button's
 * listener uses the stored theme and category button. When the player is on the slots game screen,
 * pressing the button starts the download and also opens the downloading dialog, bound to this
 * theme. On any other screen it only starts the download.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.Image;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.screen.Screens;
import com.elvenex.casino.screen.menu.CategoryButton;
import com.elvenex.casino.util.Language;

import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentHeight;

public class SlotsThemeDownloadDialog extends ButtonDialog
{
   private Image gameIcon;
   private Label downloadText;
   private SlotsTheme theme;
   private CategoryButton categoryButton;

   public SlotsThemeDownloadDialog()
   {
      super("download");
   }

   protected void setup()
   {
      super.setup();

      setTitle(Language.getUpperCase("dialog.slots.download.title"));

      // Clears whatever the base setup put in content, so that only the icon and the message text
      // are shown here.
      content.clear();
      content.defaults().expand();
      content.padBottom(percentHeight(0.06f));

      gameIcon = new Image();
      content.add(gameIcon);
      gameIcon.setSizeX(-1, 0.65f);

      content.row().padBottom(percentHeight(0.1f));
      downloadText = new Label(Align.center);
      content.add(downloadText);
      downloadText.setSizeX(0.8f, 0.1f);

      TextButton button = (TextButton) getLeftButton();
      button.setText(Language.getUpperCase("dialog.slots.download.button"));
      button.addListener(new ChangeListener()
      {
         public void changed(ChangeEvent event, Actor actor)
         {
            // The downloading dialog is shown only from the slots game screen. Its active theme is
            // set before the download starts, so that its theme filter accepts the first progress
            // reports.
            if (Screens.getCurrentScreen() == Screens.slotsGameScreen)
            {
               SlotsThemeDownloadingDialog dialog = (SlotsThemeDownloadingDialog) Screens.ui.getDialog(DialogType.SLOT_THEME_DOWNLOADING);
               dialog.setActiveTheme(theme);

               categoryButton.startDownloading();
               Screens.ui.showDialog(DialogType.SLOT_THEME_DOWNLOADING);
            }
            else
               categoryButton.startDownloading();
         }
      });

      Image info;
      Label label;

      footer.defaults().expand().space(percentHeight(0.3f));

      // The button row spans two columns so that it sits above the info icon and the info text on
      // the row below.
      footer.getCell(button).colspan(2);

      footer.row();
      info = new Image("info-icon");
      footer.add(info).right();
      info.setSizeX(-1, .2f);

      label = new Label(Language.get("dialog.slots.download.info"));
      footer.add(label).left();
      label.setSizeX(0.5f, 0.1f);
   }

   public void setTheme(SlotsTheme theme, CategoryButton categoryButton)
   {
      this.theme = theme;
      this.categoryButton = categoryButton;

      // The icon drawable is looked up by the theme's id, and the message is filled in with the
      // theme's name.
      gameIcon.setDrawable(theme.getId());
      downloadText.setText(Language.get("dialog.slots.download.message", theme.getName()));
   }
}
