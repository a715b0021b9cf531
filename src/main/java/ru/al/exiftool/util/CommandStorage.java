/*
 * Stores command history and favorite commands as text files in a cmds folder under the app's
 * files directory, and saves single string preferences. Each entry takes one line: newlines inside
 * a command are written as &#160; and restored on load, so multi-line commands fit the line-based
 * format. Each save and load pair must agree on this encoding and, for favorites, on the
 * name||command layout.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

import ru.al.exiftool.R;

public final class CommandStorage
{   
   public static void saveStringPreference(Context context, String prefName, String value)
   {
      SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPref.edit();
      editor.putString(prefName, value);
      // commit writes synchronously, so the value is on disk when this returns.
      editor.commit();
   }

   public static void saveCommandHistory(Context context, String fileName, ArrayList<String> commandHistory)
   {
      FileWriter fileWriter;
      
      try 
      {
         File cmdsFolder = new File(context.getFilesDir().getAbsolutePath() + "/cmds");
         
         // Creates cmds on first use, since the writer below needs the folder to exist.
         cmdsFolder.mkdirs();
         
         // Append is false, so the file is truncated and replaced by the given list.
         fileWriter = new FileWriter(context.getFilesDir().getAbsolutePath() + "/cmds/" + fileName, false);
         
         BufferedWriter writer = new BufferedWriter(fileWriter);
         
         PrintWriter printer = new PrintWriter(writer);
         
         int maxNum = context.getResources().getInteger(R.integer.value_num_of_last_shell_comm);
         
         // Writes entries 0 through maxNum, at most maxNum + 1 lines; with a resource value of 20,
         // 21 entries are kept. Each line is trimmed after encoding.
         for (int i = 0; i < commandHistory.size() && i <= maxNum; i++) 
         { 
            printer.println(commandHistory.get(i).replaceAll("\n", "&#160;").trim());
         }
         
         printer.close();
      } 
      catch (IOException e) 
      {
         e.printStackTrace();
      }
   }
   
   public static void saveFavorites(Context context, ArrayList<TagItem> favorites)
   {
      FileWriter fileWriter;
      
      // Sorts the caller's list in place before writing, so the caller sees the new order too.
      Collections.sort(favorites, new ItemNameComparator());
      
      try 
      {
         File cmdsFolder = new File(context.getFilesDir().getAbsolutePath() + "/cmds");
         
         cmdsFolder.mkdirs();
         
         fileWriter = new FileWriter(context.getFilesDir().getAbsolutePath() + "/cmds/" + "favorite_commands", false);
         
         BufferedWriter writer = new BufferedWriter(fileWriter);
         
         PrintWriter printer = new PrintWriter(writer);
         
         TagItem favoriteItem;
         
         for (int i = 0; i < favorites.size(); i++) 
         {
            favoriteItem = favorites.get(i);
            // One line per item: the name and the encoded command joined by ||, the marker
            // loadFavorites splits on.
            printer.println(favoriteItem.name + "||" + favoriteItem.command.replaceAll("\n", "&#160;"));
         }
         
         printer.close();
      } 
      catch (IOException e) 
      {
         e.printStackTrace();
      }
   }

   public static ArrayList<String> loadCommandHistory(Context context, String fileName)
   {
      Scanner scanner;
      ArrayList<String> commandHistory = new ArrayList<String>();
      
      try 
      {
         // A missing file throws FileNotFoundException, which is caught below, so a first load
         // returns an empty list.
         scanner = new Scanner(new File(context.getFilesDir().getAbsolutePath() + "/cmds/" + fileName));
         
         String line;
         
         while (scanner.hasNext()) 
         {
            line = scanner.nextLine();
            
            // Blank lines are dropped.
            if (!line.isEmpty())
            {
               commandHistory.add(line.replaceAll("&#160;", "\n"));
            }
         }

         scanner.close();
      } 
      catch (IOException e) 
      {
         e.printStackTrace();
      }
      
      return commandHistory;
   }
   
   public static ArrayList<TagItem> loadFavorites(Context context)
   {
      Scanner scanner;
      ArrayList<TagItem> favorites = new ArrayList<TagItem>();
      
      try
      {
         scanner = new Scanner(new File(context.getFilesDir().getAbsolutePath() + "/cmds/" + "favorite_commands"));
         
         String line;
         
         while (scanner.hasNext())
         {
            line = scanner.nextLine();
            
            if (!line.isEmpty())
            {
               String[] nameAndCommand = line.split("\\|\\|", 2);
               
               // Only the first || divides the name from the command, so a command that holds ||
               // itself is kept whole. A line without || is skipped.
               if (nameAndCommand.length == 2)
               {
                  TagItem item = new TagItem();
                  item.name = nameAndCommand[0];
                  item.command= nameAndCommand[1].replaceAll("&#160;", "\n");
                  favorites.add(item);
               }
            }
         }
         
         scanner.close();
      }
      catch (IOException e)
      {
         e.printStackTrace();
      }
      
      return favorites;
   }
}
