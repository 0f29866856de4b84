import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the temporary update files, whose names end in .tmp.
 */
class TmpFilter implements FileFilter
{	public boolean accept(File f)
	{	return f.getName().endsWith(".tmp");
	}
}
