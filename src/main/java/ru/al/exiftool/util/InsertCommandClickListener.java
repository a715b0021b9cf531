/*
 * Dialog button handler that turns the chosen favorites or history entries into one shell line in
 * an EditText and moves the cursor to its end. With more than one entry, each one gets an exiftool
 * prefix unless it already starts with exiftool or for. The entries are joined with &&, so they
 * run in order and stop at the first failure.
 */
package ru.al.exiftool.util;

import android.content.DialogInterface;
import android.widget.EditText;

import java.util.ArrayList;

public final class InsertCommandClickListener implements DialogInterface.OnClickListener
{
   private ArrayList<String> commands;
   private FavoritesAdapter favorites;
   private final EditText editText;
   private boolean favoriteMode;
   private final ArrayList<Integer> selectedIndices;
   
   public InsertCommandClickListener(FavoritesAdapter favorites, ArrayList<Integer> selectedIndices, EditText editText)
   {
      this.selectedIndices = selectedIndices;
      this.editText = editText;
      this.favorites = favorites;
      favoriteMode = true;
   }
   
   public InsertCommandClickListener(ArrayList<String> commands, ArrayList<Integer> selectedIndices, EditText editText)
   {
      this.selectedIndices = selectedIndices;
      this.editText = editText;
      this.commands = commands;
      favoriteMode = false;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which) 
   {
      if (favoriteMode)
      {
         String line;
         int counter = 0;
         TagItem item;
         StringBuilder appendedTags = new StringBuilder();
               
         if (!selectedIndices.isEmpty())
         {
            editText.setText("");
         }
               
         // Entries follow the order of selectedIndices as given, without sorting.
         for (int i : selectedIndices)
         {
            counter++;
            
            item = favorites.getItemAt(i);
            
            line = item.command;
            
            // The prefix goes onto the inserted line only; the favorite item is left unchanged.
            if (selectedIndices.size() > 1 && !item.command.startsWith("exiftool ") && 
                !item.command.startsWith("for "))
            {
               line = "exiftool " + item.command;
            }
            
            // With "-a f.jpg" and "exiftool -b" selected this yields "exiftool -a f.jpg &&
            // exiftool -b "; the last entry, or a lone one, ends with a space instead of &&.
            appendedTags.append(line + ((selectedIndices.size() > 1 && 
                                         counter < selectedIndices.size()) ? " && " : " "));
         }
               
         editText.setText(appendedTags.toString());
         editText.setSelection(appendedTags.length()); 
      }
      else
      {
         appendCommandsToText();
      }
   }
   
   /**
    * Same join as the favorites branch, but the prefix goes onto local copies, so the history
    * strings are left unchanged; a single entry is inserted without a prefix.
    */
   private void appendCommandsToText()
   {
      String line;
      int counter = 0;
      StringBuilder appendedCommands = new StringBuilder();
            
      for (int i : selectedIndices)
      {
         counter++;
         
         line = commands.get(i);
         
         if (selectedIndices.size() > 1 && !line.startsWith("exiftool ") &&
             !line.startsWith("for "))
         {
            line = "exiftool " + line;
         }
         
         appendedCommands.append(line + ((selectedIndices.size() > 1 && 
                                          counter < selectedIndices.size()) ? " && " : " "));
      }
            
      editText.setText(appendedCommands.toString());
      editText.setSelection(appendedCommands.length());
   }
}
