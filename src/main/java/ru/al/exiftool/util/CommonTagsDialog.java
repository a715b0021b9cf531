/*
 * Shows a cancellable dialog listing the tag names from listOfCommonExifTags with checkboxes, none
 * checked at first. MultiChoiceListener and TagInsertListener both get the same list, so the
 * checkbox handler and the positive-button handler share one place for the selection. The negative
 * button goes to DialogCancelListener.
 */
package ru.al.exiftool.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;

import ru.al.exiftool.R;

public final class CommonTagsDialog 
{
   public static void showCommonTagsDialog(Context context, AutoCompleteTextView autoCompTextView)
   {
      // A new list on every call, so selections never carry over between dialogs.
      ArrayList<Integer> commonTagsSelected = new ArrayList<Integer>();
      
      AlertDialog.Builder builder = new AlertDialog.Builder(context)
                                     .setTitle(context.getString(R.string.title_commomtags))
                                     .setCancelable(true)
                                     .setMultiChoiceItems(R.array.listOfCommonExifTags, 
                                                          null, new MultiChoiceListener(commonTagsSelected))
                                     .setPositiveButton(context.getString(R.string.positive_button),
                                                    new TagInsertListener(context, commonTagsSelected, autoCompTextView))
                                     .setNegativeButton(context.getString(R.string.negative_button), 
                                                        new DialogCancelListener());      
      builder.show();
   }
}
