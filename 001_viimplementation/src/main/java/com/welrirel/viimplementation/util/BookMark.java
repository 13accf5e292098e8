package com.welrirel.viimplementation.util;

/**
 * This class represents a bookmark used in vi. BookMarks consists of a name and a position.
 */
public class BookMark
{
    /**
     * Both fields are final, so a BookMark never changes once built; moving a mark means replacing
     * it with a new BookMark.
     */
    private final String _name;
    private final int _pos;

    /**
     * Creates a BookMark with the given name and position.
     * @param name the name of the BookMark
     * @param pos the position of the BookMark
     */
    public BookMark(String name, int pos)
    {
        _name= name;
        _pos= pos;
    }

    /**
     * Returns the name of the BookMark.
     * @return the name of the BookMark.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Returns the position of the BookMark.
     * @return the position of the BookMark.
     */
    public int getPos()
    {
        return _pos;
    }
}
