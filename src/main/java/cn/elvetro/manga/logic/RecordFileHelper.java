/*
 * Reads, writes and backs up reading records stored as text lines of the form id,start,end,text.
 * backupDailyRecords ties the parts together: at most once per calendar day it prunes old .rec
 * files, loads the current record file and writes it to a dated copy in the backup directory.
 * Parse and I/O errors are swallowed, and callers see null or false instead.
 */
package cn.elvetro.manga.logic;

import android.content.Context;

import cn.elvetro.manga.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public final class RecordFileHelper {
   /**
    * Returns null, not an empty list, for an empty path, an unreadable file or a file with no
    * valid line.
    */
   public static ArrayList loadRecords(String path) {
      ArrayList records = new ArrayList();
      if(!path.equals("")) {
         BufferedReader reader = null;
         try {
            reader = new BufferedReader(new FileReader(path));

            while(true) {
               String line = reader.readLine();
               if(line == null) {
                  break;
               }

               if(!line.equals("0") && !line.equals("")) {
                  ReadRecord rec = parseRecordLine(new String(line.getBytes()));
                  if(rec != null) {
                     records.add(rec);
                  }
               }
            }
         } catch (FileNotFoundException e) {
            ;
         } catch (IOException e) {
            ;
         } finally {
            if(reader != null) {
               try {
                  reader.close();
               } catch (IOException e) {
                  ;
               }
            }
         }

         if(records.size() > 0) {
            return records;
         }
      }

      return null;
   }

   // Keeps only the five first .rec files in sorted order and deletes the rest.
   private static void deleteOldRecordFiles() {
      File backupDir = new File(AppPaths.getBackupDir());
      if(backupDir.exists() && backupDir.isDirectory()) {
         File[] listFiles = backupDir.listFiles();
         if(listFiles != null && listFiles.length != 0) {
            Arrays.sort(listFiles, new FileDateComparator());
            ArrayList recFiles = new ArrayList();
            File[] files = listFiles;
            int fileCount = listFiles.length;

            int index;
            for(index = 0; index < fileCount; ++index) {
               File f = files[index];
               if(f.getName().endsWith(".rec")) {
                  recFiles.add(f);
               }
            }

            index = recFiles.size();

            // Files are deleted from the end of the sorted list, so when there are eight .rec
            // files the last three are deleted.
            for(int oldCount = 5; index > oldCount; --index) {
               FileUtils.deleteFile(((File)recFiles.get(index - 1)).getPath());
            }

         }
      }
   }

   public static void backupDailyRecords(Context context) {
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
      AppPreferences.getInstance();
      String lastBackup = AppPreferences.getLastAutoBackup(context);
      String today = formatter.format(new Date(System.currentTimeMillis())).toString();
      // Compares today's date with the last recorded backup date, so repeated calls on the same
      // day do nothing.
      if(!today.equals(lastBackup)) {
         deleteOldRecordFiles();
         String recordPath = AppPaths.getReadingRecordPath();
         String oldRecord = AppPaths.getBackupDir() + today + ".rec";
         ArrayList records = loadRecords(recordPath);
         // The date is saved only after a non-empty, successful write, so a day with no records or
         // a failed write is retried on the next call.
         if(records != null && records.size() != 0 && saveRecords(oldRecord, records)) {
            AppPreferences.getInstance();
            AppPreferences.setLastAutoBackup(context, today);
            return;
         }
      }

   }

   public static boolean saveRecords(String path, ArrayList records) {
      boolean saved = false;
      if(records == null) {
         return saved;
      } else {
         String content = "";
         Iterator iterator = records.iterator();

         while(iterator.hasNext()) {
            ReadRecord record = (ReadRecord)iterator.next();
            String text = content;
            // Commas in the text become full-width commas, so every line splits into at most four
            // fields. For example, record 5 running from 10 to 20 with text "a,b" is written as
            // "5,10,20,a，b".
            content = text + String.format("%d,%d,%d,%s\n", new Object[]{Integer.valueOf(record.id), Integer.valueOf(record.start), Integer.valueOf(record.end), record.text.replace(",", "，")});
         }

         saved = FileUtils.writeText(path, content);
         return saved;
      }
   }

   private static ReadRecord parseRecordLine(String line) {
      if(!line.equals("")) {
         String[] split = line.split(",");
         // Three fields are accepted because split drops trailing empty strings: a record with
         // empty text is written as "5,10,20," and splits into three parts.
         if(split != null && (split.length == 3 || split.length == 4)) {
            try {
               // A non-numeric field makes this return null, and loadRecords then skips the line.
               int id = Integer.valueOf(split[0]).intValue();
               int start = Integer.valueOf(split[1]).intValue();
               int end = Integer.valueOf(split[2]).intValue();
               String text;
               if(split.length == 4 && split[3] != null) {
                  // Reverses the comma substitution that saveRecords makes.
                  text = split[3].replace("，", ",");
               } else {
                  text = "";
               }

               ReadRecord rec = new ReadRecord(id, text, start, end);
               return rec;
            } catch (NumberFormatException ex) {
               return null;
            }
         }
      }

      return null;
   }
}
