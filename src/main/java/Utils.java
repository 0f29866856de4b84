import java.io.File;

/**
 * File name helpers.
 */
class Utils
{	/**
	 * The path without its extension: /d/fish.png gives /d/fish.
	 */
	static String getBase(String filename)
	{	int dot = filename.lastIndexOf('.');
		// a dot in a folder name is no extension
		if(dot <= filename.lastIndexOf(File.separatorChar)) return filename;
		return filename.substring(0, dot);
	}
}
