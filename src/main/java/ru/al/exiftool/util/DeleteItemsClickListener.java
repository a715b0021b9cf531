/*
 * Dialog button handler that removes the chosen positions from either a favorites list or a
 * command-history list, then saves the shorter list through CommandStorage. Which constructor
 * built it decides the mode.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Collections;

public final class DeleteItemsClickListener implements DialogInterface.OnClickListener
{
   private ArrayList<TagItem> favorites;
   private ArrayList<String> commands;
   private final Context context;
   private boolean favoriteMode;
   private final ArrayList<Integer> indices;
   
   public DeleteItemsClickListener(ArrayList<TagItem> favorites, ArrayList<Integer> indices, Context context)
   {
      this.indices = indices;
      this.context = context;
      this.favorites = favorites;
      favoriteMode = true;
   }
   
   /**
    * The byte parameter is unused but keeps this constructor distinct, because both list types
    * erase to ArrayList and the two signatures would otherwise clash.
    */
   public DeleteItemsClickListener(ArrayList<String> commands, ArrayList<Integer> indices, Context context, byte i)
   {
      this.indices = indices;
      this.context = context;
      this.commands = commands;
      favoriteMode = false;
   }
   
   @Override
   public final void onClick(DialogInterface dialog, int which) 
   {
      if (favoriteMode)
      {
         // Sorts the caller's index list in place, then removes from the highest index down so
         // earlier removals never shift the positions still to go; for indices [3, 1], item 3 goes
         // before item 1.
         Collections.sort(indices);
               
         for (int i = indices.size() - 1; i >= 0; i--)
         {
            favorites.remove(indices.get(i).intValue());
         }
      
         CommandStorage.saveFavorites(context, favorites);
      }
      else
      {
         Collections.sort(indices);
         
         for (int i = indices.size() - 1; i >= 0; i--)
         {
            commands.remove(indices.get(i).intValue());
         }
         
         // History is written to the file named commands.
         CommandStorage.saveCommandHistory(context, "commands", commands);
      }
   }  
}
