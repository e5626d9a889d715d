package de.di.dokinform.app;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Class for reading and interpreting ini-files.<br>
 * The ini-structure:<br>
 * <li>In one file can be more than one section, every section begins with
 * [sectionName]<br>
 * <li>The section ends at the next section declaration or at the end of the
 * file.<br>
 * <li>One section contains at least one key-value-pair in the format:
 * key=value<br>
 * <li>Lines beginning with ; are comment lines, the lines are not read
 * <li>Empty lines are also not read
 * <li>Lines with declaration errors are not read, no exceptions are thrown
 * 
 */
public class IniFileReader
{

    /** Reader for reading the ini-file */
    private BufferedReader fileReader  = null;

    /**
     * Map for the sections. The key is the name of the section, the value is
     * another map containing the key-value-pairs
     */
    private Map<String, Hashtable<String, String>> sections = null;

    /** Logger */
    private Logger         logger      = null;

    /** The ini-File that should be read */
    private File           iniFile     = null;

    /**
     * Creates a new instance of IniFileReader. No logger will be set.
     * 
     * @param iniFile
     *            the file that should be read and interpreted
     */
    public IniFileReader(File iniFile)
    {
        this(iniFile, null);
    }

    /**
     * Creates a new instance of IniFileReader
     * 
     * @param iniFile
     *            the file that should be read and interpreted
     * @param logger
     *            the logger to use
     */
    public IniFileReader(File iniFile, Logger logger)
    {
        this.iniFile = iniFile;
        if (logger == null)
        {
            this.logger = Logger.getLogger(getClass().getName());
        }
        else
        {
            this.logger = logger;
        }
    }

    /**
     * Returns the keys and values of a given section
     * 
     * @param sectionName
     *            the name of the section
     * @return a map with keys and values of a section or null if the section
     *         doesn't exist
     */
    public Map<String, String> getSection(String sectionName)
    {
        // The parse method must run first, since the sections map is null until then. The returned
        // map is the stored one, so changes to it show up in getValue.
        return sections.get(sectionName);
    }

    /**
     * Returns the value of a key
     * 
     * @param sectionName
     *            the name of the section
     * @param key
     *            the key in the section
     * @return the value to a given key in a section or null if the value or
     *         section doesn't exists.
     */
    public String getValue(String sectionName, String key)
    {
        Hashtable<String, String> section = sections.get(sectionName);
        if (section == null)
        {
            return null;
        }
        else
        {
            return section.get(key);
        }
    }

    /**
     * Parses the ini-file <br>
     * The ini-structure:<br>
     * <li>In one file can be more than one section, every section begins with
     * [sectionName]<br>
     * <li>The section ends at the next section declaration or at the end of the
     * file.<br>
     * <li>One section contains at least one key-value-pair in the format:
     * key=value<br>
     * <li>Lines beginning with ; are comment lines, the lines are not read
     * <li>Empty lines are also not read
     * <li>Lines with declaration errors are not read, no exceptions are thrown
     * 
     * @throws IOException
     *             if the ini-file is corrupt or unreadable
     */
    public void parse() throws IOException
    {
        String line = null;
        String sectionName = null;
        Hashtable<String, String> section = null;
        String[] pair = null;
        try
        {
            this.fileReader = new BufferedReader(new FileReader(this.iniFile));
            // Each parse starts with a fresh map, so calling it again drops all earlier results.
            this.sections = new HashMap<String, Hashtable<String, String>>();
            line = fileReader.readLine();
            while (line != null)
            {
                // Trimming first means indented comment lines and whitespace-only lines are
                // skipped too.
                line = line.trim();
                if ((line.length() != 0) && (!line.startsWith(";")))
                {
                    if (line.startsWith("[") && line.endsWith("]"))
                    {
                        // The name is not trimmed, so "[ a ]" yields " a ", and "[]" yields an
                        // empty name.
                        sectionName = line.substring(1, line.length() - 1);
                        if (this.logger != null)
                        {
                            this.logger.debug("Reading section: " + sectionName);
                        }
                        section = new Hashtable<String, String>();
                        // A repeated section name replaces the earlier map with this new empty
                        // one, so only the last block of that name survives.
                        this.sections.put(sectionName, section);
                    }
                    else if ((line.indexOf("=") > 0) && (section != null))
                    {
                        // The limit of 2 splits only at the first '=', so "url=a=b" gives key
                        // "url" and value "a=b", and "key=" gives an empty value. Key and value
                        // are trimmed, and a repeated key keeps its last value.
                        pair = line.split("=", 2);

                        if (pair.length == 2)
                        {
                            if (this.logger != null)
                            {
                                this.logger.debug("Key-Value-pair: "
                                        + pair[0].trim() + "=" + pair[1].trim());
                            }
                            section.put(pair[0].trim(), pair[1].trim());
                        }
                    }
                }
                line = fileReader.readLine();
            }
        }
        catch (IOException ioex)
        {
            throw ioex;
        }
        finally
        {
            try
            {
                // Catching Exception here also covers a failed open, where fileReader is still
                // null.
                this.fileReader.close();
                this.fileReader = null;
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    /**
     * Sets the logger to use
     * 
     * @param logger
     *            the logger to use
     */
    public void setLogger(Logger logger)
    {
        // Passing null turns off the debug output in parse.
        this.logger = logger;
    }

}
