package com.lf.digester.gui;

import java.util.Comparator;
import java.util.zip.ZipEntry;

/**
 * Orders the entries of a ZIP archive by name.
 */
class ZipEntryComparator implements Comparator<ZipEntry>
{

   ZipEntryComparator(MenuActionHandler menu)
   {
      this.menu = menu;
   }


   @Override
   public int compare(ZipEntry e1, ZipEntry e2)
   {
      // Plain String order is case-sensitive, so uppercase names sort before lowercase ones.
      return e1.getName().compareTo(e2.getName());
   }


   private final MenuActionHandler menu;
}
