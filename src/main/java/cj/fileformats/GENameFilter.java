package cj.fileformats;

import java.io.File;
import java.io.FilenameFilter;

/**
   Class GENameFilter is used to build a list of filenames that start
   with "I".
*/

class GENameFilter implements FilenameFilter
{
    /**
       @param dir File object for the directory the file is in.
       @param name String object that represents the name of each file and we
       only want names that start with "I".  
     */
    public boolean accept(File dir, String name)
    {
        // Case-sensitive: only names starting with a capital "I" pass, and dir is not consulted.
        return name.startsWith("I");
    }
}
