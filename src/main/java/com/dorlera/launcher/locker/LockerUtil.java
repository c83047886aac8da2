package com.dorlera.launcher.locker;

/**
 * One cell of the 3x3 pattern grid. Cells are shared, so equal cells are the same object.
 */
public final class LockerUtil {
    private static final LockerUtil[][] sCells = new LockerUtil[3][3];

    static {
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                sCells[r][c] = new LockerUtil(r, c);
            }
        }
    }

    public final int row;
    public final int column;

    private LockerUtil(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public static LockerUtil of(int row, int column) {
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            throw new IllegalArgumentException("row and column must be 0 to 2");
        }
        return sCells[row][column];
    }
}
