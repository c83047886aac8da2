package com.dorlera.launcher.fileselectview;

/**
 * One favorites row read from another launcher: its id, place, title, intent and icon.
 */
final class DatabaseStruct
{

    // The byte argument only tells this constructor apart; it carries nothing.
    DatabaseStruct(DatabaseFields databasefields, byte unused)
    {
        super();
        owner = databasefields;
    }

    public long id;
    public int itemType;
    public int container;
    public int screen;
    public int cellX;
    public int cellY;
    public int spanX;
    public int spanY;
    public String title;
    public String intent;
    public int iconType;
    public String iconPackage;
    public String iconResource;
    public byte icon[];
    final DatabaseFields owner;
}
