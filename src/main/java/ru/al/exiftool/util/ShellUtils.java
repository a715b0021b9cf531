/*
 * Decides whether the bundled Perl and ExifTool under the app's files directory must be installed
 * again, and holds the shell, delete, stream and permission helpers behind that.
 * installOrUpdateExifTool checks that both binaries exist and asks ExifTool for its version
 * through runShellCommands, wiping both directories when either check fails. runShellCommands
 * feeds every line to one shell, reads its stdout to the end, waits for it to exit, then returns
 * that stdout, or stderr on failure, reading both through readStream.
 */
package ru.al.exiftool.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import ru.al.exiftool.R;

//NOTE: This class provides low-level utilities for reading from a data stream, for executing shell
//      commands, for deleting files and for setting file permissions.

public final class ShellUtils
{   
   static String logTag = "ExifTool";
   /**
    * Holds the most recently started shell; each runShellCommands call replaces it.
    */
   public static Process shellProcess;

   // Returns true if ExifTool has to be (re)installed; outdated or incomplete files are deleted first.
   public static boolean installOrUpdateExifTool(Context context, boolean suppressErrors)
   {
      boolean installExifTool = false;
      String perlPath = context.getFilesDir().getAbsolutePath() + "/perl";
      String exifToolPath = context.getFilesDir().getAbsolutePath() + "/exiftool";
      File perlBin = new File(perlPath + "/bin/perl");
      File exifTool = new File(exifToolPath + "/exiftool");
      
      // If either binary is missing both directories are removed, so a partial install is redone
      // from scratch.
      if (!perlBin.exists() || !exifTool.exists())
      {
         installExifTool = true;
         
         File perlDir = new File(perlPath); 
         File exifToolDir = new File(exifToolPath); 
         deleteRecursively(perlDir);     
         deleteRecursively(exifToolDir);  
      }
      else
      {
         // With suppressErrors set, the version check, which starts a shell, is skipped and
         // existing files are kept.
         if (perlBin.exists() && exifTool.exists() && !suppressErrors)
         {
            String perlLibPath = perlPath + "/lib/perl5/5.22.1";
            String[] commands = {perlPath + "/bin/perl -I" + 
                                 perlLibPath + " " + exifToolPath + "/exiftool -ver"};
            
            try
            {
               String result = runShellCommands(context, commands);
               
               // Only the first five characters of the output are compared with the expected
               // version resource; Math.min keeps substring in range for shorter output, so an
               // empty result is compared as an empty string.
               if (!result.substring(0, Math.min(result.length(), 5)).equals(context.getString(R.string.app_cur_ver_exiftool)))
               {  
                  installExifTool = true;
                  
                  File perlDir = new File(perlPath); 
                  File exifToolDir = new File(exifToolPath); 
                  deleteRecursively(perlDir);  
                  deleteRecursively(exifToolDir);  
               }
            }
            catch (IOException | InterruptedException e)
            {
               // If the check cannot run, the files are kept and false is returned.
               e.printStackTrace();
            }
         }
      }
      
      return installExifTool;
   }
   
   private static boolean deleteRecursively(File dir)
   {
       boolean result = false;
       
       try
       {
          if (dir.exists() && dir.isDirectory())
          {
             String[] children = dir.list();
             // list() returns null on an I/O error; the directory is then left in place and false
             // is returned.
             if (children == null)
                return result;
             
             for (int i = 0; i < children.length ; i++)
             {
                File child = new File(dir, children[i]);
                
                if (child.isDirectory())
                {
                    deleteRecursively(child);
                    child.delete();
                }
                else
                {
                    child.delete();
                }
             }
          }
          
          // Succeeds only if the directory is empty by now or dir is a plain file; the return
          // value reflects this last delete only.
          result = dir.delete();
       }
       catch (Exception ex)
       {
          Log.e(logTag, "Failed to delete " + dir + " : " + ex);
       }
       
       return result;
    }
   
   public static int setFilePermissions(File file, int mode) 
          throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException 
   {

      // Reached by reflection because FileUtils is hidden from the public SDK; the method is
      // static, hence the null receiver, and -1 is passed for both owner and group.
      Method method = Class.forName("android.os.FileUtils").getMethod("setPermissions", 
                                                                      String.class, int.class, int.class, int.class);
      return (Integer) method.invoke(null, file.getAbsolutePath(), mode, -1, -1);
   }
      
   public static String runShellCommands(Context context, String commands[]) throws IOException, InterruptedException
   {
      String result = "";
      String commandToExecute;
      
      SharedPreferences sharedPref = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
      // The su preference selects a root shell; otherwise plain sh runs.
      boolean suRequired = sharedPref.getBoolean("su", false);
      
      if (suRequired)
        commandToExecute = "su";
      else
        commandToExecute = "sh";
      
      DataOutputStream os = null;
      InputStream inputStream = null;
      
      try
      {
         // The static is read by the cancel buttons and cleared by other tasks, so this run keeps
         // its own process.
         Process process = Runtime.getRuntime().exec(commandToExecute);
         shellProcess = process;
         
         Log.d(logTag, "shellProcess: " + process.toString());
         
         os = new DataOutputStream(process.getOutputStream());
               
         for (String command: commands)
         {
            // Every command goes as its own line to the same shell, so they share working
            // directory and variables; the trailing exit lets the shell end so waitFor can return.
            os.writeBytes(command + "\n");
            os.flush();
         }
         
         os.writeBytes("exit\n");
         os.flush();
         
         int processEndValue = 0;
         
         // Stdout is read to its end before the wait, so output larger than the pipe cannot block
         // the shell.
         inputStream = process.getInputStream();
           
         String output = readStream(inputStream);  
           
         try 
         {
            processEndValue = process.waitFor();
         } 
         catch (InterruptedException e) 
         {
            e.printStackTrace();
            // An interrupt returns an empty string, and the finally block still closes the
            // streams.
            return result;
         }
           
         // Non-empty stdout counts as success even with a non-zero exit code; only a failed run
         // with no stdout gives "Error: " plus stderr and the su hint.
         if (processEndValue == 0 || !output.isEmpty())
         {
            result = output;
         }
         else
         {
            inputStream = process.getErrorStream();
            String errMsg = context.getString(R.string.try_with_su);
            result = "Error: " + readStream(inputStream) + errMsg;
         }
         // Closes the streams that the finally block does not reach.
         process.destroy();
      } 
      catch (IOException ioe)
      {
         // An I/O failure is only logged, and the method returns an empty string.
         ioe.printStackTrace();
      }
      finally 
      {
         if (inputStream != null) 
         {
            inputStream.close();
         }
         
         if (os != null) 
         {
            os.close();
         }
      }
     
      return result;
   }
   
   private static String readStream(InputStream stream) throws IOException
   {
      ByteArrayOutputStream os = new ByteArrayOutputStream();
      byte[] buffer = new byte[4096];
      do
      {
         int read = stream.read(buffer);
         if (read == -1)
         {
            // Bytes are collected first and decoded as UTF-8 once at the end, so a multi-byte
            // character split across two 4096-byte reads still decodes correctly.
            return os.toString("UTF-8");
         }
         os.write(buffer, 0, read);
      } while (true);
   }  
}
