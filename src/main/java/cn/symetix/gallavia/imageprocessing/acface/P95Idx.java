/*
 * Holds up to four point indices, with -1 marking an unused slot. The P95Type passed to a
 * constructor decides which slots are filled; firstIndex and isError then inspect which slots stay
 * unused.
 */
package cn.symetix.gallavia.imageprocessing.acface;

public class P95Idx {
    public int x1   = -1; // -1 表示不用
    public int x2   = -1;
    public int y1   = -1;
    public int y2   = -1;

    public P95Idx(int i1, P95Idx.P95Type type)
    {
        switch (type)
        {
            case I:
                this.x1 = i1;
                break;
            case N:
                this.x1 = i1;
                this.x2 = i1 + 1;
                break;
            case X:
                this.x1 = i1;
                this.x2 = i1 - 1;
                break;
        }
    }

    /**
     * L stores both indices as given; R fills two consecutive pairs, e.g. (10, 20) gives 10, 11,
     * 20, 21. Other types leave all slots at -1.
     */
    public P95Idx(int i1, int i2, P95Idx.P95Type type)
    {
        switch (type)
        {
            case L:
                this.x1 = i1;
                this.x2 = i2;
                break;
            case R:
                this.x1 = i1;
                this.x2 = i1 + 1;
                this.y1 = i2;
                this.y2 = i2 + 1;
                break;
        }
    }

    /**
     * Returns the slot number 0 to 3 of the first unused slot, or 0 when all four are filled.
     */
    public int firstIndex()
    {
        if (x1 < 0)
        {
            return 0;
        }
        if (x2 < 0)
        {
            return 1;
        }
        if (y1 < 0)
        {
            return 2;
        }
        if (y2 < 0)
        {
            return 3;
        }

        return 0;
    }

    public boolean isError()
    {
        return x1 < 0 || x2 < 0 || y1 < 0 || y2 < 0;
    }

    public enum P95Type
    {
        I,
        N,
        X,
        L,
        R
    }
}
