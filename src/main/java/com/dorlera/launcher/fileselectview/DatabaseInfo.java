/*
 * One screen row, id and rank, that DatabaseFields collects and writes back.
 */
package com.dorlera.launcher.fileselectview;

final class DatabaseInfo
{

    DatabaseInfo(DatabaseFields databasefields)
    {
        super();
        owner = databasefields;
    }

    public long screenId;
    public int screenRank;
    final DatabaseFields owner;
}
