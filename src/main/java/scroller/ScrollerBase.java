/*
 * An abstract fling contract. Callers start a fling, then call computeScrollOffset repeatedly and
 * read getCurrX and getCurrY while it returns true. forceFinished stops the fling early.
 */
package scroller;

/**
 * A fling scroller; GingerbreadScroller and IcsScroller drive an OverScroller through it.
 */
public abstract class ScrollerBase {

    /**
     * Brings the position up to date; true while the scroll goes on.
     */
    public abstract boolean computeScrollOffset();

    public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
            int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();
}
