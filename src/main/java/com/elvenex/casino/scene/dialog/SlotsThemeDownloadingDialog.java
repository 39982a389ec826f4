/*
 * Shows the download and install progress of a slots theme as a progress bar and a percentage
 * label. Callbacks for each theme pass through a filter: a null activeTheme accepts every theme,
 * otherwise only the matching one updates the display. startDownloading sets the message and
 * resets the display to 0, onProgress updates the bar and the percentage, and onUnpacking replaces
 * the percentage with the installing text.
 */
package com.elvenex.casino.scene.dialog;

import com.badlogic.gdx.utils.Align;
import com.elvenex.casino.game.slots.SlotsTheme;
import com.elvenex.casino.scene.Label;
import com.elvenex.casino.scene.ProgressBar;
import com.elvenex.casino.scene.TextButton;
import com.elvenex.casino.util.Language;

import static com.badlogic.gdx.scenes.scene2d.ui.Value.percentHeight;

public class SlotsThemeDownloadingDialog extends ButtonDialog
{
   private Label percentage;
   private ProgressBar progress;

   /**
    * Theme whose progress this dialog displays; it is set by the download dialog before it shows
    * this one.
    */
   private SlotsTheme activeTheme;

   public SlotsThemeDownloadingDialog()
   {
      super("download");
   }

   protected void setup()
   {
      super.setup();

      setTitle(Language.getUpperCase("dialog.slots.downloading.title"));

      content.padTop(percentHeight(0.1f));
      content.defaults().expand();

      content.row();
      progress = new ProgressBar("blue");
      content.add(progress).bottom();
      progress.setSizeX(0.3f, 0.15f);

      content.row();
      percentage = new Label(null, Align.center);
      content.add(percentage).top().padTop(percentHeight(0.5f));
      percentage.setSizeX(0.9f, 0.1f);

      TextButton button = (TextButton) getLeftButton();
      button.setText(Language.get("dialog.ok"));
   }

   public void setActiveTheme(SlotsTheme activeTheme)
   {
      this.activeTheme = activeTheme;
   }

   public void startDownloading(SlotsTheme theme)
   {
      if(activeTheme==null || activeTheme==theme)
      {
         setMessage(Language.get("dialog.slots.downloading.message", theme.getName()));
         // Starting at 0 clears any progress left over from an earlier download.
         onProgress(theme, 0);
      }
   }

   public void onProgress(SlotsTheme theme, float percent)
   {
      if(activeTheme==null || activeTheme==theme)
      {
         // percent is a fraction from 0 to 1, and the second argument passes whether the dialog is
         // currently shown.
         progress.setProgress(percent, isShown());
         // The fraction is turned into a whole percentage by truncation. For example, 0.425 gives
         // (int) 42.5, which is 42.
         percentage.setText(Language.get("dialog.slots.downloading.progress", (int) (100 * percent)));
      }
   }

   public void onUnpacking(SlotsTheme theme)
   {
      // After unpacking starts, no percentage is shown until onProgress writes one again.
      if(activeTheme==null || activeTheme==theme)
         percentage.setText(Language.get("dialog.slots.downloading.installing"));
   }
}
